/*
 * Platform-side register for HighlightWorldHooks; its body is empty, so calling it registers
 * nothing.
 */
package com.galmemex.highlight.fabric;

public final class HighlightWorldHooksImpl {

    private HighlightWorldHooksImpl() {}

    public static void register() {}
}
