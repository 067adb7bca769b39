/*
 * In singleplayer, builds a named double chest, a barrel, a loot chest, ender chest contents and a
 * shulker in the player's inventory. It then opens the search screen three times: after filling,
 * after breaking the barrel and unloading chunk 0 0, and after loading that chunk again. The
 * between helper defined here is shared by the other tests for slicing the output.
 */
package com.galmemex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Singleplayer containers are indexed live as they are placed, filled, opened, broken, unloaded and loaded. */
class LiveIndexingTest {
    @TempDir
    Path gameDir;

    @Test
    void containersAreIndexedLive() {
        String out = Session.run(gameDir, """
                join singleplayer
                tick
                place 0 64 2 chest facing=north type=left name=Stash
                place 1 64 2 chest facing=north type=right
                put 0 64 2 0 diamond 5
                put 1 64 2 0 iron_ingot 7
                place -2 64 2 barrel
                put -2 64 2 0 coal 3
                place 3 64 -2 chest loot
                put 3 64 -2 0 emerald 4
                ender 0 gold_ingot 2
                give 5 shulker_box 1 bread 12
                key open_search
                tick 21
                draw
                close
                open 3 64 -2
                close
                break -2 64 2
                unload 0 0
                key open_search
                tick 21
                draw
                close
                load 0 0
                key open_search
                tick 21
                click 45 80
                draw
                """);
        // between starts at the first echo of tick 21, so this is the screen drawn before anything
        // was broken or unloaded.
        String first = between(out, "> tick 21", "> close");
        for (String item : new String[] {"Bread x12", "Iron Ingot x7", "Diamond x5", "Coal x3", "Gold Ingot x2"}) {
            assertTrue(first.contains("item " + item), item + " in\n" + first);
        }
        // The loot chest at 3 64 -2 has not been opened yet, so its emeralds stay out by default.
        // LootIndexingTest turns this on through the config.
        assertFalse(first.contains("Emerald"), "an unopened loot chest is left out");

        String unloaded = between(out, "> unload 0 0", "> load 0 0");
        assertFalse(unloaded.contains("Coal"), "the broken barrel is dropped");
        assertFalse(unloaded.contains("Diamond"), "the unloaded chunk's chests are dropped");
        // The bread sits in a shulker in the player's inventory, so unloading a chunk does not
        // remove it.
        assertTrue(unloaded.contains("item Bread x12"), unloaded);

        String loaded = out.substring(out.indexOf("> load 0 0"));
        assertTrue(loaded.contains("item Emerald x4"), "the opened loot chest is indexed once loaded again");
        assertTrue(loaded.contains("Locations of Iron Ingot"), loaded);
        // The halves at x 0 and x 1 show as one location, named after the left half and placed at
        // its coordinates.
        assertTrue(loaded.contains("text \"Stash · 0, 64, 2\""), "both halves under the named left half");
    }

    /**
     * Returns the text from the first occurrence of from up to the next occurrence of to. The
     * search for to starts after from itself, so a to that also appears inside from is not matched
     * there. If either marker is missing, substring throws StringIndexOutOfBoundsException and the
     * test fails.
     */
    static String between(String out, String from, String to) {
        int start = out.indexOf(from);
        return out.substring(start, out.indexOf(to, start + from.length()));
    }
}
