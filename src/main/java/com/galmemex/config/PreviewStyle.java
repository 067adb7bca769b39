package com.galmemex.config;

import java.util.Locale;

/** Look of the HUD container preview; the settings style button cycles through them. */
public enum PreviewStyle {
    TOOLTIP,
    PANEL;

    /**
     * Wraps from the last constant to the first, so PANEL goes back to TOOLTIP.
     */
    public PreviewStyle next() {
        return values()[(ordinal() + 1) % values().length];
    }

    public String translationKey() {
        return "galmemex.preview_style." + name().toLowerCase(Locale.ROOT);
    }
}
