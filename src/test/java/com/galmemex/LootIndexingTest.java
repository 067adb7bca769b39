/*
 * Turns on indexUnopenedLootChests in the config and checks that the emeralds in an unopened loot
 * chest then appear in the search screen.
 */
package com.galmemex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LootIndexingTest {
    @TempDir
    Path gameDir;

    @Test
    void unopenedLootChestsAreIndexedWhenTheConfigAllows() throws Exception {
        Session.config(gameDir, "galmemex.json", "{\"indexUnopenedLootChests\": true}");

        String out = Session.run(gameDir, """
                join singleplayer
                place 3 64 -2 chest loot
                put 3 64 -2 0 emerald 4
                key open_search
                tick 21
                draw
                """);
        assertTrue(out.contains("item Emerald x4"), out);
    }
}
