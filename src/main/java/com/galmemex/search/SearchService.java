/*
 * Builds the search result list. collectLocations gathers locations from the mode's access layer
 * and, outside LIVE_REMOTE, merges in the stored index. Each location becomes a SearchResult with
 * a container name, a type and a player distance. Rows are text-filtered, sorted and truncated.
 * ModeManager is read on every call, so a mode change alters both the sources used and whether
 * local matching runs.
 */
package com.galmemex.search;

import com.galmemex.Galmemex;
import com.galmemex.index.Indexes;
import com.galmemex.index.ItemLocation;
import com.galmemex.index.StorageEntry;
import com.galmemex.mode.ModeManager;
import com.galmemex.mode.TrackingMode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Executes item search over the active access layer and loaded indexes.
 *
 */
public final class SearchService {

    /**
     * Truncation happens after sorting, so the rows kept are the first 500 under the chosen order.
     */
    private static final int MAX_RESULTS = 500;

    private SearchService() {}

    /**
     * Searches indexed storage for items matching keyword.
     *
     * @param query   user search text.
     * @param sort    sort mode.
     * @param player  current player for distance.
     * @return sorted immutable result list (capped at {@link #MAX_RESULTS}).
     */
    public static List<SearchResult> search(String query, SearchSort sort, class_1657 player) {
        // A null or blank query gives an empty needle, which keeps every resolvable row; "  Iron "
        // becomes "iron".
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<ItemLocation> locations = collectLocations(query);
        List<SearchResult> results = new ArrayList<>();
        for (ItemLocation location : locations) {
            SearchResult result = toResult(location, player);
            if (result == null) {
                continue;
            }
            // In LIVE_REMOTE mode rows are kept as the access layer returned them, with no local
            // text check.
            if (needle.isEmpty() || ModeManager.mode() == TrackingMode.LIVE_REMOTE
                    || matches(result, location.itemId(), needle)) {
                results.add(result);
            }
        }
        results.sort(comparator(sort));
        // Math.min prevents an out-of-range subList when there are fewer than 500 rows.
        return List.copyOf(results.subList(0, Math.min(results.size(), MAX_RESULTS)));
    }

    private static List<ItemLocation> collectLocations(String query) {
        String raw = query == null ? "" : query;
        List<ItemLocation> fromAccess = ModeManager.access().search(raw);
        if (ModeManager.mode() == TrackingMode.LIVE_REMOTE) {
            return new ArrayList<>(fromAccess);
        }
        // Entries are keyed by storage key plus item id, so each item appears once per container.
        // Access rows go in first, and index rows only fill gaps through putIfAbsent, so access
        // data wins on duplicates.
        Map<String, ItemLocation> unique = new LinkedHashMap<>();
        for (ItemLocation location : fromAccess) {
            unique.put(key(location), location);
        }
        if (ModeManager.mode() == TrackingMode.LIVE_LOCAL) {
            // LIVE_LOCAL takes every indexed location whatever the query and relies on matches in
            // search to filter them. Other modes let the index search the raw query.
            for (ItemLocation location : Indexes.storage().items().all()) {
                unique.putIfAbsent(key(location), location);
            }
        } else {
            for (ItemLocation location : Indexes.storage().items().search(raw)) {
                unique.putIfAbsent(key(location), location);
            }
        }
        return new ArrayList<>(unique.values());
    }

    private static String key(ItemLocation location) {
        return location.storageKey() + "|" + location.itemId();
    }

    private static boolean matches(SearchResult result, class_2960 itemId, String needle) {
        String id = itemId.toString().toLowerCase(Locale.ROOT);
        String path = itemId.method_12832().toLowerCase(Locale.ROOT);
        String name = result.itemName().getString().toLowerCase(Locale.ROOT);
        String container = result.containerName().getString().toLowerCase(Locale.ROOT);
        return id.contains(needle)
                || path.contains(needle)
                || name.contains(needle)
                || container.contains(needle);
    }

    private static SearchResult toResult(ItemLocation location, class_1657 player) {
        class_1792 item = class_7923.field_41178.method_10223(location.itemId());
        // Items equal to class_1802.field_8162 yield null, and search skips that row.
        if (item == class_1802.field_8162) {
            return null;
        }
        class_1799 stack = new class_1799(item);
        class_2561 itemName = stack.method_7964();
        // Container metadata comes from the access layer first and the stored index second. If
        // neither has it, a translatable unknown-container name and a "chest" type under the mod
        // id are used.
        Optional<StorageEntry> entry = ModeManager.access().get(location.storageKey()).or(() -> Indexes.storage().get(location.storageKey()));
        class_2561 containerName = entry.map(StorageEntry::name).orElseGet(() -> class_2561.method_43471("galmemex.search.unknown_container"));
        class_2960 typeId = entry.map(StorageEntry::containerTypeId).orElseGet(() -> class_2960.method_60655(Galmemex.MOD_ID, "chest"));
        double distance = 0.0;
        // Ender and portable storage get distance 0. Other-dimension rows get Double.MAX_VALUE /
        // 4, which places them after same-dimension rows. With a null player the distance stays 0.
        if (!location.storageKey().isEnder() && !location.storageKey().isPortable()) {
            if (player != null && player.method_37908().method_27983().equals(location.storageKey().dimension())) {
                class_243 target = class_243.method_24953(location.storageKey().pos());
                distance = player.method_19538().method_1022(target);
            } else if (player != null) {
                distance = Double.MAX_VALUE / 4;
            }
        } else {
            distance = 0.0;
        }
        return new SearchResult(stack, itemName, location.amount(), location.storageKey(), containerName, typeId, distance);
    }

    /**
     * AMOUNT sorts in descending order, so 64 comes before 12. DISTANCE breaks ties by name, and
     * the other modes break ties by distance.
     */
    private static Comparator<SearchResult> comparator(SearchSort sort) {
        return switch (sort) {
            case NAME -> Comparator.comparing((SearchResult r) -> r.itemName().getString(), String.CASE_INSENSITIVE_ORDER)
                    .thenComparingDouble(SearchResult::distance);
            case AMOUNT -> Comparator.comparingInt(SearchResult::amount).reversed()
                    .thenComparingDouble(SearchResult::distance);
            case CONTAINER_TYPE -> Comparator.comparing((SearchResult r) -> r.containerTypeId().toString(), String.CASE_INSENSITIVE_ORDER)
                    .thenComparingDouble(SearchResult::distance);
            case DISTANCE -> Comparator.comparingDouble(SearchResult::distance)
                    .thenComparing(r -> r.itemName().getString(), String.CASE_INSENSITIVE_ORDER);
        };
    }
}
