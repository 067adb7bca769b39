/*
 * Runs one scripted client session that sets a search waypoint, watches it, and loses it by
 * clearing, breaking its chest and expiry, then checks the transcript piece by piece. Each script
 * command appears in the output as a "> command" line. between() takes the text from one such
 * marker to the next, so each assertion sees only the drawing done by the commands in that
 * stretch. Setting the highlight duration to five seconds lets a 5.1-second sleep outlast the last
 * waypoint.
 */
package com.galmemex;

import static com.galmemex.LiveIndexingTest.between;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The waypoint's particles and banner, in and out of its dimension, until cleared, broken or expired. */
class WaypointTest {
    @TempDir
    Path gameDir;

    @Test
    void waypointShowsUntilClearedBrokenOrExpired() throws Exception {
        Session.config(gameDir, "galmemex.json", "{\"highlightDurationSeconds\": 5}");
        // Opens search, waits a tick for the screen to appear, clicks at (25, 80) where the script
        // expects the diamond row, and confirms with enter; reused three times so every waypoint
        // is set the same way.
        String setWaypoint = """
                key open_search
                tick
                click 25 80
                key enter
                """;
        // The chest is looked at before it is broken so the break hits that block; after the
        // second chest is placed the player looks at air again before the last waypoint is set.
        String out = Session.run(gameDir, """
                join singleplayer
                place 3 64 0 chest
                put 3 64 0 0 diamond 5
                """ + setWaypoint + """
                tick 2
                draw
                dim minecraft:the_nether
                tick
                draw
                dim minecraft:overworld
                key open_search
                tick
                click "Clear waypoint"
                key escape
                tick 2
                draw
                """ + setWaypoint + """
                look 3 64 0
                tick
                break 3 64 0
                tick
                draw
                place 0 64 3 chest
                put 0 64 3 0 diamond 5
                look air
                """ + setWaypoint + """
                tick
                draw
                sleep 5100
                tick
                draw
                """);
        // The first "> tick 2" marker comes right after the first waypoint, so this slice is the
        // overworld view before any change of dimension.
        String shown = between(out, "> tick 2", "> dim minecraft:the_nether");
        // The chest three blocks away shows as 3m, and the message expects the arrow to point left
        // for a target to the east while the player faces south.
        assertTrue(shown.contains("text \"◀ Diamond · 3m · "), "east is on the left when facing south\n" + shown);
        assertTrue(shown.contains("particles field_11207") && shown.contains("particles field_11211"), shown);
        // In another dimension no marker is drawn; a notice naming the waypoint's dimension takes
        // its place.
        assertTrue(between(out, "> dim minecraft:the_nether", "> dim minecraft:overworld").contains("Waypoint is in overworld"), out);
        assertFalse(between(out, "> click \"Clear waypoint\"", "> key open_search").contains("Diamond ·"), "cleared");
        // Breaking the chest the waypoint points at must drop the waypoint before the next draw.
        assertFalse(between(out, "> break 3 64 0", "> place 0 64 3 chest").contains("Diamond ·"), "dropped with its container");
        assertTrue(between(out, "> look air", "> sleep 5100").contains("Diamond · 3m"), out);
        // Everything after the sleep marker must lack the label, since 5.1 s exceeds the 5 s
        // duration set above.
        assertFalse(out.substring(out.indexOf("> sleep 5100")).contains("Diamond ·"), "expired");
    }
}
