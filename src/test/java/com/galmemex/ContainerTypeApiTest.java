/*
 * Places a hopper holding coal and looks at it to get the HUD. It then opens search, switches to
 * all containers and clicks the first item. The checks confirm that a type registered by HopperMod
 * gets a name, a live status, its contents and its locations.
 */
package com.galmemex;

import static com.galmemex.LiveIndexingTest.between;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A container type another mod (the test class path's hopper mod) registers is tracked like the built-in ones. */
class ContainerTypeApiTest {
    @TempDir
    Path gameDir;

    @Test
    void anotherModsContainerTypeIsIndexed() {
        String out = Session.run(gameDir, """
                join singleplayer
                place 0 64 2 hopper
                put 0 64 2 1 coal 3
                look 0 64 2
                tick 2
                draw
                look air
                key open_search
                tick
                click "All containers"
                click 25 80
                draw
                """);
        // The HUD slice ends where the player looks away, so the search screen's text never leaks
        // into the HUD checks.
        String hud = between(out, "> look 0 64 2", "> look air");
        assertTrue(hud.contains("text \"Hopper\"") && hud.contains("text \"Live\"") && hud.contains("item Coal x3"), hud);
        String search = out.substring(out.indexOf("> click \"All containers\""));
        // The location line joins the type name and the coordinates with a middle dot.
        assertTrue(search.contains("text \"Hopper\" (2") && search.contains("text \"Hopper · 0, 64, 2\""), "type button and location\n" + search);
    }
}
