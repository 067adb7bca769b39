/*
 * Immutable summary of one item across many locations: it holds the item id, a representative
 * stack and name, clamped totals, and a fixed copy of the location rows, and it picks the closest
 * row when asked.
 */
package com.galmemex.search;

import java.util.List;
import java.util.Objects;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * Aggregated view of one item type across all discovered containers.
 */
public final class ItemSummary {

    private final class_2960 itemId;
    private final class_1799 stack;
    private final class_2561 name;
    private final int totalAmount;
    private final int containerCount;
    private final List<SearchResult> locations;

    public ItemSummary(
            class_2960 itemId,
            class_1799 stack,
            class_2561 name,
            int totalAmount,
            int containerCount,
            List<SearchResult> locations) {
        this.itemId = Objects.requireNonNull(itemId);
        this.stack = Objects.requireNonNull(stack).method_7972();
        this.name = Objects.requireNonNull(name);
        // Negative totals and counts are clamped to zero, so -5 becomes 0.
        this.totalAmount = Math.max(0, totalAmount);
        this.containerCount = Math.max(0, containerCount);
        // List.copyOf keeps later changes to the caller's list out of this summary, and it throws
        // NullPointerException on a null list or a null element.
        this.locations = List.copyOf(locations);
    }

    public class_2960 itemId() {
        return itemId;
    }

    public class_1799 stack() {
        return stack;
    }

    public class_2561 name() {
        return name;
    }

    public int totalAmount() {
        return totalAmount;
    }

    public int containerCount() {
        return containerCount;
    }

    public List<SearchResult> locations() {
        return locations;
    }

    /** Closest known location, or null if empty. */
    public SearchResult nearest() {
        SearchResult best = null;
        for (SearchResult location : locations) {
            // The strict less-than keeps the earliest row when distances tie, and an empty list
            // leaves best as null.
            if (best == null || location.distance() < best.distance()) {
                best = location;
            }
        }
        return best;
    }
}
