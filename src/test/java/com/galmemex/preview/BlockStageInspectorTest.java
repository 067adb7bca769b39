/*
 * Checks the text lines BlockStageInspector.inspect() produces for a block state. The helper
 * starts from the block's default state and applies "name=value" properties before reading each
 * line's text. Crops give one line stating whether to harvest, their growth as age over maximum,
 * and a hint. Other blocks give stage counters and property flags, and a plain block such as stone
 * gives none.
 */
package com.galmemex.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class BlockStageInspectorTest {
    private static List<String> lines(String block, String... properties) {
        class_2680 state = class_7923.field_41175.method_10223(class_2960.method_60654(block)).getDefaultState();
        for (String property : properties) {
            // Each property string must contain '=': it splits at the first one, and without one
            // the substring call throws.
            state = state.with(property.substring(0, property.indexOf('=')), property.substring(property.indexOf('=') + 1));
        }
        return BlockStageInspector.inspect(state).stream().map(l -> l.text().getString()).toList();
    }

    @Test
    void cropsTellWhetherToHarvest() {
        assertEquals(List.of("Ready · Growth 7/7 · Full yield"), lines("wheat", "age=7"));
        assertEquals(List.of("Not ready · Growth 3/7 · Wait for stage 7"), lines("wheat", "age=3"));
        assertEquals(List.of("Ready · Growth 3/3 · Full yield"), lines("nether_wart", "age=3"));
        // Cocoa tops out at age 2, so 1 is shown as 1/2.
        assertEquals(List.of("Not ready · Growth 1/2 · Wait for stage 2"), lines("cocoa", "age=1"));
        // Sweet berries can be picked at age 2 before the maximum of 3, while age 1 is still not
        // ready.
        assertEquals(List.of("Can pick · Growth 2/3 · Best yield at 3"), lines("sweet_berry_bush", "age=2"));
        assertEquals(List.of("Not ready · Growth 1/3 · Wait for stage 3"), lines("sweet_berry_bush", "age=1"));
        assertEquals(List.of("Fully grown · Growth 7/7 · Can grow fruit"), lines("pumpkin_stem", "age=7"));
        assertEquals(List.of("Ready · Has berries · Use to pick"), lines("cave_vines", "berries=true"));
        // The default cave vines state has no berries.
        assertEquals(List.of("Not ready · No berries · Wait for berries"), lines("cave_vines"));
    }

    @Test
    void otherBlocksShowTheirStagesAndFlags() {
        assertEquals(List.of("Compost 8/8", "Bone meal ready"), lines("composter", "level=8"));
        // Two bites taken from seven slices leaves 7 - 2 = 5.
        assertEquals(List.of("Slices 5/7"), lines("cake", "bites=2"));
        assertEquals(List.of("Honey 5/5", "Ready to harvest"), lines("beehive", "honey_level=5"));
        assertEquals(List.of("Pickles: 3", "Waterlogged"), lines("sea_pickle", "pickles=3", "waterlogged=true"));
        assertEquals(List.of("Level: 2/3"), lines("water_cauldron", "level=2"));
        assertEquals(List.of("Powered"), lines("lever", "powered=true"));
        assertEquals(List.of("Lit"), lines("redstone_lamp", "lit=true"));
        // A block with none of these properties yields an empty list.
        assertEquals(List.of(), lines("stone"));
    }
}
