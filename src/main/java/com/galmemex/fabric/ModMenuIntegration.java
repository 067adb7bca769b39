package com.galmemex.fabric;

import com.galmemex.gui.SettingsScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Advertises Galmemex's settings screen to Mod Menu via its
 * {@link ModMenuApi}.
 */
public final class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The factory's argument becomes the parent screen that SettingsScreen returns to when
        // closed.
        return SettingsScreen::new;
    }
}
