/*
 * Draws an item icon first, then draws its decorations under a pose pushed forward along Z so they
 * layer in front of the icon. The begin/end pairs give callers the same push-translate and pop.
 * Each begin must be matched by its end on the same graphics object, because begin pushes and end
 * pops.
 */
package com.galmemex.compat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;

/**
 * Item rendering helpers that draw item icons and their decorations at fixed overlay depths.
 */
@Environment(EnvType.CLIENT)
public final class ItemRenderCompat {
    /**
     * OVERLAY_Z lifts decorations and beginOverlayLayer content by 200. SCREEN_OVERLAY_Z, at 400,
     * places screen overlays in front of both.
     */
    private static final float OVERLAY_Z = 200F;
    private static final float SCREEN_OVERLAY_Z = 400F;

    private ItemRenderCompat() {
    }

    public static void renderItem(class_332 graphics, class_327 font, class_1799 stack, int x, int y) {
        // A null countText is passed straight through to renderDecorations.
        renderItem(graphics, font, stack, x, y, null);
    }

    /**
     * Renders item icon, count, and durability with explicit Z offset and stable draw order.
     */
    public static void renderItem(
            class_332 graphics,
            class_327 font,
            class_1799 stack,
            int x,
            int y,
            @Nullable String countText) {
        renderItemIcon(graphics, stack, x, y);
        var pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(0F, 0F, OVERLAY_Z);
        // The pop sits in finally so an exception in renderDecorations cannot leave the Z
        // translation applied to later draws.
        try {
            renderDecorations(graphics, font, stack, x, y, countText);
        } finally {
            pose.method_22909();
        }
    }

    public static void renderItemIcon(class_332 graphics, class_1799 stack, int x, int y) {
        graphics.method_51427(stack, x, y);
    }

    public static void renderDecorations(
            class_332 graphics,
            class_327 font,
            class_1799 stack,
            int x,
            int y,
            @Nullable String countText) {
        graphics.method_51432(font, stack, x, y, countText);
    }

    /**
     * Unlike renderItem, this leaves the pose pushed; the caller must call endOverlayLayer after
     * drawing.
     */
    public static void beginOverlayLayer(class_332 graphics) {
        var pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(0F, 0F, OVERLAY_Z);
    }

    public static void endOverlayLayer(class_332 graphics) {
        graphics.method_51448().method_22909();
    }

    /** Pushes a pose translated to the screen overlay depth. */
    public static void beginScreenOverlayLayer(class_332 graphics) {
        var pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(0F, 0F, SCREEN_OVERLAY_Z);
    }

    public static void endScreenOverlayLayer(class_332 graphics) {
        graphics.method_51448().method_22909();
    }
}
