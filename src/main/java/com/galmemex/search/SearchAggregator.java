package com.galmemex.search;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

import org.jetbrains.annotations.Nullable;

/**
 * Groups raw search rows into {@link ItemSummary} entries and applies
 * filter chips. All pure logic; no Minecraft client types.
 */
@SuppressWarnings("squid:S6411")
public final class SearchAggregator {

    private SearchAggregator() {}

    /**
     * Aggregates results into summaries ordered by sort mode.
     *
     * @param results  filtered raw results.
     * @param sort     primary summary ordering.
     * @return immutable summary list.
     */
    public static List<ItemSummary> aggregate(List<SearchResult> results, SearchSort sort) {
        // LinkedHashMap keeps items in first-seen order, so each summary takes its stack and name
        // from that item's first row. List.sort is stable, so tied summaries stay in that order.
        Map<class_2960, List<SearchResult>> byItem = new LinkedHashMap<>();
        for (SearchResult result : results) {
            byItem.computeIfAbsent(result.itemId(), ignored -> new ArrayList<>()).add(result);
        }
        List<ItemSummary> summaries = new ArrayList<>();
        for (Map.Entry<class_2960, List<SearchResult>> entry : byItem.entrySet()) {
            List<SearchResult> locations = entry.getValue();
            if (locations.isEmpty()) {
                continue;
            }
            SearchResult first = locations.getFirst();
            int total = 0;
            for (SearchResult location : locations) {
                // Sums the per-location amounts; for example, rows of 12 and 40 give a total of
                // 52.
                total += location.amount();
            }
            summaries.add(new ItemSummary(
                    entry.getKey(),
                    first.stack(),
                    first.itemName(),
                    total,
                    locations.size(),
                    locations));
        }
        summaries.sort(summaryComparator(sort));
        // The returned list is unmodifiable.
        return List.copyOf(summaries);
    }

    /**
     * Applies container-type and dimension chips to raw results.
     *
     * @param results       unfiltered results.
     * @param containerTypeFilter container type id or null for all.
     * @param currentDimensionOnly whether to hide other dimensions.
     * @param currentDimension current client dimension when known.
     * @return filtered list preserving input order.
     */
    public static List<SearchResult> filter(
            List<SearchResult> results,
            @Nullable class_2960 containerTypeFilter,
            boolean currentDimensionOnly,
            @Nullable class_5321<class_1937> currentDimension) {
        List<SearchResult> filtered = new ArrayList<>();
        for (SearchResult result : results) {
            // A null type filter admits every container type.
            if (containerTypeFilter != null && !containerTypeFilter.equals(result.containerTypeId())) {
                continue;
            }
            // The dimension chip only applies when the current dimension is known. Virtual storage
            // keys always pass it.
            if (currentDimensionOnly && currentDimension != null
                    && !result.storageKey().isVirtual()
                    && !currentDimension.equals(result.dimension())) {
                continue;
            }
            filtered.add(result);
        }
        // Unlike aggregate, this returns a fresh mutable list.
        return filtered;
    }

    private static Comparator<ItemSummary> summaryComparator(SearchSort sort) {
        return switch (sort) {
            // NAME breaks ties by ascending total. The other modes sort descending and break ties
            // by name.
            case NAME -> Comparator.comparing((ItemSummary s) -> s.name().getString(), String.CASE_INSENSITIVE_ORDER)
                    .thenComparingInt(ItemSummary::totalAmount);
            case AMOUNT, DISTANCE -> Comparator.comparingInt(ItemSummary::totalAmount).reversed()
                    .thenComparing(s -> s.name().getString(), String.CASE_INSENSITIVE_ORDER);
            case CONTAINER_TYPE -> Comparator.comparingInt(ItemSummary::containerCount).reversed()
                    .thenComparing(s -> s.name().getString(), String.CASE_INSENSITIVE_ORDER);
        };
    }

    /**
     * Formats a large count compactly (e.g. "1.5k").
     *
     * @param amount total items.
     * @return short human-readable count.
     */
    public static String compactCount(int amount) {
        // For example, 999 gives "999", 1500 gives "1.5k", and 25300 gives "25k" because integer
        // division drops the remainder. Locale.ROOT keeps the decimal separator a dot.
        if (amount < 1000) {
            return Integer.toString(amount);
        }
        if (amount < 10000) {
            return String.format(java.util.Locale.ROOT, "%.1fk", amount / 1000.0);
        }
        return (amount / 1000) + "k";
    }
}
