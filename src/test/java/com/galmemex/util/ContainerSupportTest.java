/*
 * Checks ContainerSupport on one double chest, with halves LEFT and RIGHT, and a lone chest
 * SINGLE. It covers which position stands for each block, which positions a lookup tries, which
 * halves pair, and how many slots the merged container has.
 */
package com.galmemex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class ContainerSupportTest {
    private static final class_2338 LEFT = new class_2338(0, 64, 0);
    private static final class_2338 RIGHT = new class_2338(1, 64, 0);
    private static final class_2338 SINGLE = new class_2338(5, 64, 0);

    /**
     * Built fresh for each test because the second test turns RIGHT into stone. The halves carry
     * chest type left and right, and SINGLE keeps the default state.
     */
    private static class_3218 world() {
        class_3218 world = new class_3218(new MinecraftServer(Path.of("unused"), false), class_1937.field_25179);
        var chest = class_7923.field_41175.method_10223(class_2960.method_60654("chest")).getDefaultState();
        world.setBlockState(LEFT, chest.with("type", "left"));
        world.setBlockState(RIGHT, chest.with("type", "right"));
        world.setBlockState(SINGLE, chest);
        return world;
    }

    @Test
    void doubleChestHalvesShareTheLeftHalfAsCanonicalPosition() {
        class_3218 world = world();
        assertEquals(LEFT, ContainerSupport.canonicalPos(world, RIGHT));
        assertEquals(LEFT, ContainerSupport.canonicalPos(world, LEFT));
        assertEquals(SINGLE, ContainerSupport.canonicalPos(world, SINGLE));
        // Asked from RIGHT, the lookup lists the canonical LEFT, then RIGHT itself, then LEFT once
        // more. Asked from LEFT, it gives LEFT and then its partner.
        assertEquals(List.of(LEFT, RIGHT, LEFT), ContainerSupport.lookupPositions(world, RIGHT));
        assertEquals(List.of(LEFT, RIGHT), ContainerSupport.lookupPositions(world, LEFT));
        assertEquals(List.of(SINGLE), ContainerSupport.lookupPositions(world, SINGLE));
    }

    @Test
    void partnerIsTheOtherHalfAndTheContainerMergesBoth() {
        class_3218 world = world();
        assertEquals(RIGHT, ContainerSupport.doubleChestPartner(world, LEFT));
        assertEquals(LEFT, ContainerSupport.doubleChestPartner(world, RIGHT));
        assertNull(ContainerSupport.doubleChestPartner(world, SINGLE));
        assertEquals(54, ContainerSupport.resolveContainer(world, RIGHT).method_5439());
        assertEquals(27, ContainerSupport.resolveContainer(world, SINGLE).method_5439());
        // LEFT keeps type=left after this, so the null below shows the partner is found by
        // checking the block at RIGHT, not by the left half's own state alone.
        world.setBlockState(RIGHT, class_7923.field_41175.method_10223(class_2960.method_60654("stone")).getDefaultState());
        assertNull(ContainerSupport.doubleChestPartner(world, LEFT), "a left half without its right half has no partner");
    }
}
