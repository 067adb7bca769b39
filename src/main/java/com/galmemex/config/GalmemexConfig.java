/*
 * Holds user settings as one static instance that Gson reads from and writes to galmemex.json in
 * the platform config folder. load first copies chesttracker.json when only that legacy file
 * exists. It writes defaults when no file exists and falls back to defaults on a read or parse
 * failure. save and a successful load both run sanitize, which clamps ranges. Callers read live
 * values through get, while copy gives a detached snapshot.
 */
package com.galmemex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.galmemex.Galmemex;

import dev.architectury.platform.Platform;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

public final class GalmemexConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "galmemex.json";
    private static final String LEGACY_FILE_NAME = "chesttracker.json";
    /**
     * The field starts as defaults so get works before load runs; load replaces the object, so
     * callers should not hold onto an old reference.
     */
    private static GalmemexConfig instance = new GalmemexConfig();

    public boolean previewEnabled = true;
    public PreviewStyle previewStyle = PreviewStyle.TOOLTIP;
    public boolean showBlockInfo = true;
    public boolean showBlockStages = true;
    public boolean inventoryContainerPreview = true;
    public int previewSize = 14;
    public int maxPreviewRows = 3;
    public int tooltipItemLimit = 9;
    public boolean highlightEnabled = true;
    /**
     * Holds an RGB value; sanitize masks off any alpha byte.
     */
    public int highlightColor = 0x55FF55;
    public boolean beamEnabled = true;
    public boolean waypointTimerEnabled = true;
    /** Seconds before a waypoint auto-expires. */
    public int highlightDurationSeconds = 30;
    /** HUD waypoint card offset. */
    public int waypointHudOffsetX = 0;
    public int waypointHudOffsetY = 48;
    public boolean announceReady = true;
    public boolean prefillHeldItem = false;
    /**
     * The default 7 × 24 × 60 gives 10080 minutes, one week.
     */
    public long cacheExpirationMinutes = 7L * 24 * 60;
    public double remoteQueryMaxDistance = 128.0;
    /** Opt-in: index loot containers that have not been opened yet. */
    public boolean indexUnopenedLootChests = false;

    /**
     * The copy is made field by field, so a new setting must be added here or copies will keep its
     * default. previewStyle is an enum, so sharing the reference is enough.
     */
    public GalmemexConfig copy() {
        GalmemexConfig copy = new GalmemexConfig();
        copy.previewEnabled = this.previewEnabled;
        copy.previewStyle = this.previewStyle;
        copy.showBlockInfo = this.showBlockInfo;
        copy.showBlockStages = this.showBlockStages;
        copy.inventoryContainerPreview = this.inventoryContainerPreview;
        copy.previewSize = this.previewSize;
        copy.maxPreviewRows = this.maxPreviewRows;
        copy.tooltipItemLimit = this.tooltipItemLimit;
        copy.highlightEnabled = this.highlightEnabled;
        copy.beamEnabled = this.beamEnabled;
        copy.waypointTimerEnabled = this.waypointTimerEnabled;
        copy.highlightDurationSeconds = this.highlightDurationSeconds;
        copy.waypointHudOffsetX = this.waypointHudOffsetX;
        copy.waypointHudOffsetY = this.waypointHudOffsetY;
        copy.highlightColor = this.highlightColor;
        copy.announceReady = this.announceReady;
        copy.prefillHeldItem = this.prefillHeldItem;
        copy.cacheExpirationMinutes = this.cacheExpirationMinutes;
        copy.remoteQueryMaxDistance = this.remoteQueryMaxDistance;
        copy.indexUnopenedLootChests = this.indexUnopenedLootChests;
        return copy;
    }

    public static GalmemexConfig get() {
        return instance;
    }

    public static void load() {
        Path path = configPath();
        migrateLegacyConfig(path);
        // When no file exists, the defaults are written out at once so a file is present for the
        // next launch.
        if (!Files.isRegularFile(path)) {
            instance = new GalmemexConfig();
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(path)) {
            GalmemexConfig loaded = GSON.fromJson(reader, GalmemexConfig.class);
            // Gson returns null for an empty file, so defaults stand in.
            instance = loaded != null ? loaded : new GalmemexConfig();
            instance.sanitize();
        } catch (IOException | JsonParseException e) {
            Galmemex.LOGGER.warn("Failed to load config, using defaults", e);
            // On failure nothing is saved, so the unreadable file stays on disk until the next
            // save replaces it.
            instance = new GalmemexConfig();
        }
    }

    /** Copies the legacy ChestTracker config file when no current config exists, so upgrading keeps user settings. */
    private static void migrateLegacyConfig(Path path) {
        // The copy runs only when no current file exists, so a legacy file can never overwrite
        // current settings.
        if (Files.isRegularFile(path)) {
            return;
        }
        Path legacy = Platform.getConfigFolder().resolve(LEGACY_FILE_NAME);
        if (!Files.isRegularFile(legacy)) {
            return;
        }
        try {
            Files.createDirectories(path.getParent());
            Files.copy(legacy, path);
            Galmemex.LOGGER.info("Migrated config {} → {}", LEGACY_FILE_NAME, FILE_NAME);
        } catch (IOException e) {
            Galmemex.LOGGER.warn("Failed to migrate legacy config {}", LEGACY_FILE_NAME, e);
        }
    }

    public static void save() {
        // Values are clamped before writing, so even settings changed directly on the instance are
        // stored in range.
        instance.sanitize();
        Path path = configPath();
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(instance, writer);
            }
        } catch (IOException e) {
            Galmemex.LOGGER.error("Failed to save config", e);
        }
    }

    public static void reload() {
        load();
    }

    public static void togglePreviewEnabled() {
        // Each toggle writes the whole file at once, so every keybind press in onClientTick costs
        // one save.
        instance.previewEnabled = !instance.previewEnabled;
        save();
    }

    void sanitize() {
        if (previewStyle == null) {
            previewStyle = PreviewStyle.TOOLTIP;
        }
        // Out-of-range values are pulled to the nearest bound: a previewSize of 40 becomes 32, and
        // 3 becomes 8.
        previewSize = clamp(previewSize, 8, 32);
        maxPreviewRows = clamp(maxPreviewRows, 1, 6);
        tooltipItemLimit = clamp(tooltipItemLimit, 4, 27);
        // Masking keeps only the low 24 bits; for example, 0x8055FF55 becomes 0x55FF55.
        highlightColor = highlightColor & 0xFFFFFF;
        highlightDurationSeconds = clamp(highlightDurationSeconds, 5, 300);
        waypointHudOffsetX = clamp(waypointHudOffsetX, -200, 200);
        waypointHudOffsetY = clamp(waypointHudOffsetY, 0, 200);
        if (cacheExpirationMinutes < 1L) {
            cacheExpirationMinutes = 1L;
        }
        // The NaN check is needed because every comparison with NaN is false, so a NaN would pass
        // both bounds; NaN becomes 16.0.
        if (Double.isNaN(remoteQueryMaxDistance) || remoteQueryMaxDistance < 16.0) {
            remoteQueryMaxDistance = 16.0;
        }
        if (remoteQueryMaxDistance > 512.0) {
            remoteQueryMaxDistance = 512.0;
        }
    }

    /**
     * For example, clamp(250, 0, 200) gives 200 and clamp(-5, 0, 200) gives 0. The arguments
     * assume min ≤ max.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static Path configPath() {
        return Platform.getConfigFolder().resolve(FILE_NAME);
    }

}
