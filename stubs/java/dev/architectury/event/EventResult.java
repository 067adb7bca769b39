// Stand-in for Architectury's EventResult.
package dev.architectury.event;

public final class EventResult {
    private static final EventResult PASS = new EventResult();

    private EventResult() {
    }

    /**
     * Architectury's EventResult can also interrupt, and this one cannot.
     */
    public static EventResult pass() {
        return PASS;
    }
}
