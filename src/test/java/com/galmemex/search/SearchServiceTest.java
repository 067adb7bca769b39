/*
 * Checks SearchService.search() against the StorageAccess that ModeManager holds. Each test
 * installs, in CACHED mode, an access backed by a map of entries: search() lists one ItemLocation
 * per stored item, get() resolves a key back to its entry, and getPreview() finds nothing. Results
 * are measured from a player in the overworld. The tests check each sort order, the cap of 500
 * results, matching on item and container names, and the distance given to other dimensions.
 */
package com.galmemex.search;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galmemex.api.StorageAccess;
import com.galmemex.index.ItemLocation;
import com.galmemex.index.ItemStackSnapshot;
import com.galmemex.index.StorageEntry;
import com.galmemex.index.StorageKey;
import com.galmemex.mode.ModeManager;
import com.galmemex.mode.TrackingMode;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SearchServiceTest {
    private static final class_5321<class_1937> NETHER = MinecraftServer.dimension("the_nether");
    /**
     * Insertion order is kept, so the access lists locations in a fixed order.
     */
    private final Map<StorageKey, StorageEntry> entries = new java.util.LinkedHashMap<>();
    private class_3222 player;

    /**
     * Items are given as alternating id and count; the slot of each is its pair index, i / 2.
     */
    private void entry(String name, String type, class_5321<class_1937> dimension, class_2338 pos, Object... items) {
        StorageKey key = new StorageKey("world", dimension, pos);
        List<ItemStackSnapshot> snapshots = new ArrayList<>();
        for (int i = 0; i < items.length; i += 2) {
            snapshots.add(new ItemStackSnapshot(i / 2, class_2960.method_60654((String) items[i]), (Integer) items[i + 1]));
        }
        entries.put(key, new StorageEntry(key, class_2960.method_60655("galmemex", type), class_2561.method_43470(name), snapshots, 9, 27, Instant.now(), true));
    }

    @BeforeEach
    void setUp() {
        // The far chest sits 10 blocks along z, the barrel 3, and the nether chest in another
        // dimension.
        entry("Far chest", "chest", class_1937.field_25179, new class_2338(0, 64, 10), "diamond", 5);
        entry("Barrel", "barrel", class_1937.field_25179, new class_2338(0, 64, 3), "coal", 9, "diamond", 1);
        entry("Nether chest", "chest", NETHER, new class_2338(0, 64, 0), "apple", 2);
        ModeManager.setMode(TrackingMode.CACHED, new StorageAccess() {
            @Override
            public Optional<StorageEntry> getPreview(class_5321<class_1937> dimension, class_2338 pos) {
                return Optional.empty();
            }

            @Override
            public List<ItemLocation> search(String query) {
                List<ItemLocation> all = new ArrayList<>();
                // Every stored item becomes one location, whatever the query, so matching is left
                // to SearchService.
                entries.values().forEach(e -> e.items().forEach(i -> all.add(new ItemLocation(e.key(), i.itemId(), i.count()))));
                return all;
            }

            @Override
            public Optional<StorageEntry> get(StorageKey key) {
                return Optional.ofNullable(entries.get(key));
            }
        });
        MinecraftServer server = new MinecraftServer(Path.of("unused"), false);
        // The player stands in the overworld, which is where distances are measured from.
        player = new class_3222(server.method_3847(class_1937.field_25179), new GameProfile(UUID.randomUUID(), "Player"));
    }

    private List<String> rows(String query, SearchSort sort) {
        // Each row renders as "item@container".
        return SearchService.search(query, sort, player).stream()
                .map(r -> r.itemName().getString() + "@" + r.containerName().getString()).toList();
    }

    @Test
    void eachSortOrdersTheRows() {
        // The barrel at z = 3 comes before the far chest at z = 10, and the nether chest comes
        // last.
        assertEquals(List.of("Coal@Barrel", "Diamond@Barrel", "Diamond@Far chest", "Apple@Nether chest"), rows("", SearchSort.DISTANCE));
        assertEquals(List.of("Apple@Nether chest", "Coal@Barrel", "Diamond@Barrel", "Diamond@Far chest"), rows("", SearchSort.NAME));
        // Amount sorts largest first: 9, 5, 2, 1.
        assertEquals(List.of("Coal@Barrel", "Diamond@Far chest", "Apple@Nether chest", "Diamond@Barrel"), rows("", SearchSort.AMOUNT));
        assertEquals(List.of("Coal@Barrel", "Diamond@Barrel", "Diamond@Far chest", "Apple@Nether chest"), rows("", SearchSort.CONTAINER_TYPE));
    }

    @Test
    void overFiveHundredResultsKeepTheBestRanked() {
        // 500 chests at z = 100 to 599, plus the near chest and the four rows from setUp, make 505
        // coal and other results.
        for (int z = 0; z < 500; z++) {
            entry("Chest " + z, "chest", class_1937.field_25179, new class_2338(0, 64, 100 + z), "coal", 1);
        }
        entry("Near chest", "chest", class_1937.field_25179, new class_2338(0, 64, 1), "coal", 1);
        List<String> rows = rows("", SearchSort.DISTANCE);
        assertEquals(500, rows.size());
        // The near chest was added last yet comes first, so the cap keeps the best-ranked rows,
        // not the first ones found.
        assertEquals("Coal@Near chest", rows.getFirst());
    }

    @Test
    void queryMatchesItemsAndContainerNamesAndOtherDimensionsAreFarAway() {
        // Upper case "DIA" still matches the diamonds, so matching ignores case.
        assertEquals(List.of("Diamond@Barrel", "Diamond@Far chest"), rows("DIA", SearchSort.DISTANCE));
        // "barrel" matches the container name, so both of the barrel's rows qualify, although
        // neither item name contains it.
        assertEquals(List.of("Coal@Barrel", "Diamond@Barrel"), rows("barrel", SearchSort.DISTANCE));
        List<SearchResult> results = SearchService.search("apple", SearchSort.DISTANCE, player);
        // An entry in another dimension gets a large finite distance, Double.MAX_VALUE / 4, not
        // infinity.
        assertEquals(Double.MAX_VALUE / 4, results.getFirst().distance());
        // The far chest, 10 blocks away along z, is expected at sqrt(0.5² + 10²), about 10.0125.
        assertEquals(Math.sqrt(0.5 * 0.5 + 10 * 10), SearchService.search("far", SearchSort.DISTANCE, player).getFirst().distance(), 1e-9);
    }
}
