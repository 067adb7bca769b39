/*
 * Declares two key mappings under one shared category, H to open search and J to toggle the
 * overlay, and registers both through Architectury. GalmemexClient.onClientTick polls them each
 * tick.
 */
package com.galmemex.client;

import dev.architectury.registry.client.keymappings.KeyMappingRegistry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class GalmemexKeybinds {
    public static final String CATEGORY = "key.categories.galmemex";

    public static final class_304 OPEN_SEARCH = new class_304(
            "key.galmemex.open_search",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_H,
            CATEGORY);

    public static final class_304 TOGGLE_OVERLAY = new class_304(
            "key.galmemex.toggle_overlay",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_J,
            CATEGORY);

    private GalmemexKeybinds() {
    }

    /**
     * The mappings are built when the class loads, so this method only hands the existing
     * instances to the registry; GalmemexClient.init calls it.
     */
    public static void register() {
        KeyMappingRegistry.register(OPEN_SEARCH);
        KeyMappingRegistry.register(TOGGLE_OVERLAY);
    }
}
