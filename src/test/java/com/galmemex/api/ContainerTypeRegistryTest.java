/*
 * Checks that ContainerTypeRegistry resolves a block state and block entity to the first
 * registered ContainerType whose matches() accepts them, so registration order decides priority.
 * With the built-ins registered first, a catch-all added afterwards never wins for a trapped chest
 * or a barrel. After clear() and the catch-all registered first, it wins instead. The registry is
 * static, shared state, which is why the second half clears it before re-registering.
 */
package com.galmemex.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class ContainerTypeRegistryTest {
    /**
     * Claims every state and block entity, so it wins any lookup that reaches it first; its
     * display name is the path part of its id.
     */
    private record AnyBlockEntity(class_2960 id) implements ContainerType {
        @Override
        public class_2561 displayName() {
            return class_2561.method_43470(id.method_12832());
        }

        @Override
        public boolean matches(class_2680 state, class_2586 blockEntity) {
            return true;
        }
    }

    @Test
    void theFirstRegisteredTypeThatMatchesWins() {
        class_3218 world = new class_3218(new MinecraftServer(Path.of("unused"), false), class_1937.field_25179);
        class_2338 trapped = new class_2338(0, 64, 0);
        class_2338 barrel = new class_2338(2, 64, 0);
        world.setBlockState(trapped, class_7923.field_41175.method_10223(class_2960.method_60654("trapped_chest")).getDefaultState());
        world.setBlockState(barrel, class_7923.field_41175.method_10223(class_2960.method_60654("barrel")).getDefaultState());
        BuiltInContainerTypes.registerAll();
        ContainerTypeRegistry.register(new AnyBlockEntity(class_2960.method_60655("other", "any")));

        assertEquals(BuiltInContainerTypes.TRAPPED_CHEST, find(world, trapped), "the built-in types come first");
        assertEquals(BuiltInContainerTypes.BARREL, find(world, barrel));
        // (9, 64, 9) was never set and no block entity is passed; the catch-all would accept
        // anything, so a null result means the lookup rejects a missing block entity before asking
        // any type.
        assertNull(ContainerTypeRegistry.findMatch(world.method_8320(new class_2338(9, 64, 9)), null), "no block entity, no type");

        ContainerTypeRegistry.clear();
        ContainerTypeRegistry.register(new AnyBlockEntity(class_2960.method_60655("other", "any")));
        BuiltInContainerTypes.registerAll();
        // The catch-all's id has namespace "other" and path "any", so its toString is "other:any".
        assertEquals("other:any", find(world, barrel).id().toString(), "registered first, matched first");
    }

    /**
     * Reads the block state and block entity at the same position so both describe one block.
     */
    private static ContainerType find(class_3218 world, class_2338 pos) {
        return ContainerTypeRegistry.findMatch(world.method_8320(pos), world.method_8321(pos));
    }
}
