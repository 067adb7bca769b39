/*
 * Builds a two-column settings panel whose widgets edit a copy of GalmemexConfig, and writes that
 * copy into the live config only when Save is pressed. Layout in method_25426 sizes and centres
 * the panel and stacks widgets down each column. While doing so it records section headings, which
 * method_25394 paints together with the panel. Closing returns to the parent screen. The
 * clear-cache button detours through a confirmation screen that comes back to this instance.
 */
package com.galmemex.gui;

import com.galmemex.cache.CacheManager;
import com.galmemex.config.GalmemexConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_410;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_5676;

import org.jetbrains.annotations.Nullable;

/** Client-only settings screen (two-column grouped layout). */
@Environment(EnvType.CLIENT)
public final class SettingsScreen extends class_437 {

    /**
     * Layout metrics in GUI pixels; every widget is COL_WIDTH wide, and the footer buttons work
     * out to the same width.
     */
    private static final int COL_WIDTH = 148;
    private static final int COL_GAP = 8;
    private static final int ROW_HEIGHT = 18;
    private static final int ROW_GAP = 2;
    private static final int PANEL_PAD = 12;
    private static final int HEADER_H = 22;
    private static final int SECTION_H = 12;
    private static final int BUTTON_H = 20;

    /**
     * May be null; close then passes null on, and method_25421 reports that the game should pause.
     */
    @Nullable
    private final class_437 parent;

    /** Working draft; only committed to {@link GalmemexConfig} on Save. */
    private final GalmemexConfig draft;

    /**
     * Headings are not widgets, so addSection records them here and method_25394 draws them as
     * text.
     */
    private final List<SectionLabel> sectionLabels = new ArrayList<>();

    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;

    public SettingsScreen(@Nullable class_437 parent) {
        super(class_2561.method_43471("galmemex.settings.title"));
        this.parent = parent;
        // The copy is taken once, here, so a later re-layout rebuilds the widgets from the edited
        // draft and unsaved changes survive.
        this.draft = GalmemexConfig.get().copy();
    }

    @Override
    protected void method_25426() {
        // Layout can run more than once on the same instance, so old headings are dropped before
        // addSection adds them again.
        sectionLabels.clear();
        // 148 * 2 + 8 + 12 * 2 = 328.
        this.panelWidth = COL_WIDTH * 2 + COL_GAP + PANEL_PAD * 2;

        // Estimated heights: left 12 + 144 + 16 = 172, right 24 + 198 + 28 = 250, so the right
        // column sets the size.
        int leftContentH = SECTION_H + ROW_HEIGHT * 8 + ROW_GAP * 8;
        int rightContentH = SECTION_H * 2 + ROW_HEIGHT * 11 + ROW_GAP * 14;
        int contentH = Math.max(leftContentH, rightContentH);
        // Header, 10 px spacer, content, 8 px spacer, footer button and bottom padding: 22 + 10 +
        // 250 + 8 + 20 + 12 = 322.
        this.panelHeight = HEADER_H + 10 + contentH + 8 + BUTTON_H + PANEL_PAD;
        // On a short window the panel shrinks to leave 4 px of margin; with a height of 240 it
        // becomes 232.
        this.panelHeight = Math.min(this.panelHeight, this.field_22790 - 8);

        // With a width of 427, this is (427 - 328) / 2 = 49 by integer division.
        this.panelLeft = (this.field_22789 - this.panelWidth) / 2;
        // The panel is centred vertically but kept at least 4 px below the top; with height 240
        // and panelHeight 232 the result is 4.
        this.panelTop = Math.max(4, (this.field_22790 - this.panelHeight) / 2);

        int leftCol = this.panelLeft + PANEL_PAD;
        int rightCol = leftCol + COL_WIDTH + COL_GAP;
        // Both columns start 10 px below the header and then advance separately, 20 px per row.
        int yLeft = this.panelTop + HEADER_H + 10;
        int yRight = yLeft;

        // ---- Left column: Preview ----
        yLeft = addSection(leftCol, yLeft, "galmemex.settings.section_preview");
        // Setters write only into draft, so nothing reaches the live config before Save.
        this.method_37063(toggle(leftCol, yLeft, "galmemex.settings.preview_enabled",
                draft.previewEnabled, v -> draft.previewEnabled = v));
        yLeft += ROW_HEIGHT + ROW_GAP;

        // Each click advances draft.previewStyle with next(). The button then rebuilds its own
        // label, which would otherwise keep showing the style it was created with.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43469("galmemex.settings.preview_style_button",
                        class_2561.method_43471(draft.previewStyle.translationKey())),
                b -> {
                    draft.previewStyle = draft.previewStyle.next();
                    b.method_25355(class_2561.method_43469("galmemex.settings.preview_style_button",
                            class_2561.method_43471(draft.previewStyle.translationKey())));
                })
                .method_46434(leftCol, yLeft, COL_WIDTH, ROW_HEIGHT)
                .method_46431());
        yLeft += ROW_HEIGHT + ROW_GAP;

        this.method_37063(toggle(leftCol, yLeft, "galmemex.settings.show_block_info",
                draft.showBlockInfo, v -> draft.showBlockInfo = v));
        yLeft += ROW_HEIGHT + ROW_GAP;
        this.method_37063(toggle(leftCol, yLeft, "galmemex.settings.show_block_stages",
                draft.showBlockStages, v -> draft.showBlockStages = v));
        yLeft += ROW_HEIGHT + ROW_GAP;
        this.method_37063(toggle(leftCol, yLeft, "galmemex.settings.inv_container_preview",
                draft.inventoryContainerPreview, v -> draft.inventoryContainerPreview = v));
        yLeft += ROW_HEIGHT + ROW_GAP;
        // The bounds given to intSlider are the only values these sliders can produce, for example
        // 8 to 32 for previewSize.
        this.method_37063(intSlider(leftCol, yLeft, "galmemex.settings.preview_size",
                draft.previewSize, 8, 32, v -> draft.previewSize = v));
        yLeft += ROW_HEIGHT + ROW_GAP;
        this.method_37063(intSlider(leftCol, yLeft, "galmemex.settings.preview_rows",
                draft.maxPreviewRows, 1, 6, v -> draft.maxPreviewRows = v));
        yLeft += ROW_HEIGHT + ROW_GAP;
        this.method_37063(intSlider(leftCol, yLeft, "galmemex.settings.tooltip_item_limit",
                draft.tooltipItemLimit, 4, 27, v -> draft.tooltipItemLimit = v));

        // ---- Right column: Find ----
        yRight = addSection(rightCol, yRight, "galmemex.settings.section_find");
        this.method_37063(toggle(rightCol, yRight, "galmemex.settings.highlight_enabled",
                draft.highlightEnabled, v -> draft.highlightEnabled = v));
        yRight += ROW_HEIGHT + ROW_GAP;
        this.method_37063(toggle(rightCol, yRight, "galmemex.settings.beam_enabled",
                draft.beamEnabled, v -> draft.beamEnabled = v));
        yRight += ROW_HEIGHT + ROW_GAP;
        this.method_37063(toggle(rightCol, yRight, "galmemex.settings.waypoint_timer",
                draft.waypointTimerEnabled, v -> draft.waypointTimerEnabled = v));
        yRight += ROW_HEIGHT + ROW_GAP;
        this.method_37063(intSlider(rightCol, yRight, "galmemex.settings.highlight_duration",
                draft.highlightDurationSeconds, 5, 120, v -> draft.highlightDurationSeconds = v));
        yRight += ROW_HEIGHT + ROW_GAP;
        this.method_37063(intSlider(rightCol, yRight, "galmemex.settings.waypoint_hud_offset_x",
                draft.waypointHudOffsetX, -200, 200, v -> draft.waypointHudOffsetX = v));
        yRight += ROW_HEIGHT + ROW_GAP;
        this.method_37063(intSlider(rightCol, yRight, "galmemex.settings.waypoint_hud_offset_y",
                draft.waypointHudOffsetY, 0, 200, v -> draft.waypointHudOffsetY = v));
        yRight += ROW_HEIGHT + ROW_GAP;

        yRight += ROW_GAP * 3;
        yRight = addSection(rightCol, yRight, "galmemex.settings.section_general");
        this.method_37063(toggle(rightCol, yRight, "galmemex.settings.announce_ready",
                draft.announceReady, v -> draft.announceReady = v));
        yRight += ROW_HEIGHT + ROW_GAP;
        this.method_37063(toggle(rightCol, yRight, "galmemex.settings.prefill_held",
                draft.prefillHeldItem, v -> draft.prefillHeldItem = v));
        yRight += ROW_HEIGHT + ROW_GAP;
        this.method_37063(toggle(rightCol, yRight, "galmemex.settings.index_unopened_loot",
                draft.indexUnopenedLootChests, v -> draft.indexUnopenedLootChests = v));
        yRight += ROW_HEIGHT + ROW_GAP;
        // The config stores this as a double. The initial value is rounded to an int and a moved
        // slider writes back a whole number, so 100.6 shows as 101 and is saved as 101.0 only if
        // the slider is touched.
        this.method_37063(intSlider(rightCol, yRight, "galmemex.settings.remote_distance",
                (int) Math.round(draft.remoteQueryMaxDistance), 16, 512,
                v -> draft.remoteQueryMaxDistance = v));
        yRight += ROW_HEIGHT + ROW_GAP;

        this.method_37063(class_4185.method_46430(
                class_2561.method_43471("galmemex.settings.clear_cache"),
                b -> openClearCacheConfirm())
                .method_46434(rightCol, yRight, COL_WIDTH, ROW_HEIGHT)
                .method_46431());

        // ---- Footer buttons ----
        int buttonY = this.panelTop + this.panelHeight - PANEL_PAD - BUTTON_H;
        // (328 - 24 - 8) / 2 = 148, so the two footer buttons line up with the two columns.
        int btnW = (this.panelWidth - PANEL_PAD * 2 - COL_GAP) / 2;
        // Cancel only closes, so the draft's edits are discarded.
        this.method_37063(class_4185.method_46430(class_5244.field_24335,
                b -> this.method_25419())
                .method_46434(leftCol, buttonY, btnW, BUTTON_H)
                .method_46431());

        this.method_37063(class_4185.method_46430(
                class_2561.method_43471("galmemex.settings.save"),
                b -> {
                    applyAndSave();
                    this.method_25419();
                })
                .method_46434(leftCol + btnW + COL_GAP, buttonY, btnW, BUTTON_H)
                .method_46431());
    }

    /**
     * Records a heading at (x, y) and returns the y of the first row below it, SECTION_H lower.
     */
    private int addSection(int x, int y, String key) {
        sectionLabels.add(new SectionLabel(x, y, class_2561.method_43471(key)));
        return y + SECTION_H;
    }

    /**
     * Paints back to front: panel fill and border, header bar, title, then headings. The
     * superclass call comes last, so the widgets are drawn after the panel.
     */
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Panel
        graphics.method_25294(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight,
                GuiTheme.PANEL_BG);
        graphics.method_49601(panelLeft, panelTop, panelWidth, panelHeight, GuiTheme.PANEL_BORDER);

        // Header bar
        graphics.method_25294(panelLeft, panelTop, panelLeft + panelWidth, panelTop + HEADER_H,
                GuiTheme.PANEL_HEADER);
        // The title is centred on the screen width, which matches the panel's centre up to integer
        // rounding because the panel is centred the same way.
        graphics.method_27534(this.field_22793, this.field_22785,
                this.field_22789 / 2, panelTop + 7, GuiTheme.TEXT);

        for (SectionLabel section : sectionLabels) {
            graphics.method_51439(this.field_22793, section.text(), section.x(), section.y(),
                    GuiTheme.ACCENT, false);
        }

        super.method_25394(graphics, mouseX, mouseY, delta);
    }

    /**
     * Hands the screen back to parent, which may be null; nothing happens if field_22787 is null.
     */
    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    /**
     * Pauses when there is no parent; otherwise follows the parent's answer.
     */
    @Override
    public boolean method_25421() {
        return parent == null || parent.method_25421();
    }

    private void openClearCacheConfirm() {
        if (this.field_22787 == null) {
            return;
        }
        // The callback gets the user's choice.
        this.field_22787.method_1507(new class_410(confirmed -> {
            if (confirmed) {
                // Only a confirmed choice clears the cache; the notice is sent only when
                // field_1724 is present.
                CacheManager.clearActiveWorldCache();
                if (this.field_22787.field_1724 != null) {
                    this.field_22787.field_1724.method_7353(
                            class_2561.method_43471("galmemex.cache.cleared"), true);
                }
            }
            // Either choice reopens this same instance, which lays out again from the surviving
            // draft.
            this.field_22787.method_1507(this);
        }, class_2561.method_43471("galmemex.settings.clear_cache_title"),
                class_2561.method_43471("galmemex.settings.clear_cache_msg")));
    }

    /**
     * Fields are copied into the shared instance returned by GalmemexConfig.get() instead of
     * replacing it. Holders of that instance therefore see the new values, and any field left out
     * of this list keeps its live value.
     */
    private void applyAndSave() {
        GalmemexConfig live = GalmemexConfig.get();
        live.previewEnabled = draft.previewEnabled;
        live.previewStyle = draft.previewStyle;
        live.showBlockInfo = draft.showBlockInfo;
        live.showBlockStages = draft.showBlockStages;
        live.inventoryContainerPreview = draft.inventoryContainerPreview;
        live.previewSize = draft.previewSize;
        live.maxPreviewRows = draft.maxPreviewRows;
        live.tooltipItemLimit = draft.tooltipItemLimit;
        live.highlightEnabled = draft.highlightEnabled;
        live.beamEnabled = draft.beamEnabled;
        live.waypointTimerEnabled = draft.waypointTimerEnabled;
        live.highlightDurationSeconds = draft.highlightDurationSeconds;
        live.waypointHudOffsetX = draft.waypointHudOffsetX;
        live.waypointHudOffsetY = draft.waypointHudOffsetY;
        // No widget edits highlightColor or cacheExpirationMinutes, so they are written back as
        // they were copied when the screen opened.
        live.highlightColor = draft.highlightColor;
        live.announceReady = draft.announceReady;
        live.prefillHeldItem = draft.prefillHeldItem;
        live.cacheExpirationMinutes = draft.cacheExpirationMinutes;
        live.remoteQueryMaxDistance = draft.remoteQueryMaxDistance;
        live.indexUnopenedLootChests = draft.indexUnopenedLootChests;
        GalmemexConfig.save();
    }

    /**
     * Builds an on/off cycling button that starts at initial; every flip passes the new Boolean to
     * setter.
     */
    private class_5676<Boolean> toggle(int x, int y, String translationKey,
                                       boolean initial, Consumer<Boolean> setter) {
        return class_5676.method_32613(initial)
                .method_32617(x, y, COL_WIDTH, ROW_HEIGHT,
                        class_2561.method_43471(translationKey), (b, v) -> setter.accept(v));
    }

    private class_357 intSlider(int x, int y, String translationKey, int initial,
                                int min, int max, IntConsumer setter) {
        // Maps initial onto the slider's 0..1 position, and max(1, …) avoids a division by zero
        // when min equals max. For previewSize at 20 in 8..32, the position is 12 / 24 = 0.5.
        double range = Math.max(1, max - min);
        return new class_357(x, y, COL_WIDTH, ROW_HEIGHT,
                class_2561.method_43473(), (initial - min) / range) {
            {
                // The constructor received an empty label, so this initializer sets the real one
                // straight away.
                this.method_25346();
            }

            @Override
            protected void method_25346() {
                this.method_25355(class_2561.method_43469(translationKey, sliderValue()));
            }

            @Override
            protected void method_25344() {
                // setter only ever receives the rounded integer, never the raw position.
                setter.accept(sliderValue());
            }

            private int sliderValue() {
                // Maps the position back to an integer: for 8..32, a position of 0.5 gives 8 +
                // round(12.0) = 20, and 0.52 gives 8 + round(12.48) = 20.
                return min + (int) Math.round(field_22753 * (max - min));
            }
        };
    }

    private record SectionLabel(int x, int y, class_2561 text) {}
}
