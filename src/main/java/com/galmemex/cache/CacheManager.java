/*
 * Owns the one shared CacheStore and the active world id, and runs the cache lifecycle: onJoin
 * loads and prunes the store, tick queues an async save at most once every 60 seconds, and onQuit
 * saves synchronously and clears the id. clearActiveWorldCache also resets the indexes, remote
 * cache, search selection and highlights that hold data derived from the store.
 */
package com.galmemex.cache;

import com.galmemex.Galmemex;
import com.galmemex.config.GalmemexConfig;
import com.galmemex.highlight.ChestHighlighter;
import com.galmemex.index.Indexes;
import com.galmemex.mode.remote.RemoteClientCache;
import com.galmemex.search.SearchSelection;

import java.time.Duration;
import java.time.Instant;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** world join/quit lifecycle and load + autosave + prune wiring for the cache   */
@Environment(EnvType.CLIENT)
public final class CacheManager {

    private static final long AUTOSAVE_INTERVAL_MS = 60_000L;

    private static final CacheStore STORE = new CacheStore();
    /**
     * An empty string means no active world; clearing with it is logged as "(all)".
     */
    private static String activeWorldId = "";
    private static long lastAutosaveMs;

    private CacheManager() {}

    public static CacheStore store() {
        return STORE;
    }

    public static String activeWorldId() {
        return activeWorldId;
    }

    public static void onJoin(String worldId) {
        activeWorldId = worldId == null ? "" : worldId;
        // load takes no world id, so the store holds every entry in the file; keys carry the world
        // id.
        CacheSerializer.load(STORE);
        pruneExpired();
        // The autosave interval starts at join, so the first autosave comes about 60 seconds
        // later.
        lastAutosaveMs = System.currentTimeMillis();
        Galmemex.LOGGER.info("Cache ready for worldId={} ({} entries)", activeWorldId, STORE.size());
    }

    /** flushes pending writes and clears active session on disconnect. */
    public static void onQuit() {
        CacheSerializer.save(STORE);
        activeWorldId = "";
        // Reset to 0, so the next tick passes the interval check; saveAsync then writes only if
        // the store is dirty.
        lastAutosaveMs = 0L;
    }

    /**
     * removes the entries for the active world and clears derived runtime state
     * (indexes, remote cache, search selection, highlights)
     */
    public static int clearActiveWorldCache() {
        int removed = STORE.clearWorld(activeWorldId);
        Indexes.clearAll();
        RemoteClientCache.clear();
        SearchSelection.clear();
        ChestHighlighter.clear();
        CacheSerializer.save(STORE);
        Galmemex.LOGGER.info("Cleared cache for worldId={} ({} entries removed, {} remain)",
                activeWorldId.isEmpty() ? "(all)" : activeWorldId,
                removed,
                STORE.size());
        return removed;
    }

    /** per-client-tick autosave check */
    public static void tick() {
        long now = System.currentTimeMillis();
        // Example: saved at 10000 ms, calls at 69999 ms return and the call at 70000 ms saves.
        if (now - lastAutosaveMs < AUTOSAVE_INTERVAL_MS) return;
        lastAutosaveMs = now;
        CacheSerializer.saveAsync(STORE);
    }

    public static void pruneExpired() {
        long minutes = GalmemexConfig.get().cacheExpirationMinutes;
        // Entries older than now minus the configured minutes are removed; 1440 minutes keeps one
        // day.
        Instant cutoff = Instant.now().minus(Duration.ofMinutes(minutes));
        int removed = STORE.pruneOlderThan(cutoff);
        // Saves only when something was actually pruned.
        if (removed > 0) {
            Galmemex.LOGGER.info("Pruned {} expired cache entries", removed);
            CacheSerializer.saveAsync(STORE);
        }
    }
}
