/*
 * Checks RemoteClientCache, the static client-side store of search hits received from the server,
 * which is cleared before each test because its state outlives a single test.
 * shouldRequestSearch() lets a query out once, holds it while it is in flight, and holds it again
 * for the given cooldown after its answer arrives. acceptSearchResponse() stores hits only for the
 * latest query asked, and those hits feed searchHits(), getEntry() and removeAt().
 */
package com.galmemex.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galmemex.index.StorageKey;
import com.galmemex.mode.remote.RemoteClientCache;
import com.galmemex.network.packet.SearchResponseS2CPayload;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RemoteClientCacheTest {
    private static final class_2338 POS = new class_2338(1, 64, 1);

    private static SearchResponseS2CPayload.Hit hit(StorageKey key) {
        // Every hit reports 3 coal in a container named "Box"; only the storage key differs.
        return new SearchResponseS2CPayload.Hit(class_2960.method_60654("coal"), 3, key, "Box", class_2960.method_60655("galmemex", "chest"));
    }

    @BeforeEach
    void clear() {
        RemoteClientCache.clear();
    }

    @Test
    void aQueryIsSentOnceInFlightThenAgainAfterItsCooldown() throws Exception {
        assertTrue(RemoteClientCache.shouldRequestSearch("coal", 100));
        assertFalse(RemoteClientCache.shouldRequestSearch("coal", 100), "in flight");
        RemoteClientCache.acceptSearchResponse(new SearchResponseS2CPayload("coal", List.of()));
        assertFalse(RemoteClientCache.shouldRequestSearch("coal", 100), "answered just now");
        // The 100 passed above acts as milliseconds here: after sleeping 120 ms the same query may
        // be sent again.
        Thread.sleep(120);
        assertTrue(RemoteClientCache.shouldRequestSearch("coal", 100));
    }

    @Test
    void staleResponsesAreDroppedAndRemovedPositionsLeaveTheHits() {
        StorageKey block = new StorageKey("s", class_1937.field_25179, POS);
        StorageKey ender = StorageKey.forPlayerEnder("s", UUID.randomUUID());
        // Both queries are asked in turn, so "coal" is the latest and an answer for "co" is out of
        // date.
        RemoteClientCache.shouldRequestSearch("co", 100);
        RemoteClientCache.shouldRequestSearch("coal", 100);
        RemoteClientCache.acceptSearchResponse(new SearchResponseS2CPayload("co", List.of(hit(block))));
        assertEquals(List.of(), RemoteClientCache.searchHits(), "the user typed past it");

        RemoteClientCache.acceptSearchResponse(new SearchResponseS2CPayload("coal", List.of(hit(block), hit(ender))));
        assertEquals(2, RemoteClientCache.searchHits().size());
        // A hit also yields an entry for its key, named after the hit's container.
        assertEquals("Box", RemoteClientCache.getEntry(block).orElseThrow().name().getString());
        // Only the block key sits at that dimension and position, so 1 hit goes and the ender hit
        // stays.
        assertEquals(1, RemoteClientCache.removeAt(class_1937.field_25179, POS));
        assertEquals(List.of(ender), RemoteClientCache.searchHits().stream().map(h -> h.storageKey()).toList());
    }
}
