/*
 * Reads and writes the whole CacheStore as pretty-printed JSON in galmemex-cache.json under the
 * platform config folder. save runs on the caller after waiting for the IO thread to drain;
 * saveAsync snapshots on the caller and writes on that thread. Both skip a store that is not
 * dirty, and only a successful write leaves it clean. SAVING lets at most one async write be
 * queued.
 */
package com.galmemex.cache;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galmemex.Galmemex;

import dev.architectury.platform.Platform;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Gson persistence for {@link CacheStore} in the config directory
 * Load and save failures are logged
 *
 * <p>Also provides async save ({@code saveAsync}) on a daemon thread
 */
public final class CacheSerializer {

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    private static final String FILE_NAME = "galmemex-cache.json";
    /**
     * One thread runs writes in submission order, so two writes never touch the file at once;
     * daemon threads do not keep the JVM alive.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(daemonFactory());
    private static final AtomicBoolean SAVING = new AtomicBoolean(false);

    private CacheSerializer() {}

    public static Path cachePath() {
        return Platform.getConfigFolder().resolve(FILE_NAME);
    }

    public static void load(CacheStore store) {
        Path path = cachePath();
        // A missing file starts an empty store instead of keeping the old entries.
        if (!Files.isRegularFile(path)) {
            store.replaceAll(List.of());
            return;
        }
        try (Reader reader = Files.newBufferedReader(path)) {
            CacheStore.CacheFile file = GSON.fromJson(reader, CacheStore.CacheFile.class);
            store.fromFile(file);
            Galmemex.LOGGER.info("Loaded {} cached containers", store.size());
        } catch (Exception e) {
            Galmemex.LOGGER.warn("Failed to load cache file, starting empty", e);
            store.replaceAll(List.of());
        }
    }

    public static void save(CacheStore store) {
        // The empty task completes only after every task queued before it on the single IO thread.
        CompletableFuture.runAsync(() -> {}, IO).join(); // an async save in flight finishes before this one writes
        // Checked after the wait, so a failed async write that marked the store dirty again is
        // retried here.
        if (!store.isDirty()) return;
        Path path = cachePath();
        try {
            Files.createDirectories(path.getParent());
            CacheStore.CacheFile file = store.toFile();
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(file, writer);
            }
            // Cleared only after the file is fully written; on IOException the store stays dirty.
            store.markClean();
            Galmemex.LOGGER.debug("Saved {} cached containers", store.size());
        } catch (IOException e) {
            Galmemex.LOGGER.error("Failed to save cache file", e);
        }
    }

    /**
     * Takes a snapshot on the caller thread, then writes it off the game thread
     * @param store store to serialize
     */
    public static void saveAsync(CacheStore store) {
        if (!store.isDirty()) return;
        // While an async write is pending the call is dropped; the store stays dirty, so a later
        // call saves it.
        if (!SAVING.compareAndSet(false, true)) return;
        CacheStore.CacheFile snapshot = store.toFile();
        boolean wasDirty = store.isDirty();
        // Marked clean before the write starts, so any change during the write marks the store
        // dirty again and is not lost.
        store.markClean(); // changes made while the snapshot is written dirty the store again
        CompletableFuture.runAsync(() -> {
            try {
                Path path = cachePath();
                Files.createDirectories(path.getParent());
                try (Writer writer = Files.newBufferedWriter(path)) {
                    GSON.toJson(snapshot, writer);
                }
                Galmemex.LOGGER.debug("Async-saved {} cached containers", snapshot.entries.size());
            } catch (IOException e) {
                // On failure the dirty flag is restored so a later save retries.
                if (wasDirty) store.markDirty();
                Galmemex.LOGGER.error("Failed to async-save cache file", e);
            } finally {
                SAVING.set(false);
            }
        }, IO);
    }

    private static ThreadFactory daemonFactory() {
        return runnable -> {
            // Named threads make the cache writer easy to spot in thread dumps.
            Thread thread = new Thread(runnable, "galmemex-cache-io");
            thread.setDaemon(true);
            return thread;
        };
    }
}
