/*
 * Checks that GalmemexConfig.sanitize() pulls every field back into range, using one config set
 * entirely below its ranges and one set above them. Together they show the bounds: preview size 8
 * to 32, rows 1 to 6, tooltip items 4 to 27, highlight 5 to 300 seconds, HUD offset X -200 to 200
 * and Y 0 to 200. The second test checks that load() copies the old chesttracker.json into
 * galmemex.json only when galmemex.json does not already exist.
 */
package com.galmemex.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GalmemexConfigTest {
    @Test
    void sanitizeClampsEveryRange() {
        GalmemexConfig low = new GalmemexConfig();
        // A null style falls back to TOOLTIP.
        low.previewStyle = null;
        low.previewSize = 1;
        low.maxPreviewRows = -3;
        low.tooltipItemLimit = 0;
        // The top byte is dropped, so 0xAB123456 becomes 0x123456.
        low.highlightColor = 0xAB123456;
        low.highlightDurationSeconds = 1;
        low.waypointHudOffsetX = -999;
        low.waypointHudOffsetY = -1;
        low.cacheExpirationMinutes = 0;
        // NaN is not left in place; it becomes 16.0.
        low.remoteQueryMaxDistance = Double.NaN;
        low.sanitize();
        assertEquals(PreviewStyle.TOOLTIP, low.previewStyle);
        assertEquals(8, low.previewSize);
        assertEquals(1, low.maxPreviewRows);
        assertEquals(4, low.tooltipItemLimit);
        assertEquals(0x123456, low.highlightColor);
        assertEquals(5, low.highlightDurationSeconds);
        assertEquals(-200, low.waypointHudOffsetX);
        assertEquals(0, low.waypointHudOffsetY);
        // Zero minutes is raised to 1.
        assertEquals(1L, low.cacheExpirationMinutes);
        assertEquals(16.0, low.remoteQueryMaxDistance);

        GalmemexConfig high = new GalmemexConfig();
        high.previewSize = 100;
        high.maxPreviewRows = 7;
        high.tooltipItemLimit = 28;
        high.highlightDurationSeconds = 301;
        high.waypointHudOffsetX = 201;
        high.waypointHudOffsetY = 201;
        high.remoteQueryMaxDistance = 512.5;
        high.sanitize();
        assertEquals(32, high.previewSize);
        assertEquals(6, high.maxPreviewRows);
        assertEquals(27, high.tooltipItemLimit);
        assertEquals(300, high.highlightDurationSeconds);
        assertEquals(200, high.waypointHudOffsetX);
        assertEquals(200, high.waypointHudOffsetY);
        // 512.5 is capped at 512.0.
        assertEquals(512.0, high.remoteQueryMaxDistance);
    }

    @Test
    void theLegacyFileIsCopiedOnlyWhenThereIsNoConfig(@TempDir Path gameDir) throws Exception {
        Platform.setup(Env.CLIENT, gameDir);
        Path config = gameDir.resolve("config");
        Files.createDirectories(config);
        // Only the legacy file exists, holding a non-default value that is easy to detect after
        // loading.
        Files.writeString(config.resolve("chesttracker.json"), "{\"announceReady\": false}");
        GalmemexConfig.load();
        assertFalse(GalmemexConfig.get().announceReady);
        // Loading also writes galmemex.json, and it carries the migrated setting.
        assertTrue(Files.readString(config.resolve("galmemex.json")).contains("announceReady"));

        Files.writeString(config.resolve("galmemex.json"), "{\"announceReady\": true}");
        GalmemexConfig.load();
        // With both files present, the value from galmemex.json is the one loaded.
        assertTrue(GalmemexConfig.get().announceReady, "an existing config wins over the legacy one");
    }
}
