/*
 * Opens the search screen once while nothing is known. It opens it again with three containers and
 * a diamond in hand, then steps through typing, backspace, the sort, scope and dimension buttons,
 * a click on the first item and a click on a location, checking the drawn text after each step.
 */
package com.galmemex;

import static com.galmemex.LiveIndexingTest.between;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The search screen (H): query, buttons, item grid, locations, and a waypoint set by clicking one. */
class SearchScreenTest {
    @TempDir
    Path gameDir;

    @Test
    void searchFindsItemsAndSetsAWaypoint() throws Exception {
        // With prefill on, the diamond given to slot 0 makes the second opening start with the
        // query Diamond.
        Session.config(gameDir, "galmemex.json", "{\"prefillHeldItem\": true}");

        String out = Session.run(gameDir, """
                join singleplayer
                key open_search
                tick
                draw
                key escape
                place 0 64 3 chest
                put 0 64 3 0 diamond 5
                place 0 64 8 chest
                put 0 64 8 0 diamond 2
                put 0 64 8 1 coal 4
                place 0 64 -2 barrel
                put 0 64 -2 0 coal 1
                give 0 diamond 1
                key open_search
                tick 21
                draw
                type s
                draw
                key backspace
                click "Sort: Amount"
                click "All containers"
                click "This dimension"
                click 25 80
                draw
                click 250 100
                tick
                draw
                """);
        assertTrue(between(out, "> key open_search", "> key escape").contains("No items remembered yet"), out);
        String prefilled = between(out, "> tick 21", "> type s");
        // Diamond x7 is the 5 at 0 64 3 plus the 2 at 0 64 8. The held diamond is not counted, and
        // the query filters out the coal.
        assertTrue(prefilled.contains("text \"Diamond_\"") && prefilled.contains("item Diamond x7") && !prefilled.contains("Coal"), prefilled);
        // Typing s after Diamond gives Diamonds, which matches nothing; backspace restores the
        // query afterwards.
        assertTrue(between(out, "> type s", "> key backspace").contains("No matching items"), out);
        String locations = between(out, "> click 25 80", "> click 250 100");
        // One click moves the sort from Amount to Container, following the SearchSort order NAME,
        // AMOUNT, CONTAINER_TYPE, DISTANCE. One click on This dimension switches it to All
        // dimensions.
        assertTrue(locations.contains("Sort: Container") && locations.contains("text \"Chest\"") && locations.contains("All dimensions"), locations);
        // In the location list, the chest 3 blocks away comes before the one 8 blocks away.
        assertTrue(locations.indexOf("Chest · 0, 64, 3") < locations.indexOf("Chest · 0, 64, 8"), "nearest first\n" + locations);
        // The barrel holds only coal, so it is not a diamond location.
        assertFalse(locations.contains("Barrel"), locations);
        String after = out.substring(out.indexOf("> click 250 100"));
        // Clicking a location closes the screen. The waypoint text gives the item, a distance of
        // 8m and 30s, which matches the default highlightDurationSeconds.
        assertTrue(after.contains("[screen] closed") && after.contains("Diamond · 8m · 30s"), after);
    }
}
