/*
 * Starts a dedicated server with no commands and checks that only the common side initialized. No
 * client message, key mappings or HUD listeners may appear, yet the config file is still written.
 */
package com.galmemex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerStartTest {
    @TempDir
    Path gameDir;

    @Test
    void dedicatedServerStartRegistersTheServerSideOnly() {
        String out = Session.run(gameDir, "", "--server");

        assertTrue(out.contains("Galmemex initialized"), out);
        assertFalse(out.contains("client initialized"), out);
        // These static registries are read in the test JVM itself, which works because Session
        // runs the launcher in process.
        assertTrue(KeyMappingRegistry.mappings().isEmpty());
        assertTrue(HudRenderCallback.EVENT.listeners().isEmpty());
        assertTrue(Files.isRegularFile(gameDir.resolve("config/galmemex.json")));
    }
}
