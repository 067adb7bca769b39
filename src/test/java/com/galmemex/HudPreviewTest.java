/*
 * Fills a chest with eleven stacks, gives a barrel two diamonds and places a berry bush. Each one
 * is looked at and the HUD is drawn under several conditions: the default tooltip style, sneaking,
 * the overlay toggled off and on, a block that is not a container, and the panel style chosen in
 * settings. Each assertion cuts the output between two command echoes with between.
 */
package com.galmemex;

import static com.galmemex.LiveIndexingTest.between;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The HUD preview of a looked-at container or block, its styles, sneaking and the J toggle. */
class HudPreviewTest {
    @TempDir
    Path gameDir;

    @Test
    void lookingAtBlocksPreviewsThem() {
        // Builds one put command per slot, and slot i gets i+1 of items[i]. For example, slot 8
        // holds 9 stone and slot 10 holds 11 oak planks.
        StringBuilder fill = new StringBuilder();
        String[] items = {"diamond", "emerald", "iron_ingot", "gold_ingot", "coal", "stick", "apple", "bread", "stone", "dirt", "oak_planks"};
        for (int slot = 0; slot < items.length; slot++) {
            fill.append("put 0 64 2 ").append(slot).append(' ').append(items[slot]).append(' ').append(slot + 1).append('\n');
        }
        String out = Session.run(gameDir, "join singleplayer\nplace 0 64 2 chest\n" + fill + """
                place 1 64 3 barrel
                put 1 64 3 0 diamond 2
                place 0 64 -2 sweet_berry_bush age=2
                look 0 64 2
                tick 2
                draw
                sneak on
                tick
                draw
                sneak off
                look 1 64 3
                tick 2
                draw
                key toggle_overlay
                tick
                draw
                key toggle_overlay
                look 0 64 -2
                tick
                draw
                modmenu
                click "Style: Tooltip"
                click "Save"
                look 1 64 3
                tick 2
                draw
                """);
        String tooltip = between(out, "> look 0 64 2", "> sneak on");
        // Nine stacks show by default. Stone in slot 8 is the last one shown, and dirt in slot 9
        // is hidden.
        assertTrue(tooltip.contains("item Stone x9") && !tooltip.contains("Dirt"), "nine items at most\n" + tooltip);
        // Eleven stacks minus the nine shown leaves the line reading +2 more.
        assertTrue(tooltip.contains("text \"+2 more\""), tooltip);
        String sneaking = between(out, "> sneak on", "> sneak off");
        // While sneaking there is no limit, so the eleventh stack, oak planks x11, shows and no
        // more-line is drawn.
        assertTrue(sneaking.contains("item Oak Planks x11") && !sneaking.contains("more"), "sneaking shows them all\n" + sneaking);
        String barrel = between(out, "> look 1 64 3", "> key toggle_overlay");
        assertTrue(barrel.contains("text \"Barrel\"") && barrel.contains("text \"Live\"") && barrel.contains("Sneak for details"), barrel);
        // Between the disabled message and the second toggle, the HUD draws no boxes at all.
        String off = between(out, "[action bar] Container preview disabled", "> key toggle_overlay");
        assertTrue(off.contains("[draw] HUD, 0 boxes"), off);
        assertTrue(out.contains("[action bar] Container preview enabled"), out);
        String bush = between(out, "> look 0 64 -2", "> modmenu");
        // A block with no registered container type shows its id. For the bush, its age=2 shows as
        // growth 2 out of 3.
        assertTrue(bush.contains("text \"minecraft:sweet_berry_bush\"") && bush.contains("Growth 2/3"), bush);
        String panel = out.substring(out.lastIndexOf("> draw"));
        // The label and status positions are the ones expected at GUI scale 3 with the crosshair
        // at height 120. Any change in layout or scale moves them and fails this check.
        assertTrue(panel.contains("text \"Barrel\" (229,93)") && panel.contains("text \"Live\" (229,141)"), "centred on the crosshair's height (120) at GUI scale 3\n" + panel);
        assertTrue(panel.contains("item Diamond x2"), panel);
        // Unlike the tooltip style, the panel draws neither the block's item icon nor the sneak
        // footer.
        assertFalse(panel.contains("item Barrel") || panel.contains("Sneak"), "the panel has no block icon nor footer\n" + panel);
    }
}
