/*
 * Puts a shulker box with items, an ender chest item and apples into a chest, and gives the
 * player's ender chest gold. It hovers each slot in the chest screen and draws. It then repeats
 * the shulker hover after clicking the inventory preview setting off in Mod Menu.
 */
package com.galmemex;

import static com.galmemex.LiveIndexingTest.between;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Hovering a shulker box or the ender chest item in a container screen previews what it holds. */
class InventoryHoverTest {
    @TempDir
    Path gameDir;

    @Test
    void hoveringContainerItemsPreviewsTheirContents() {
        // The placed ender chest is opened and closed once before the hovers. The later hover over
        // the ender chest item expects the six gold ingots set with the ender command.
        String out = Session.run(gameDir, """
                join singleplayer
                place 2 64 2 chest
                put 2 64 2 0 shulker_box 1 diamond 4 emerald 2
                put 2 64 2 1 ender_chest 1
                put 2 64 2 2 apple 5
                ender 0 gold_ingot 6
                place 3 64 -1 ender_chest
                open 3 64 -1
                tick
                close
                open 2 64 2
                tick
                hover 0
                draw
                hover 1
                draw
                hover 2
                draw
                close
                modmenu
                click "Inventory container preview: ON"
                click "Save"
                open 2 64 2
                hover 0
                draw
                """);
        String shulker = between(out, "> hover 0", "> hover 1");
        assertTrue(shulker.contains("item Diamond x4") && shulker.contains("item Emerald x2"), shulker);
        // The preview takes the place of the vanilla tooltip, so no tooltip line may be printed
        // while it shows.
        assertFalse(shulker.contains("tooltip"), "the vanilla tooltip is hidden\n" + shulker);
        String ender = between(out, "> hover 1", "> hover 2");
        assertTrue(ender.contains("item Gold Ingot x6") && !ender.contains("tooltip"), ender);
        // Apples hold nothing, so slot 2 gets the plain vanilla tooltip at its usual position.
        assertTrue(between(out, "> hover 2", "> close").contains("tooltip (177,26): Apple"), out);
        String off = out.substring(out.lastIndexOf("> hover 0"));
        // With the setting off, the shulker falls back to a text tooltip that lists its contents
        // joined by bars, and no item icons are drawn.
        assertTrue(off.contains("tooltip (141,26): Shulker Box | Diamond x4 | Emerald x2") && !off.contains("item Diamond"), off);
    }
}
