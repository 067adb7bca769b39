/*
 * Draws a HUD overlay for the block under the crosshair. renderHud checks the config and the hit
 * result, and asks ModeManager for a stored StorageEntry only when ContainerSupport resolves the
 * block to a container type. It then draws either a centred tooltip or, in PANEL style with an
 * entry, a side panel. Both paths run inside renderScaled, which shrinks the overlay at large GUI
 * scales. Each path measures its text and item grid first to size the panel, then draws the
 * background, border, accent and contents top to bottom. Item icons come from the entry's
 * ItemStackSnapshot list through a registry lookup in toStack.
 */
package com.galmemex.preview;

import com.galmemex.config.PreviewStyle;
import com.galmemex.config.GalmemexConfig;
import com.galmemex.gui.GuiTheme;
import com.galmemex.index.ItemStackSnapshot;
import com.galmemex.index.StorageEntry;
import com.galmemex.mode.ModeManager;
import com.galmemex.util.ContainerSupport;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_7923;

/**
 * HUD tooltip and spatial grid preview when hovering a container block.
 */
@Environment(EnvType.CLIENT)
public final class ChestPreviewRenderer {
    /**
     * Layout spacing in GUI pixels: PAD is the panel inset, SLOT_PAD the gap between grid cells,
     * and TITLE_GAP and LINE_GAP the vertical gaps between rows.
     */
    private static final int PAD = 5;
    private static final int SLOT_PAD = 1;
    private static final int TITLE_GAP = 3;
    private static final int LINE_GAP = 3;
    /**
     * Full item icon size. Slots smaller than this are drawn scaled in drawItem, and
     * config.previewSize is capped to it.
     */
    private static final int ICON = 16;

    private ChestPreviewRenderer() {
    }

    /**
     * Nothing is drawn unless the preview is enabled, a player and level exist, field_1755 is
     * null, and the crosshair hit is a block hit of type field_1332.
     */
    public static void renderHud(class_332 graphics, float partialTick) {
        GalmemexConfig config = GalmemexConfig.get();
        if (!config.previewEnabled) {
            return;
        }
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 == null || minecraft.field_1687 == null || minecraft.field_1755 != null) {
            return;
        }
        class_239 hit = minecraft.field_1765;
        if (!(hit instanceof class_3965 blockHit) || hit.method_17783() != class_239.class_240.field_1332) {
            return;
        }

        class_1937 level = minecraft.field_1687;
        class_2338 pos = blockHit.method_17777();
        class_2680 state = level.method_8320(pos);
        // A block counts as a container when ContainerSupport resolves a non-null type, and only
        // then is a stored preview entry requested.
        boolean isContainer = ContainerSupport.resolveType(level, pos) != null;

        Optional<StorageEntry> entryOpt = isContainer
                ? ModeManager.access().getPreview(level.method_27983(), pos)
                : Optional.empty();

        // A non-container is only worth showing as block info. A container with no stored entry
        // still needs either block info or stage lines, otherwise the panel would be empty.
        if (!isContainer && !config.showBlockInfo) {
            return;
        }
        if (isContainer && entryOpt.isEmpty() && !config.showBlockInfo && !config.showBlockStages) {
            return;
        }
        // Expanded mode is forced in PANEL style. It matters when PANEL style falls through to the
        // tooltip because there is no entry.
        boolean expanded = minecraft.field_1724.method_5715() || config.previewStyle == PreviewStyle.PANEL;

        float overlayScale = overlayScale(minecraft);
        if (config.previewStyle == PreviewStyle.PANEL && isContainer && entryOpt.isPresent()) {
            renderScaled(graphics, overlayScale, () -> renderSidePanel(graphics, minecraft, entryOpt.get(), overlayScale));
            return;
        }

        // The entry is passed as null when absent, and renderTooltip uses null to choose the block
        // name and the registry id line instead of the storage status and grid.
        renderScaled(graphics, overlayScale, () -> renderTooltip(graphics, minecraft, state, entryOpt.orElse(null), expanded, overlayScale));
    }

    /**
     * Steps the overlay down at large GUI scales: a scale of 4 or more gives 0.72, 3 up to 4 gives
     * 0.82, and anything lower leaves it at 1.
     */
    private static float overlayScale(class_310 minecraft) {
        double guiScale = minecraft.method_22683().method_4495();
        if (guiScale >= 4.0) {
            return 0.72F;
        }
        if (guiScale >= 3.0) {
            return 0.82F;
        }
        return 1.0F;
    }

    private static void renderScaled(class_332 graphics, float scale, Runnable draw) {
        // Scales within 0.01 of 1 skip the transform entirely.
        if (Math.abs(scale - 1.0F) < 0.01F) {
            draw.run();
            return;
        }
        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        int screenW = class_310.method_1551().method_22683().method_4486();
        // With the translate applied before the scale, a panel drawn centred at y=6 in scaled
        // space stays centred on screen with its top still at y=6. At scale s, x maps to
        // screenW(1-s)/2 + s*(screenW-panelW)/2 = screenW/2 - s*panelW/2, and y maps to 6(1-s) +
        // 6s = 6.
        pose.method_46416(screenW * (1.0F - scale) * 0.5F, 6.0F * (1.0F - scale), 0.0F);
        pose.method_22905(scale, scale, 1.0F);
        draw.run();
        pose.method_22909();
    }

    /**
     * Builds a centred panel at the top of the screen: title row with icon, optional registry id,
     * storage status, block stage lines, an item grid and a footer. Every row's height and width
     * is summed before anything is drawn, so the layout and drawing sections must stay in step.
     */
    private static void renderTooltip(
            class_332 graphics,
            class_310 minecraft,
            class_2680 state,
            StorageEntry entry,
            boolean expanded,
            float overlayScale
    ) {
        GalmemexConfig config = GalmemexConfig.get();
        class_327 font = minecraft.field_1772;

        class_2248 block = state.method_26204();
        class_1799 icon = block.method_8389().method_7854();
        class_2561 title = entry != null ? entry.name() : block.method_9518();
        class_2960 blockId = class_7923.field_41175.method_10221(block);
        String idRaw = blockId != null ? blockId.toString() : "";
        // The registry id line appears only for blocks without a storage entry, and only when
        // block info is enabled.
        boolean showId = config.showBlockInfo && entry == null && !idRaw.isEmpty();

        List<class_1799> items = List.of();
        class_2561 storageStatus = null;
        int accent = GuiTheme.ACCENT;

        if (entry != null) {
            storageStatus = statusText(entry);
            accent = entry.live() ? GuiTheme.LIVE : GuiTheme.CACHED;
            // Collapsed tooltips take at most tooltipItemLimit non-empty stacks, while expanded
            // ones take every stack.
            items = collectStacks(entry, expanded ? Integer.MAX_VALUE : config.tooltipItemLimit);
        }

        List<BlockStageInspector.Line> stageLines = config.showBlockStages
                ? BlockStageInspector.inspect(state)
                : List.of();
        // Without a storage entry, the first stage line's colour replaces the default accent.
        if (!stageLines.isEmpty() && entry == null) {
            accent = stageLines.getFirst().color();
        }

        int screenW = minecraft.method_22683().method_4486();
        // The width cap is taken in scaled space, so it is divided by overlayScale and then
        // clamped to 120..280. For example, screenW 480 at scale 0.82 gives 480*0.65/0.82 ≈ 380,
        // which clamps to 280.
        int maxPanelW = class_3532.method_15340((int) (screenW * 0.65F / overlayScale), 120, 280);
        int maxContentW = maxPanelW - PAD * 2;

        int slot = Math.min(config.previewSize, ICON);
        boolean hasGrid = !items.isEmpty();
        int cols = 0;
        int rows = 0;
        int gridW = 0;
        int gridH = 0;
        if (hasGrid) {
            // Expanded grids use the container's own column count, and the row count is capped by
            // maxPreviewRows. For example, 30 stacks in 9 columns need ceil(30/9)=4 rows before
            // the cap.
            if (expanded && entry != null) {
                cols = entry.columns();
                rows = Math.min(config.maxPreviewRows, Math.max(1, (int) Math.ceil(items.size() / (double) cols)));
            } else {
                // Collapsed grids use at most 9 columns and at most tooltipItemLimit columns, with
                // no more than 2 rows. For example, 12 stacks give 9 columns and ceil(12/9)=2
                // rows.
                cols = Math.min(items.size(), Math.min(config.tooltipItemLimit, 9));
                rows = 1;
                if (items.size() > cols) {
                    rows = Math.min(2, (int) Math.ceil(items.size() / (double) cols));
                }
            }
            // n cells with gaps only between them: 9 columns of 16-pixel slots give 9*17-1 = 152
            // pixels.
            gridW = cols * (slot + SLOT_PAD) - SLOT_PAD;
            gridH = rows * (slot + SLOT_PAD) - SLOT_PAD;
        }

        // Text after the icon starts 20 pixels in, which is the 16-pixel icon plus a 4-pixel gap.
        // Without an icon, text starts at the left edge.
        int textCol = icon.method_7960() ? 0 : 20;

        class_2561 footer = null;
        // The footer counts every snapshot in the entry against the visible cells when some are
        // hidden; otherwise it shows the sneak hint instead.
        if (!expanded && entry != null && hasGrid) {
            int maxShow = cols * rows;
            if (entry.items().size() > maxShow) {
                footer = class_2561.method_43469("galmemex.preview.more", entry.items().size() - maxShow);
            } else {
                footer = class_2561.method_43471("galmemex.preview.sneak_details");
            }
        }

        // Content width is the widest of the grid and every text row, then capped at maxContentW
        // below. Text wider than that cap is ellipsized rather than widening the panel.
        int contentW = Math.max(gridW, textCol + font.method_1727(title.getString()));
        if (showId) {
            contentW = Math.max(contentW, textCol + font.method_1727(idRaw));
        }
        if (storageStatus != null) {
            contentW = Math.max(contentW, font.method_27525(storageStatus));
        }
        for (BlockStageInspector.Line line : stageLines) {
            contentW = Math.max(contentW, font.method_27525(line.text()));
        }
        if (footer != null) {
            contentW = Math.max(contentW, font.method_27525(footer));
        }
        contentW = Math.min(contentW, maxContentW);

        // The title and id share the row with the icon column, so they get the width left after
        // textCol. Stage lines use the full content width.
        int textBudget = Math.max(0, contentW - textCol);
        String titleStr = ellipsize(font, title.getString(), textBudget);
        String idStr = showId ? ellipsize(font, idRaw, textBudget) : "";
        List<String> stageStrs = new ArrayList<>(stageLines.size());
        for (BlockStageInspector.Line line : stageLines) {
            stageStrs.add(ellipsize(font, line.text().getString(), contentW));
        }

        int lineH = font.field_2000;
        // The title row is at least icon height when an icon is drawn.
        int titleRowH = icon.method_7960() ? lineH : Math.max(ICON, lineH);
        int panelW = contentW + PAD * 2;
        int panelH = PAD + titleRowH;
        if (!idStr.isEmpty()) {
            panelH += TITLE_GAP + lineH;
        }
        if (storageStatus != null) {
            panelH += TITLE_GAP + lineH;
        }
        // Each stage line reserves lineH + LINE_GAP, matching the TITLE_GAP + lineH the drawing
        // loop advances, since both gaps are 3.
        panelH += stageLines.size() * (lineH + LINE_GAP);
        if (gridH > 0) {
            panelH += TITLE_GAP + gridH;
        }
        if (footer != null) {
            panelH += TITLE_GAP + lineH;
        }
        panelH += PAD;

        int panelX = (screenW - panelW) / 2;
        int panelY = 6;

        graphics.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, GuiTheme.PANEL_BG);
        graphics.method_49601(panelX, panelY, panelW, panelH, GuiTheme.PANEL_BORDER);
        // A 1-pixel strip along the top edge shows the accent colour: live, cached, stage colour
        // or default.
        graphics.method_25294(panelX, panelY, panelX + panelW, panelY + 1, accent);

        int textX = panelX + PAD;
        int y = panelY + PAD;

        if (!icon.method_7960()) {
            graphics.method_51427(icon, textX, y);
            // Centres the title vertically in the taller icon row.
            int titleY = y + Math.max(0, (titleRowH - lineH) / 2);
            graphics.method_51433(font, titleStr, textX + textCol, titleY, GuiTheme.TEXT, false);
        } else {
            graphics.method_51433(font, titleStr, textX, y, GuiTheme.TEXT, false);
        }
        y += titleRowH;

        if (!idStr.isEmpty()) {
            y += TITLE_GAP;
            graphics.method_51433(font, idStr, textX + textCol, y, GuiTheme.TEXT_MUTED, false);
            y += lineH;
        }

        if (storageStatus != null) {
            y += TITLE_GAP;
            graphics.method_51439(font, storageStatus, textX, y, accent, false);
            y += lineH;
        }

        for (int i = 0; i < stageLines.size(); i++) {
            y += TITLE_GAP;
            graphics.method_51433(font, stageStrs.get(i), textX, y, stageLines.get(i).color(), false);
            y += lineH;
        }

        if (!items.isEmpty()) {
            y += TITLE_GAP;
            int maxShow = cols * rows;
            // The grid fills row-major from index 0, and the i < items.size() check stops early
            // when the last row is partly filled.
            for (int i = 0; i < maxShow && i < items.size(); i++) {
                int col = i % cols;
                int row = i / cols;
                int ix = textX + col * (slot + SLOT_PAD);
                int iy = y + row * (slot + SLOT_PAD);
                graphics.method_25294(ix, iy, ix + slot, iy + slot, GuiTheme.SLOT);
                drawItem(graphics, minecraft, items.get(i), ix, iy, slot);
            }
            if (footer != null) {
                // The footer is placed below the grid by gridH rather than by y, because y is not
                // advanced past the grid.
                graphics.method_51439(font, footer, textX, y + gridH + TITLE_GAP, GuiTheme.TEXT_MUTED, false);
            }
        }
    }

    /**
     * Draws a side panel right of the screen centre. It shows the title, a grid with
     * entry.columns() columns and up to maxPreviewRows of the container's rows, and the status
     * line. Items sit at their recorded slot indices rather than being packed.
     */
    private static void renderSidePanel(class_332 graphics, class_310 minecraft, StorageEntry entry, float overlayScale) {
        GalmemexConfig config = GalmemexConfig.get();
        int slotSize = Math.min(config.previewSize, ICON);
        int columns = entry.columns();
        int maxRows = Math.min(config.maxPreviewRows, entry.rows());
        int visibleSlots = columns * maxRows;
        class_327 font = minecraft.field_1772;
        int screenWidth = minecraft.method_22683().method_4486();
        // Screen height is converted into scaled space so the vertical clamping below matches
        // where the panel lands after scaling.
        int screenHeight = (int) (minecraft.method_22683().method_4502() / overlayScale);

        // Panel width is capped at 38% of the screen in scaled space, clamped to 120..200.
        int maxPanelW = class_3532.method_15340((int) (screenWidth * 0.38F / overlayScale), 120, 200);
        class_2561 status = statusText(entry);
        int statusColor = entry.live() ? GuiTheme.LIVE : GuiTheme.CACHED;
        String titleStr = ellipsize(font, entry.name().getString(), maxPanelW - PAD * 2);

        int gridWidth = columns * (slotSize + SLOT_PAD) - SLOT_PAD;
        int gridHeight = maxRows * (slotSize + SLOT_PAD) - SLOT_PAD;
        int contentWidth = Math.min(maxPanelW - PAD * 2, Math.max(gridWidth, Math.max(
                font.method_1727(titleStr),
                font.method_27525(status)
        )));
        int panelWidth = contentWidth + PAD * 2;
        // Panel height is fixed at title line, grid and status line with their gaps, so it depends
        // only on the row count, not on how many items exist.
        int panelHeight = PAD + font.field_2000 + TITLE_GAP + gridHeight + TITLE_GAP + font.field_2000 + PAD;

        // The panel starts 14 pixels right of centre, but is pulled left to keep a 4-pixel margin
        // from the right edge.
        int panelX = Math.min((screenWidth / 2) + 14, screenWidth - panelWidth - 4);
        // The panel is centred vertically, kept 4 pixels above the bottom, and held at least 4
        // pixels from the top, which wins if the panel is taller than the screen.
        int panelY = Math.max(4, Math.min(screenHeight / 2 - panelHeight / 2, screenHeight - panelHeight - 4));

        graphics.method_25294(panelX, panelY, panelX + panelWidth, panelY + panelHeight, GuiTheme.PANEL_BG);
        graphics.method_49601(panelX, panelY, panelWidth, panelHeight, GuiTheme.PANEL_BORDER);
        // A 2-pixel strip down the left edge takes the live or cached status colour.
        graphics.method_25294(panelX, panelY, panelX + 2, panelY + panelHeight, statusColor);

        int textX = panelX + PAD;
        int y = panelY + PAD;

        graphics.method_51433(font, titleStr, textX, y, GuiTheme.TEXT, false);
        y += font.field_2000 + TITLE_GAP;

        int gridX = panelX + PAD;
        int gridY = y;

        // Every visible cell background is drawn first so empty slots still appear in the grid.
        for (int row = 0; row < maxRows; row++) {
            for (int col = 0; col < columns; col++) {
                int x = gridX + col * (slotSize + SLOT_PAD);
                int sy = gridY + row * (slotSize + SLOT_PAD);
                graphics.method_25294(x, sy, x + slotSize, sy + slotSize, GuiTheme.SLOT);
            }
        }

        Map<Integer, ItemStackSnapshot> bySlot = indexBySlot(entry);
        // Snapshots with slot indices at or beyond visibleSlots are never drawn, nor are those
        // whose item converts to an empty stack.
        for (int slot = 0; slot < visibleSlots; slot++) {
            ItemStackSnapshot snapshot = bySlot.get(slot);
            if (snapshot == null) {
                continue;
            }
            class_1799 stack = toStack(snapshot);
            if (stack.method_7960()) {
                continue;
            }
            int col = slot % columns;
            int row = slot / columns;
            drawItem(graphics, minecraft, stack, gridX + col * (slotSize + SLOT_PAD), gridY + row * (slotSize + SLOT_PAD), slotSize);
        }

        graphics.method_51439(font, status, textX, gridY + gridHeight + TITLE_GAP, statusColor, false);
    }

    /**
     * Returns the text unchanged when it fits or when maxWidth is zero or negative. Otherwise it
     * grows a prefix one character at a time while the prefix still fits in maxWidth minus the
     * ellipsis width, then appends the ellipsis.
     */
    private static String ellipsize(class_327 font, String text, int maxWidth) {
        if (maxWidth <= 0 || font.method_1727(text) <= maxWidth) {
            return text;
        }
        String ellipsis = "\u2026";
        int budget = Math.max(0, maxWidth - font.method_1727(ellipsis));
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (font.method_1727(builder.toString() + c) > budget) {
                break;
            }
            builder.append(c);
        }
        return builder + ellipsis;
    }

    /**
     * Keeps snapshot order and stops after limit non-empty stacks. Snapshots that convert to empty
     * stacks are skipped and do not count toward the limit.
     */
    private static List<class_1799> collectStacks(StorageEntry entry, int limit) {
        List<class_1799> stacks = new ArrayList<>();
        for (ItemStackSnapshot snapshot : entry.items()) {
            if (stacks.size() >= limit) {
                break;
            }
            class_1799 stack = toStack(snapshot);
            if (!stack.method_7960()) {
                stacks.add(stack);
            }
        }
        return stacks;
    }

    /**
     * Draws at native size when the slot is 16 pixels. Otherwise it moves to x,y and scales by
     * slotSize/16, so a 12-pixel slot draws at 0.75 from the local origin. The transform is pushed
     * and popped around the draw.
     */
    private static void drawItem(class_332 graphics, class_310 minecraft, class_1799 stack, int x, int y, int slotSize) {
        if (slotSize == ICON) {
            graphics.method_51427(stack, x, y);
            graphics.method_51431(minecraft.field_1772, stack, x, y);
            return;
        }
        class_4587 pose = graphics.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0);
        float scale = slotSize / (float) ICON;
        pose.method_22905(scale, scale, 1.0F);
        graphics.method_51427(stack, 0, 0);
        graphics.method_51431(minecraft.field_1772, stack, 0, 0);
        pose.method_22909();
    }

    /**
     * If two snapshots share a slot index, the later one in the list overwrites the earlier.
     */
    private static Map<Integer, ItemStackSnapshot> indexBySlot(StorageEntry entry) {
        Map<Integer, ItemStackSnapshot> map = new HashMap<>();
        for (ItemStackSnapshot item : entry.items()) {
            map.put(item.slot(), item);
        }
        return map;
    }

    /**
     * An item id that looks up to field_8162 yields the empty stack, which callers skip. Any other
     * id becomes a stack with the snapshot's count.
     */
    private static class_1799 toStack(ItemStackSnapshot snapshot) {
        class_1792 item = class_7923.field_41178.method_10223(snapshot.itemId());
        if (item == class_1802.field_8162) {
            return class_1799.field_8037;
        }
        return new class_1799(item, snapshot.count());
    }

    /**
     * Live entries show a live label. Cached ones show their age in the largest fitting unit:
     * under 1 minute in seconds, under 60 minutes in minutes, under 24 hours in hours, otherwise
     * in days. For example, 90 minutes gives 1 hour.
     */
    private static class_2561 statusText(StorageEntry entry) {
        if (entry.live()) {
            return class_2561.method_43471("galmemex.preview.live");
        }
        Duration age = Duration.between(entry.lastUpdated(), Instant.now());
        // A last-updated time in the future is treated as zero age rather than negative.
        if (age.isNegative()) {
            age = Duration.ZERO;
        }
        long minutes = age.toMinutes();
        if (minutes < 1) {
            return class_2561.method_43469("galmemex.preview.last_seen.seconds", age.toSeconds());
        }
        if (minutes < 60) {
            return class_2561.method_43469("galmemex.preview.last_seen.minutes", minutes);
        }
        long hours = age.toHours();
        if (hours < 24) {
            return class_2561.method_43469("galmemex.preview.last_seen.hours", hours);
        }
        return class_2561.method_43469("galmemex.preview.last_seen.days", age.toDays());
    }
}
