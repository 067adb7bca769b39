/*
 * Checks SearchAggregator on five fixed results. aggregate() groups results by item, sums their
 * amounts and counts their containers, and orders the summaries by the chosen sort. filter() keeps
 * a container type and, when asked, the given dimension, but keeps virtual containers whatever the
 * dimension. compactCount() shortens counts from one thousand up.
 */
package com.galmemex.search;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galmemex.index.StorageKey;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class SearchAggregatorTest {
    private static final class_2960 CHEST = class_2960.method_60655("galmemex", "chest");
    private static final class_2960 BARREL = class_2960.method_60655("galmemex", "barrel");
    private static final class_5321<class_1937> NETHER = MinecraftServer.dimension("the_nether");

    private static SearchResult result(String item, int amount, class_2960 type, StorageKey key) {
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(item)));
        return new SearchResult(stack, stack.method_7964(), amount, key, class_2561.method_43470("c"), type, 1.0);
    }

    private static StorageKey at(class_5321<class_1937> dimension, int x) {
        return new StorageKey("world", dimension, new class_2338(x, 64, 0));
    }

    /**
     * Diamond appears twice, 5 in a chest and 1 in a barrel, giving 6 across 2 containers; bread
     * sits in an ender chest with no dimension.
     */
    private final List<SearchResult> results = List.of(
            result("diamond", 5, CHEST, at(class_1937.field_25179, 0)),
            result("coal", 9, BARREL, at(class_1937.field_25179, 1)),
            result("diamond", 1, BARREL, at(class_1937.field_25179, 1)),
            result("apple", 2, CHEST, at(NETHER, 0)),
            result("bread", 3, CHEST, StorageKey.forPlayerEnder("world", UUID.randomUUID())));

    private static List<String> names(List<ItemSummary> summaries) {
        // Each summary renders as "name total/containers", for example "Diamond 6/2".
        return summaries.stream().map(s -> s.name().getString() + " " + s.totalAmount() + "/" + s.containerCount()).toList();
    }

    @Test
    void summariesGroupByItemInEachSortOrder() {
        assertEquals(List.of("Apple 2/1", "Bread 3/1", "Coal 9/1", "Diamond 6/2"), names(SearchAggregator.aggregate(results, SearchSort.NAME)));
        // Amount sorts by total, largest first: 9, 6, 3, 2.
        assertEquals(List.of("Coal 9/1", "Diamond 6/2", "Bread 3/1", "Apple 2/1"), names(SearchAggregator.aggregate(results, SearchSort.AMOUNT)));
        assertEquals(List.of("Diamond 6/2", "Apple 2/1", "Bread 3/1", "Coal 9/1"), names(SearchAggregator.aggregate(results, SearchSort.CONTAINER_TYPE)));
    }

    @Test
    void filtersKeepTheTypeAndTheDimensionButVirtualContainers() {
        // Chest results are the first diamond, the apple and the bread, so 3.
        assertEquals(3, SearchAggregator.filter(results, CHEST, false, null).size());
        List<SearchResult> here = SearchAggregator.filter(results, null, true, class_1937.field_25179);
        // With the dimension flag on, only the nether apple is dropped; the ender bread stays, and
        // the original order is kept.
        assertEquals(List.of("Diamond", "Coal", "Diamond", "Bread"), here.stream().map(r -> r.itemName().getString()).toList());
        // With the flag off, the dimension is ignored and all 5 remain.
        assertEquals(5, SearchAggregator.filter(results, null, false, class_1937.field_25179).size());
    }

    @Test
    void compactCountShortensThousands() {
        assertEquals("999", SearchAggregator.compactCount(999));
        // 1500 keeps one decimal as 1.5k, while 25,400 shows as 25k with none.
        assertEquals("1.5k", SearchAggregator.compactCount(1500));
        assertEquals("25k", SearchAggregator.compactCount(25_400));
    }
}
