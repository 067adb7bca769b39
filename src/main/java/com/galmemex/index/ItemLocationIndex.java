/*
 * Maps each item id to the ItemLocation of every container holding it, and StorageIndex keeps it
 * in step by calling put and remove. put first removes all earlier locations for the same key, so
 * indexing a container again replaces its counts instead of adding to them. Lists are synchronized
 * wrappers, and readers receive immutable copies taken while holding each list's monitor.
 */
package com.galmemex.index;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;

/** Reverse index: item id → list of containers that hold it. */
public final class ItemLocationIndex {

    private final Map<class_2960, List<ItemLocation>> byItem = new ConcurrentHashMap<>();

    /**
     * Counts are summed per item across slots, so stacks of 64 and 10 of one id give a single
     * location with amount 74. Empty stacks are skipped, so a container holding only empty stacks
     * leaves no locations.
     */
    void put(StorageEntry entry) {
        remove(entry.key());
        Map<class_2960, Integer> totals = new ConcurrentHashMap<>();
        for (ItemStackSnapshot stack : entry.items()) {
            if (stack.isEmpty()) {
                continue;
            }
            totals.merge(stack.itemId(), stack.count(), Integer::sum);
        }
        for (Map.Entry<class_2960, Integer> total : totals.entrySet()) {
            ItemLocation location = new ItemLocation(entry.key(), total.getKey(), total.getValue());
            byItem.computeIfAbsent(total.getKey(), ignored -> Collections.synchronizedList(new ArrayList<>()))
                    .add(location);
        }
    }

    void remove(StorageKey key) {
        // Scans every item's list, so the cost grows with the number of distinct item ids indexed.
        for (List<ItemLocation> locations : byItem.values()) {
            locations.removeIf(location -> location.storageKey().equals(key));
        }
        // Drops ids whose lists became empty, so the map keeps only ids with at least one
        // location.
        byItem.entrySet().removeIf(entry -> entry.getValue().isEmpty());
    }

    void clear() {
        byItem.clear();
    }

    public List<ItemLocation> find(class_2960 itemId) {
        List<ItemLocation> locations = byItem.get(itemId);
        if (locations == null || locations.isEmpty()) {
            return List.of();
        }
        // The copy is taken under the list's own lock because a synchronizedList wrapper does not
        // guard iteration by itself.
        synchronized (locations) {
            return List.copyOf(locations);
        }
    }

    /**
     * A null or blank query returns every location. Otherwise the trimmed, lowercased needle
     * ("Iron " becomes "iron") is matched against the lowercased full id or the id's method_12832
     * value as-is.
     */
    public List<ItemLocation> search(String query) {
        if (query == null || query.isBlank()) {
            return all();
        }
        String needle = query.trim().toLowerCase();
        List<ItemLocation> results = new ArrayList<>();
        for (Map.Entry<class_2960, List<ItemLocation>> entry : byItem.entrySet()) {
            String id = entry.getKey().toString().toLowerCase();
            if (id.contains(needle) || entry.getKey().method_12832().contains(needle)) {
                synchronized (entry.getValue()) {
                    results.addAll(entry.getValue());
                }
            }
        }
        return List.copyOf(results);
    }

    public List<ItemLocation> all() {
        List<ItemLocation> results = new ArrayList<>();
        for (List<ItemLocation> locations : byItem.values()) {
            synchronized (locations) {
                results.addAll(locations);
            }
        }
        return List.copyOf(results);
    }
}
