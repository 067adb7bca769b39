package com.galmemex.search;

import java.util.Locale;

/** Sort orders of the search screen; the sort button cycles through them. */
public enum SearchSort {
    NAME,
    AMOUNT,
    CONTAINER_TYPE,
    DISTANCE;

    /**
     * Declaration order is the sort button's cycle order; DISTANCE wraps back to NAME.
     */
    public SearchSort next() {
        return values()[(ordinal() + 1) % values().length];
    }

    /**
     * Lowercases with Locale.ROOT, so CONTAINER_TYPE gives galmemex.search.sort.container_type
     * under any default locale.
     */
    public String translationKey() {
        return "galmemex.search.sort." + name().toLowerCase(Locale.ROOT);
    }
}
