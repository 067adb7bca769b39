/*
 * Seeds config files before a session, opens the settings screen with the modmenu command and
 * reads the values the drawn screen shows. Together the tests cover migration from the legacy
 * name, clamping and the fallback for a broken file.
 */
package com.galmemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A legacy chesttracker.json is migrated, out-of-range values are clamped when loaded, and a broken file gives the defaults. */
class ConfigFileTest {
    @TempDir
    Path gameDir;

    @Test
    void legacyConfigIsMigratedAndClamped() throws Exception {
        // Every value here is out of range or differs from the default. Size 99 shows as 32, rows
        // 0 as 1 and distance 5000 as 512 blocks, and the beam shows as off.
        String legacy = "{\"previewSize\": 99, \"maxPreviewRows\": 0, \"remoteQueryMaxDistance\": 5000, \"beamEnabled\": false}";
        Session.config(gameDir, "chesttracker.json", legacy);

        String out = Session.run(gameDir, "join singleplayer\nmodmenu\ndraw\n");
        // The migrated file keeps the legacy text byte for byte, so clamping shows only in the
        // loaded values, not in the file.
        assertEquals(legacy, Files.readString(gameDir.resolve("config/galmemex.json")));
        assertTrue(out.contains("Migrated config chesttracker.json"), out);
        for (String shown : new String[] {"Preview size: 32", "Preview rows: 1", "Remote range: 512 blocks", "Beam: OFF"}) {
            assertTrue(out.contains("text \"" + shown + "\""), shown + " in\n" + out);
        }
    }

    @Test
    void truncatedConfigFallsBackToDefaults() {
        // The JSON is cut off mid-key, so it fails to parse. Its preview size of 20 must not
        // survive; the default of 14 shows instead.
        Session.config(gameDir, "galmemex.json", "{\"previewSize\": 20, \"beamEn");

        String out = Session.run(gameDir, "join singleplayer\nmodmenu\ndraw\n");
        assertTrue(out.contains("Failed to load config, using defaults") && out.contains("text \"Preview size: 14\""), out);
    }
}
