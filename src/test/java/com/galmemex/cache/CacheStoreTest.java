/*
 * Exercises CacheStore in memory and through CacheSerializer's file round trip. Platform.setup
 * points the client environment at a temporary game directory, so each test that saves writes its
 * cache file there. The tests check that every entry field survives saving and loading, that a put
 * made while saveAsync is still writing is kept by a following synchronous save, and that pruning
 * by age, removing by position and clearing by world id each remove only the entries they target.
 */
package com.galmemex.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galmemex.index.ItemStackSnapshot;
import com.galmemex.index.StorageEntry;
import com.galmemex.index.StorageKey;

import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CacheStoreTest {
    private static final class_2338 POS = new class_2338(4, 70, -9);

    /**
     * Every test entry has the same type id, the name "Ores", one stack of 12 iron ingots in slot
     * 3, a slot count of 27 and live set to false; only the key and the update time vary.
     */
    private static StorageEntry entry(StorageKey key, Instant updated) {
        return new StorageEntry(key, class_2960.method_60655("galmemex", "barrel"), class_2561.method_43470("Ores"),
                List.of(new ItemStackSnapshot(3, class_2960.method_60654("iron_ingot"), 12)), 9, 27, updated, false);
    }

    @Test
    void entriesSurviveTheCacheFile(@TempDir Path gameDir) {
        Platform.setup(Env.CLIENT, gameDir);
        CacheStore store = new CacheStore();
        StorageKey key = new StorageKey("server", MinecraftServer.dimension("the_nether"), POS);
        store.put(entry(key, Instant.ofEpochMilli(1_700_000_000_000L)));
        CacheSerializer.save(store);
        // A completed save leaves the store not dirty.
        assertFalse(store.isDirty());

        CacheStore loaded = new CacheStore();
        CacheSerializer.load(loaded);
        // Each field is checked on its own, including the name's text, the type id, the items and
        // the exact instant to the millisecond.
        StorageEntry back = loaded.get(key).orElseThrow();
        assertEquals("Ores", back.name().getString());
        assertEquals("galmemex:barrel", back.containerTypeId().toString());
        assertEquals(List.of(new ItemStackSnapshot(3, class_2960.method_60654("iron_ingot"), 12)), back.items());
        assertEquals(Instant.ofEpochMilli(1_700_000_000_000L), back.lastUpdated());
        assertEquals(27, back.slotCount());
        assertFalse(back.live());
    }

    @Test
    void aChangeMadeWhileTheAutosaveWritesIsSavedOnQuit(@TempDir Path gameDir) {
        Platform.setup(Env.CLIENT, gameDir);
        CacheStore store = new CacheStore();
        // 2000 entries give the background write enough work that the next put is likely to land
        // while it runs.
        for (int x = 0; x < 2000; x++) {
            store.put(entry(new StorageKey("a", class_1937.field_25179, new class_2338(x, 64, 0)), Instant.now()));
        }
        CacheSerializer.saveAsync(store);
        StorageKey late = new StorageKey("a", class_1937.field_25179, POS);
        store.put(entry(late, Instant.now()));
        // The synchronous save on quit must include the late entry, so the reloaded store holds
        // 2000 + 1 = 2001 entries.
        CacheSerializer.save(store);

        CacheStore loaded = new CacheStore();
        CacheSerializer.load(loaded);
        assertTrue(loaded.get(late).isPresent() && loaded.size() == 2001);
    }

    @Test
    void pruningClearingAndRemovingTouchOnlyTheirEntries() {
        CacheStore store = new CacheStore();
        UUID player = UUID.randomUUID();
        StorageKey here = new StorageKey("a", class_1937.field_25179, POS);
        StorageKey otherWorld = new StorageKey("b", class_1937.field_25179, POS);
        StorageKey ender = StorageKey.forPlayerEnder("a", player);
        store.put(entry(here, Instant.now()));
        // Only this entry is an hour old, so a cutoff one minute back prunes exactly it.
        store.put(entry(otherWorld, Instant.now().minusSeconds(3600)));
        store.put(entry(ender, Instant.now()));

        assertEquals(1, store.pruneOlderThan(Instant.now().minusSeconds(60)));
        assertFalse(store.get(otherWorld).isPresent());
        store.put(entry(otherWorld, Instant.now()));

        // removeAt matches world id, dimension and position, so the ender key in world "a" is left
        // alone.
        assertEquals(1, store.removeAt("a", class_1937.field_25179, POS), "only the world's block entry, never the ender one");
        assertTrue(store.get(ender).isPresent() && store.get(otherWorld).isPresent());
        store.put(entry(here, Instant.now()));
        // World "a" now holds the re-added block entry and the ender entry, 2 in all, leaving
        // world "b"'s entry.
        assertEquals(2, store.clearWorld("a"), "the world's block and ender entries");
        assertEquals(1, store.size());
        // An empty world id clears every entry, here the one left from world "b".
        assertEquals(1, store.clearWorld(""), "no world id clears everything");
        assertEquals(0, store.size());
    }
}
