/*
 * Registers one more container type with Galmemex's public registry when the mod starts, the class
 * serving both as the initializer and as the type. ContainerTypeApiTest checks that a hopper is
 * then tracked and labelled like the built-in types.
 */
package com.example.hoppers;

import com.galmemex.api.ContainerType;
import com.galmemex.api.ContainerTypeRegistry;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2614;
import net.minecraft.class_2680;
import net.minecraft.class_2960;

/** Another mod, loaded beside Galmemex on the test class path, that registers hoppers through Galmemex's API. */
public final class HopperMod implements ModInitializer, ContainerType {
    @Override
    public void onInitialize() {
        // This exact instance is registered, so its id, name and matching rule below are the ones
        // the registry holds.
        ContainerTypeRegistry.register(this);
    }

    @Override
    public class_2960 id() {
        return class_2960.method_60655("hoppers", "hopper");
    }

    @Override
    public class_2561 displayName() {
        return class_2561.method_43471("block.minecraft.hopper");
    }

    @Override
    public boolean matches(class_2680 state, class_2586 blockEntity) {
        // Only the block entity's class decides; the block state is ignored, so a block without a
        // class_2614 block entity never matches.
        return blockEntity instanceof class_2614;
    }
}
