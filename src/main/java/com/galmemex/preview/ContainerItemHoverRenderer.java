/*
 * Shows an item-grid popup beside the cursor when the slot under the mouse in a class_465 screen
 * holds a container item. The hovered slot is read by reflection through a Field found once when
 * the class loads. extractPreviewItems reads the player's ender inventory for the ender chest
 * item, or the field_49622 component for shulker and component-bearing items.
 * shouldSuppressVanillaTooltip runs the same checks, so the vanilla tooltip is hidden only when
 * render would draw a non-empty popup. render lays out at most 3 rows of 9, keeps the panel on
 * screen, and draws icons and decorations in two layers.
 */
package com.galmemex.preview;

import com.galmemex.compat.ItemRenderCompat;
import com.galmemex.config.GalmemexConfig;
import com.galmemex.gui.GuiTheme;
import com.galmemex.util.ContainerSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1263;
import net.minecraft.class_1735;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2371;
import net.minecraft.class_2480;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

/**
 * Preview popup when hovering a shulker box or similar container item in a client-side container screen.
 */
@Environment(EnvType.CLIENT)
public final class ContainerItemHoverRenderer {
    private static final int PAD = 4;
    private static final int SLOT = 16;
    private static final int SLOT_PAD = 1;
    private static final int COLS = 9;
    private static final int CURSOR_GAP = 14;
    /**
     * Resolved once at class initialisation. If it is null, both public entry points find no
     * hovered slot and do nothing.
     */
    private static final Field HOVERED_SLOT_FIELD = findHoveredSlotField();

    private ContainerItemHoverRenderer() {
    }

    /**
     * Whether the vanilla item tooltip should be hidden because a container preview is shown for the hovered item.
     */
    public static boolean shouldSuppressVanillaTooltip(class_1799 stack) {
        if (!GalmemexConfig.get().inventoryContainerPreview || stack == null || stack.method_7960()) {
            return false;
        }
        class_310 minecraft = class_310.method_1551();
        if (!(minecraft.field_1755 instanceof class_465<?> screen)) {
            return false;
        }
        class_1735 hovered = getHoveredSlot(screen);
        if (hovered == null || !hovered.method_7681()) {
            return false;
        }
        class_1799 hoveredStack = hovered.method_7677();
        // The tooltip stack may be a different object from the slot's stack, so a method_31577
        // match on the slot stack is also accepted.
        if (hoveredStack != stack && !class_1799.method_31577(hoveredStack, stack)) {
            return false;
        }
        return !extractPreviewItems(hoveredStack).isEmpty();
    }

    public static void render(class_332 graphics, class_465<?> screen, int mouseX, int mouseY) {
        if (!GalmemexConfig.get().inventoryContainerPreview) {
            return;
        }
        class_1735 hovered = getHoveredSlot(screen);
        if (hovered == null || !hovered.method_7681()) {
            return;
        }
        class_1799 stack = hovered.method_7677();
        List<class_1799> items = extractPreviewItems(stack);
        if (items.isEmpty()) {
            return;
        }

        class_310 minecraft = class_310.method_1551();
        class_327 font = minecraft.field_1772;

        // Always 9 columns.
        int cols = Math.min(COLS, 9);
        // Rows run from 1 to 3. For example, 30 items need ceil(30/9)=4 rows, which is capped to
        // 3, so 27 are shown and the overflow label reads +3.
        int rows = Math.min(3, Math.max(1, (int) Math.ceil(items.size() / (double) cols)));
        int show = Math.min(items.size(), cols * rows);
        int gridW = cols * (SLOT + SLOT_PAD) - SLOT_PAD;
        int gridH = rows * (SLOT + SLOT_PAD) - SLOT_PAD;
        int panelW = gridW + PAD * 2;
        int panelH = gridH + PAD * 2;
        // Adds one text line plus 1 pixel for the overflow label.
        if (items.size() > show) {
            panelH += font.field_2000 + 1;
        }

        int screenW = minecraft.method_22683().method_4486();
        int screenH = minecraft.method_22683().method_4502();
        // The panel starts 14 pixels right of the cursor, with its top 8 pixels above it.
        int panelX = mouseX + CURSOR_GAP;
        int panelY = mouseY - PAD * 2;

        // The panel flips to the cursor's left when it would cross the right margin, then is
        // clamped to 4-pixel margins on every side. The left margin wins when the panel is wider
        // than the screen.
        if (panelX + panelW > screenW - 4) {
            panelX = mouseX - panelW - CURSOR_GAP;
        }
        if (panelX < 4) {
            panelX = 4;
        }
        if (panelX + panelW > screenW - 4) {
            panelX = Math.max(4, screenW - panelW - 4);
        }
        if (panelY < 4) {
            panelY = 4;
        }
        if (panelY + panelH > screenH - 4) {
            panelY = Math.max(4, screenH - panelH - 4);
        }

        // The finally blocks end each layer that was begun, even if drawing throws.
        ItemRenderCompat.beginScreenOverlayLayer(graphics);
        try {
            graphics.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, GuiTheme.PANEL_BG);
            graphics.method_49601(panelX, panelY, panelW, panelH, GuiTheme.PANEL_BORDER);
            graphics.method_25294(panelX, panelY, panelX + panelW, panelY + 1, GuiTheme.ACCENT);

            for (int i = 0; i < show; i++) {
                int col = i % cols;
                int row = i / cols;
                int x = panelX + PAD + col * (SLOT + SLOT_PAD);
                int y = panelY + PAD + row * (SLOT + SLOT_PAD);
                graphics.method_25294(x, y, x + SLOT, y + SLOT, GuiTheme.SLOT);
                ItemRenderCompat.renderItemIcon(graphics, items.get(i), x, y);
            }

            // Decorations are drawn in a second pass, inside a nested overlay layer, after every
            // icon is drawn.
            ItemRenderCompat.beginOverlayLayer(graphics);
            try {
                for (int i = 0; i < show; i++) {
                    int col = i % cols;
                    int row = i / cols;
                    int x = panelX + PAD + col * (SLOT + SLOT_PAD);
                    int y = panelY + PAD + row * (SLOT + SLOT_PAD);
                    ItemRenderCompat.renderDecorations(graphics, font, items.get(i), x, y, null);
                }

                if (items.size() > show) {
                    String more = "+" + (items.size() - show);
                    // The overflow count is right-aligned in the bottom-right corner, inside the
                    // padding.
                    int moreX = panelX + panelW - PAD - font.method_1727(more);
                    int moreY = panelY + panelH - PAD - font.field_2000;
                    graphics.method_51433(font, more, moreX, moreY, GuiTheme.TEXT_MUTED, false);
                }
            } finally {
                ItemRenderCompat.endOverlayLayer(graphics);
            }
        } finally {
            ItemRenderCompat.endScreenOverlayLayer(graphics);
        }
    }

    private static List<class_1799> extractPreviewItems(class_1799 stack) {
        if (stack.method_7960()) {
            return List.of();
        }
        // Ender chest items are checked first and show the player's live ender inventory rather
        // than any component data on the stack.
        if (isEnderChestItem(stack)) {
            return extractEnderContents();
        }
        if (isShulkerOrContainerItem(stack)) {
            return extractContainerComponent(stack);
        }
        if (stack.method_57826(class_9334.field_49622)) {
            return extractContainerComponent(stack);
        }
        return List.of();
    }

    private static boolean isEnderChestItem(class_1799 stack) {
        return stack.method_31574(class_1802.field_8466);
    }

    /**
     * True for a block item whose block is a class_2480, or for any stack carrying the field_49622
     * component.
     */
    private static boolean isShulkerOrContainerItem(class_1799 stack) {
        if (stack.method_7909() instanceof class_1747 blockItem && blockItem.method_7711() instanceof class_2480) {
            return true;
        }
        return stack.method_57826(class_9334.field_49622);
    }

    /**
     * Returns an empty list when there is no player. Otherwise it returns the non-empty stacks in
     * slot order, with gaps closed up.
     */
    private static List<class_1799> extractEnderContents() {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 == null) {
            return List.of();
        }
        class_1263 ender = ContainerSupport.resolveEnderInventory(minecraft.field_1724);
        List<class_1799> items = new ArrayList<>();
        for (int i = 0; i < ender.method_5439(); i++) {
            class_1799 inner = ender.method_5438(i);
            if (!inner.method_7960()) {
                items.add(inner);
            }
        }
        return items;
    }

    private static List<class_1799> extractContainerComponent(class_1799 stack) {
        class_9288 contents = stack.method_57824(class_9334.field_49622);
        if (contents == null) {
            return List.of();
        }
        // Contents are copied into a fresh 27-slot list pre-filled with empty stacks, then the
        // empties are dropped, so the result is compacted and never longer than 27.
        class_2371<class_1799> nested = class_2371.method_10213(27, class_1799.field_8037);
        contents.method_57492(nested);
        List<class_1799> items = new ArrayList<>();
        for (class_1799 inner : nested) {
            if (!inner.method_7960()) {
                items.add(inner);
            }
        }
        return items;
    }

    /**
     * Returns null when the field was not found, the read is refused, or the value is not a
     * class_1735.
     */
    private static class_1735 getHoveredSlot(class_465<?> screen) {
        if (HOVERED_SLOT_FIELD == null) {
            return null;
        }
        try {
            Object value = HOVERED_SLOT_FIELD.get(screen);
            return value instanceof class_1735 slot ? slot : null;
        } catch (IllegalAccessException ignored) {
            return null;
        }
    }

    /**
     * Looks up the field named hoveredSlot first, making it accessible. The result is cached in
     * HOVERED_SLOT_FIELD.
     */
    private static Field findHoveredSlotField() {
        try {
            Field field = class_465.class.getDeclaredField("hoveredSlot");
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException ignored) {
            // Named field absent: fall back to the first slot-typed field.
            for (Field field : class_465.class.getDeclaredFields()) {
                if (class_1735.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }
}
