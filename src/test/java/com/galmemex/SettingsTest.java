/*
 * Seeds a cache with one entry for the server about to be joined and one for another server. It
 * then drives the settings screen from Mod Menu and from the search screen's gear button. The
 * checks cover Cancel discarding changes, Save writing the toggles, style and slider value,
 * declining the clear-cache prompt returning to settings, and confirming it removing only the
 * joined world's entries.
 */
package com.galmemex;

import static com.galmemex.LiveIndexingTest.between;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings screen from Mod Menu and from the search screen's gear button. */
class SettingsTest {
    @TempDir
    Path gameDir;

    /**
     * Reads the saved config again from disk on each call.
     */
    private JsonObject config() throws Exception {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/galmemex.json"))).getAsJsonObject();
    }

    @Test
    void settingsAreSavedCancelledAndClearTheWorldsCache() throws Exception {
        // Both entries carry the current time, so neither is pruned as expired. They differ only
        // in worldId and name.
        Session.config(gameDir, "galmemex-cache.json", "{\"entries\": ["
                + "{\"worldId\": \"here.example.net\", \"dimension\": \"minecraft:overworld\", \"containerTypeId\": \"galmemex:chest\", \"name\": \"Here\", \"lastUpdatedEpochMs\": "
                + System.currentTimeMillis() + ", \"items\": [{\"itemId\": \"minecraft:coal\", \"count\": 1}]},"
                + "{\"worldId\": \"elsewhere.example.net\", \"dimension\": \"minecraft:overworld\", \"containerTypeId\": \"galmemex:chest\", \"name\": \"Elsewhere\", \"lastUpdatedEpochMs\": "
                + System.currentTimeMillis() + ", \"items\": [{\"itemId\": \"minecraft:coal\", \"count\": 1}]}]}");
        // Clicking 220 117 lands on the left end of the highlight duration slider, which the
        // asserts expect to be 5 seconds.
        String out = Session.run(gameDir, """
                join server vanilla here.example.net
                modmenu
                click "Beam: ON"
                click "Cancel"
                modmenu
                click "Preview: ON"
                click "Style: Tooltip"
                click 220 117
                click "Save"
                key open_search
                tick
                click "⚙"
                click "Clear cache"
                click "No"
                draw
                click "Clear cache"
                click "Yes"
                click "Save"
                draw
                """);
        JsonObject config = config();
        // Beam was clicked off and then cancelled, so it stays true.
        assertTrue(config.get("beamEnabled").getAsBoolean(), "cancelled");
        assertFalse(config.get("previewEnabled").getAsBoolean());
        assertEquals("PANEL", config.get("previewStyle").getAsString());
        assertEquals(5, config.get("highlightDurationSeconds").getAsInt(), "the slider's left end");
        // After No, the settings screen is drawn again instead of the prompt.
        assertTrue(between(out, "> click \"No\"", "> click \"Clear cache\"").contains("[draw] screen \"Galmemex Settings\""), out);
        String cleared = out.substring(out.lastIndexOf("> click \"Yes\""));
        // Confirming shows the cleared message and goes back to the Item Search screen.
        assertTrue(cleared.contains("[action bar] Galmemex cache cleared") && cleared.contains("[screen] Item Search"), cleared);
        String cache = Files.readString(gameDir.resolve("config/galmemex-cache.json"));
        // The other server's entry survives, so clearing touches only the joined world's worldId.
        assertTrue(cache.contains("Elsewhere") && !cache.contains("\"Here\""), cache);
    }
}
