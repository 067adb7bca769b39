package com.galmemex.search;

/**
 * Holds the currently selected {@link SearchResult} for the map bridge
 * and destination tools.
 *
 */
public final class SearchSelection {

    /**
     * This is one process-wide slot. Null means nothing is selected, so select(null) acts like
     * clear().
     */
    private static SearchResult selected;

    private SearchSelection() {}

    /** Sets the active map / destination target. */
    public static void select(SearchResult result) {
        selected = result;
    }

    /** @return selected result or null. */
    public static SearchResult get() {
        return selected;
    }

    /** Clears selection. */
    public static void clear() {
        selected = null;
    }
}
