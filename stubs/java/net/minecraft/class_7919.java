// Stand-in for Minecraft's Tooltip (net.minecraft.client.gui.tooltip.Tooltip).
package net.minecraft;

import java.util.List;

public final class class_7919 {
    private final class_2561 text;

    private class_7919(class_2561 text) {
        this.text = text;
    }

    public static class_7919 method_47407(class_2561 text) {
        return new class_7919(text);
    }

    /**
     * Unwrapped; Minecraft wraps tooltip text.
     */
    public List<class_2561> lines() {
        return List.of(text);
    }
}
