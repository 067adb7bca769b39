/*
 * Starts a client session, joins singleplayer and ticks once. It then checks that both the common
 * and client initializers ran, that the ready message reached the action bar, and that a default
 * config was written to config/galmemex.json.
 */
package com.galmemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientStartTest {
    @TempDir
    Path gameDir;

    @Test
    void clientStartInitializesBothSidesWritesDefaultsAndAnnouncesReady() throws Exception {
        // No flags are passed, so this is a client start, not the --server one.
        String out = Session.run(gameDir, "join singleplayer\ntick\n");

        assertTrue(out.contains("Galmemex initialized"), out);
        assertTrue(out.contains("Galmemex client initialized"), out);
        assertTrue(out.contains("[action bar] Galmemex ready"), out);
        JsonObject config = JsonParser.parseString(Files.readString(gameDir.resolve("config/galmemex.json"))).getAsJsonObject();
        // The defaults checked are the TOOLTIP style, a 30-second highlight and a 128-block remote
        // range. If a field is missing from the written file, get returns null and the getAs call
        // throws.
        assertEquals("TOOLTIP", config.get("previewStyle").getAsString());
        assertEquals(30, config.get("highlightDurationSeconds").getAsInt());
        assertEquals(128.0, config.get("remoteQueryMaxDistance").getAsDouble());
    }
}
