/*
 * Covers the cache used on a server that lacks the mod. A container becomes known only once it is
 * opened; its contents are captured and written to galmemex-cache.json, expired and broken entries
 * are dropped, and the cache is reloaded on a later join. Further tests check that an ender chest
 * from a server whose address begins with this one's is not shown here, and that a chest left open
 * is captured while still open.
 */
package com.galmemex;

import static com.galmemex.LiveIndexingTest.between;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galmemex.cache.CacheManager;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.loader.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** On a vanilla server the mod falls back to the cache of what the player opened, kept across joins. */
class VanillaServerTest {
    @TempDir
    Path gameDir;

    /**
     * Builds one cache entry as JSON for play.example.net at x, 64, x, holding one item in slot 0.
     * updated is the epoch-millisecond timestamp the pruning compares.
     */
    private static String entry(String name, int x, long updated, String item) {
        return "{\"worldId\": \"play.example.net\", \"dimension\": \"minecraft:overworld\", \"x\": " + x + ", \"y\": 64, \"z\": " + x
                + ", \"containerTypeId\": \"galmemex:chest\", \"name\": \"" + name + "\", \"columns\": 9, \"slotCount\": 27, \"lastUpdatedEpochMs\": "
                + updated + ", \"items\": [{\"slot\": 0, \"itemId\": \"minecraft:" + item + "\", \"count\": 1}]}";
    }

    @Test
    void openedContainersAreCachedAndKept() throws Exception {
        // Old has timestamp 1000, long expired, so it is pruned. Gone is fresh but sits at 5 64 5,
        // where no chest is ever placed.
        Session.config(gameDir, "galmemex-cache.json", "{\"version\": 1, \"entries\": ["
                + entry("Old", 9, 1000, "apple") + ", " + entry("Gone", 5, System.currentTimeMillis(), "emerald") + "]}");

        // Joining singleplayer first lets the later search show that the status left live mode.
        // The 2100 ms sleeps wait until the handshake times out, and 12 ticks with the chest open
        // come before it closes.
        String out = Session.run(gameDir, """
                join singleplayer
                tick
                join server vanilla play.example.net
                sleep 2100
                tick
                place 0 64 2 chest facing=north type=left name=Vault
                place 1 64 2 chest facing=north type=right
                put 0 64 2 0 diamond 5
                put 1 64 2 2 iron_ingot 7
                place 2 64 -1 ender_chest
                ender 1 gold_ingot 4
                give 3 shulker_box 1 bread 12
                look 1 64 2
                tick
                draw
                open 1 64 2
                tick 12
                close
                tick
                draw
                open 2 64 -1
                tick
                close
                tick 20
                key open_search
                tick 21
                draw
                close
                quit
                join server vanilla play.example.net
                look 1 64 2
                tick
                draw
                sleep 2100
                tick
                open 2 64 -1
                tick
                close
                key open_search
                tick 21
                draw
                """);
        // Exactly one entry, Old, is pruned as expired.
        assertTrue(out.contains("Handshake timed out") && out.contains("Pruned 1 expired cache entries"), out);
        // Items were put into the chest, yet looking at it before it is opened must not show them.
        assertFalse(between(out, "> look 1 64 2", "> open 1 64 2").contains("Diamond"), "contents unknown until opened");
        // This slice is taken after closing, so it shows the captured Vault contents, both halves,
        // with a last-seen line.
        String captured = between(out, "> close", "> open 2 64 -1");
        assertTrue(captured.contains("text \"Vault\"") && captured.contains("Last seen") && captured.contains("item Iron Ingot x7")
                && captured.contains("item Diamond x5"), captured);
        String search = between(out, "> key open_search", "> quit");
        for (String item : new String[] {"Bread x12", "Iron Ingot x7", "Diamond x5", "Gold Ingot x4"}) {
            assertTrue(search.contains("item " + item), item + " in\n" + search);
        }
        // The status reads Cached, not Live, even though singleplayer was joined first.
        assertTrue(search.contains("text \"Cached\""), "left singleplayer's live mode\n" + search);
        assertFalse(search.contains("Apple") || search.contains("Emerald"), "expired and broken entries are dropped\n" + search);
        // The captured chest is also written to disk under its Vault name.
        assertTrue(Files.readString(gameDir.resolve("config/galmemex-cache.json")).contains("\"name\": \"Vault\""));
        String rejoined = out.substring(out.lastIndexOf("> join server"));
        // After quitting and joining again, the saved entries are loaded and the chest preview
        // reads from them at once.
        assertTrue(rejoined.contains("Loaded 2 cached containers") && rejoined.contains("text \"Vault\"") && rejoined.contains("Last seen"), rejoined);
        String reopened = out.substring(out.lastIndexOf("> key open_search"));
        // The ender chest is reopened after the new join and still shows gold, and the bread in
        // the inventory shulker remains.
        assertTrue(reopened.contains("item Gold Ingot x4") && reopened.contains("item Bread x12"), "the server kept the player's items\n" + reopened);
    }

    @Test
    void anotherServersEnderChestIsNotPreviewed() {
        // The first address is this server's with a 2 appended. If entries matched by address
        // prefix, its ender chest would show here.
        String out = Session.run(gameDir, """
                join server vanilla play.example.net2
                sleep 2100
                tick
                place 2 64 -1 ender_chest
                ender 1 gold_ingot 4
                open 2 64 -1
                tick
                close
                quit
                join server vanilla play.example.net
                sleep 2100
                tick
                place 2 64 -1 ender_chest
                look 2 64 -1
                tick
                draw
                """);
        String preview = out.substring(out.lastIndexOf("> draw"));
        assertTrue(preview.contains("minecraft:ender_chest") && !preview.contains("Gold Ingot"), "a server whose address starts with this one's\n" + preview);
    }

    @Test
    void aChestLeftOpenIsCapturedBeforeItCloses() throws Exception {
        // Set from inside the reader, so the check runs while the session is still running.
        AtomicBoolean capturedWhileOpen = new AtomicBoolean();
        Reader commands = new StringReader("""
                join server vanilla play.example.net
                place 0 64 2 chest
                open 0 64 2
                tick
                put 0 64 2 4 coal 2
                tick 11
                """) {
            @Override
            public int read(char[] buffer, int offset, int length) throws IOException {
                // The check runs when the reader reports end of input. The store is read through
                // CacheManager's static store().
                int read = super.read(buffer, offset, length);
                if (read < 0) {
                    // Matches by item id string, whichever entry or slot holds the coal.
                    capturedWhileOpen.set(CacheManager.store().all().stream()
                            .anyMatch(e -> e.items().stream().anyMatch(i -> i.itemId().toString().equals("minecraft:coal"))));
                }
                return read;
            }
        };
        // Called directly instead of through Session, because the custom reader has to be passed
        // in; output goes straight to System.out.
        Launcher.run(new String[] {"--gameDir", gameDir.toString()}, commands, System.out);
        assertTrue(capturedWhileOpen.get(), "the open chest is captured every 10 ticks, not only when it closes");
    }
}
