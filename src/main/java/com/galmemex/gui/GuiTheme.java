/*
 * Holds the ARGB colours the GUI draws with and maps each tracking mode to its status colour.
 */
package com.galmemex.gui;

import com.galmemex.mode.TrackingMode;

/**
 * Shared colour palette for the Galmemex GUI.
 */
public final class GuiTheme {

    private GuiTheme() {}

    /**
     * Values are 0xAARRGGBB: PANEL_BG's alpha of 0xF0 leaves the panel slightly see-through, and
     * ACCENT_SOFT is ACCENT at alpha 0x55.
     */
    public static final int PANEL_BG = 0xF0161620;
    public static final int PANEL_HEADER = 0xFF1C1C2A;
    public static final int PANEL_BORDER = 0xFF4A4A62;
    public static final int PANEL_INNER = 0xFF0E0E14;
    public static final int ACCENT = 0xFF6C8CFF;
    public static final int ACCENT_SOFT = 0x556C8CFF;

    public static final int TEXT = 0xFFE8E8F0;
    public static final int TEXT_DIM = 0xFF9AA0B4;
    public static final int TEXT_MUTED = 0xFF6E7488;

    public static final int LIVE = 0xFF55DD77;
    public static final int CACHED = 0xFFFFB040;
    public static final int REMOTE = 0xFF55C0FF;
    public static final int DANGER = 0xFFFF6A6A;

    public static final int SLOT = 0xFF2A2A38;
    public static final int SLOT_HOVER = 0xFF3A4A6A;
    public static final int ROW_ALT = 0x18000000;
    public static final int ROW_HOVER = 0x553A5A8A;

    /**
     * The switch has no default, so adding a TrackingMode constant stops this compiling until the
     * constant gets a colour.
     */
    public static int modeColor(TrackingMode mode) {
        return switch (mode) {
            case LIVE_LOCAL -> LIVE;
            case LIVE_REMOTE -> REMOTE;
            case CACHED -> CACHED;
        };
    }
}
