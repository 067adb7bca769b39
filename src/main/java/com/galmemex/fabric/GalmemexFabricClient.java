package com.galmemex.fabric;

import com.galmemex.client.GalmemexClient;
import com.galmemex.highlight.ChestHighlighter;
import com.galmemex.preview.ChestPreviewRenderer;
import com.galmemex.preview.ContainerItemHoverRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_465;

/**
 * Fabric client entrypoint. Registers all client-side callbacks for HUD
 * rendering, tick handling, screen hooks and tooltip suppression.
 */
public final class GalmemexFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // HUD: chest preview and highlighter overlays
        HudRenderCallback.EVENT.register((drawContext, renderTickCounter) -> {
            // One tickDelta is read per frame and shared, so both overlays interpolate from the
            // same partial tick.
            float tickDelta = renderTickCounter.method_60637(false);
            // Draw order matters: the preview goes down first, so the highlighter overlay is
            // painted on top of it.
            ChestPreviewRenderer.renderHud(drawContext, tickDelta);
            ChestHighlighter.renderHud(drawContext, tickDelta);
        });

        // Client tick
        ClientTickEvents.END_CLIENT_TICK.register(GalmemexClient::onClientTick);

        // Screen attach: register hover/render callbacks for handled screens
        ScreenEvents.BEFORE_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // Container item hover overlay
            if (screen instanceof class_465<?>) {
                // Registered on this screen instance only, so the hover overlay runs just while
                // that screen renders and goes away with it.
                ScreenEvents.afterRender(screen).register((s, drawContext, mouseX, mouseY, tickDelta) ->
                        GalmemexClient.renderContainerItemHover(s, drawContext, mouseX, mouseY));
            }
        });

        // Suppress vanilla tooltips when the container item hover renderer asks for it
        ItemTooltipCallback.EVENT.register((stack, context, tooltipType, lines) -> {
            // Clearing removes every line already in the list, not only vanilla ones, leaving the
            // tooltip empty for that stack.
            if (ContainerItemHoverRenderer.shouldSuppressVanillaTooltip(stack)) {
                lines.clear();
            }
        });
    }
}
