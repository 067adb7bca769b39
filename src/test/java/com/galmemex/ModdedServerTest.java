/*
 * Joins a server that runs the mod and checks that previews and searches come from the server's
 * answers, shown as Remote. The first test previews a double chest and the player's ender chest,
 * then searches everything and runs a held-item prefill. The second types a query inside the
 * server's throttle window and checks that the answer still arrives.
 */
package com.galmemex;

import static com.galmemex.LiveIndexingTest.between;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** On a server that runs the mod, previews and searches are answered by the server through the payloads. */
class ModdedServerTest {
    @TempDir
    Path gameDir;

    @Test
    void serverAnswersPreviewsAndSearches() throws Exception {
        // prefillHeldItem makes the search box start with the held item's name; the last search
        // below relies on this.
        Session.config(gameDir, "galmemex.json", "{\"prefillHeldItem\": true}");

        // The chest at x 200 must never show. The sleeps of 300 and 150 ms space out requests that
        // would otherwise fall in the same throttle window.
        String out = Session.run(gameDir, """
                join server modded play.example.net
                tick 2
                place 0 64 2 chest facing=north type=left name=Vault
                place 1 64 2 chest facing=north type=right
                put 0 64 2 0 diamond 5
                put 1 64 2 2 iron_ingot 7
                place 2 64 -1 ender_chest
                ender 1 gold_ingot 4
                give 3 shulker_box 1 bread 12
                place 200 64 0 chest
                put 200 64 0 0 coal 2
                look 1 64 2
                tick 3
                draw
                look 2 64 -1
                sleep 300
                tick 3
                draw
                look air
                key open_search
                tick 21
                draw
                close
                give 0 iron_ingot 1
                sleep 150
                key open_search
                tick 21
                click 25 80
                draw
                """);
        assertTrue(out.contains("Handshake accepted"), out);
        String chest = between(out, "> look 1 64 2", "> look 2 64 -1");
        assertTrue(chest.contains("text \"Vault\"") && chest.contains("item Iron Ingot x7") && chest.contains("item Diamond x5"), chest);
        // The ender chest preview shows the contents that the ender command gave this player.
        assertTrue(between(out, "> look 2 64 -1", "> look air").contains("item Gold Ingot x4"), "the player's own ender chest");
        String all = between(out, "> key open_search", "> close");
        assertTrue(all.contains("text \"Remote\"") && all.contains("item Bread x12") && all.contains("item Gold Ingot x4"), all);
        // At 200 blocks, the coal chest lies past the default 128-block remoteQueryMaxDistance.
        assertFalse(all.contains("Coal"), "beyond remoteQueryMaxDistance\n" + all);
        String query = out.substring(out.lastIndexOf("> key open_search"));
        // After an iron ingot goes into slot 0, the prefilled query narrows the results to iron.
        // The location is the Vault half at x 0, although the iron was put into the right half at
        // x 1.
        assertTrue(query.contains("text \"Iron Ingot_\"") && query.contains("text \"Vault · 0, 64, 2\"") && !query.contains("Diamond"), query);
    }

    @Test
    void aQueryTypedWithinTheServerThrottleIsAnsweredLater() {
        // dia is typed two ticks after the screen opens, within the throttle window of the first
        // request. After sleeping past that window and ticking on, the results must still narrow
        // to diamonds.
        String out = Session.run(gameDir, """
                join server modded play.example.net
                tick 2
                place 0 64 2 chest
                put 0 64 2 0 diamond 5
                put 0 64 2 1 coal 3
                key open_search
                tick 2
                type dia
                tick 2
                sleep 300
                tick 40
                draw
                """);
        String typed = out.substring(out.lastIndexOf("> draw"));
        assertTrue(typed.contains("text \"dia_\"") && typed.contains("item Diamond x5") && !typed.contains("Coal"), typed);
    }
}
