/*
 * Entry point for the highlight feature's client world hooks; register forwards to
 * HighlightWorldHooksImpl.register, and the ExpectPlatform annotation marks it for per-platform
 * replacement.
 */
package com.galmemex.highlight;

import com.galmemex.highlight.fabric.HighlightWorldHooksImpl;

import dev.architectury.injectables.annotations.ExpectPlatform;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class HighlightWorldHooks {

    private HighlightWorldHooks() {}

    @ExpectPlatform
    public static void register() {
        HighlightWorldHooksImpl.register();
    }
}
