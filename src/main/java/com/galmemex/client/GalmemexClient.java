/*
 * Sets up the client side. It registers the keybinds, the highlight world hooks and cache capture.
 * On platforms other than Fabric and NeoForge it also attaches GUI render, HUD render and client
 * tick handlers through Architectury events. Join and quit handlers reset the shared search,
 * highlight and connection state. Each tick advances the subsystems, keeps the tracking mode
 * matched to whether the session is integrated, announces readiness once per session, and drains
 * the overlay-toggle and search keybind presses.
 */
package com.galmemex.client;

import com.galmemex.Galmemex;
import com.galmemex.api.StorageAccess;
import com.galmemex.cache.BrokenStoragePruner;
import com.galmemex.cache.CacheCapture;
import com.galmemex.cache.CacheManager;
import com.galmemex.config.GalmemexConfig;
import com.galmemex.gui.SearchScreen;
import com.galmemex.highlight.ChestHighlighter;
import com.galmemex.highlight.HighlightWorldHooks;
import com.galmemex.mode.ConnectionDetector;
import com.galmemex.mode.ModeManager;
import com.galmemex.mode.TrackingMode;
import com.galmemex.mode.local.LiveLocalStorageAccess;
import com.galmemex.preview.ChestPreviewRenderer;
import com.galmemex.preview.ContainerItemHoverRenderer;
import com.galmemex.search.SearchSelection;

import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.platform.Platform;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;

@Environment(EnvType.CLIENT)
public final class GalmemexClient {
    /**
     * Becomes true the first time a tick sees a player and a non-EMPTY storage access. It is
     * cleared on both join and quit so the ready message can appear again in the next session.
     */
    private static boolean announcedReady;

    private GalmemexClient() {
    }

    public static void init() {
        GalmemexKeybinds.register();
        HighlightWorldHooks.register();
        CacheCapture.register();

        // These hooks are only driven through Architectury events on platforms other than Fabric and NeoForge.
        boolean architecturyGuiHooks = !Platform.isFabric() && !Platform.isNeoForge();
        if (architecturyGuiHooks) {
            ClientGuiEvent.RENDER_POST.register((screen, graphics, mouseX, mouseY, delta) ->
                    renderContainerItemHover(screen, graphics, mouseX, mouseY));
            ClientGuiEvent.RENDER_HUD.register((graphics, deltaTracker) -> {
                // The partial tick is read once and handed to both HUD renderers, so they draw
                // from the same value in a frame.
                float partialTick = deltaTracker.method_60637(false);
                ChestPreviewRenderer.renderHud(graphics, partialTick);
                ChestHighlighter.renderHud(graphics, partialTick);
            });
            ClientTickEvent.CLIENT_POST.register(GalmemexClient::onClientTick);
        }
        ClientPlayerEvent.CLIENT_PLAYER_JOIN.register(player -> onJoin());
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.register(player -> onQuit());

        Galmemex.LOGGER.info("Galmemex client initialized");
    }

    public static void renderContainerItemHover(
            class_437 screen,
            class_332 graphics,
            int mouseX,
            int mouseY) {
        // Only screens that are class_465 instances get the item hover rendering; any other screen
        // draws nothing here.
        if (screen instanceof class_465<?> containerScreen) {
            ContainerItemHoverRenderer.render(graphics, containerScreen, mouseX, mouseY);
        }
    }

    private static void onJoin() {
        class_310 mc = class_310.method_1551();
        // Selections, highlights and connection state are cleared before a mode is chosen, so
        // nothing from the previous world carries into this one.
        SearchSelection.clear();
        ChestHighlighter.clear();
        ConnectionDetector.reset();
        announcedReady = false;
        // When method_1576() is non-null, LIVE_LOCAL is set at once. Otherwise a handshake is
        // begun and the mode is left unchanged here.
        if (isIntegratedSingleplayer(mc)) {
            ModeManager.setMode(TrackingMode.LIVE_LOCAL, new LiveLocalStorageAccess());
        } else {
            ConnectionDetector.beginHandshake();
        }
    }

    private static void onQuit() {
        // Quit repeats the join-time clearing, and also tears down the cache and the mode so no
        // access object outlives the session.
        CacheManager.onQuit();
        ConnectionDetector.reset();
        ChestHighlighter.clear();
        SearchSelection.clear();
        ModeManager.reset();
        announcedReady = false;
    }

    public static void onClientTick(class_310 mc) {
        ChestHighlighter.tick();
        ConnectionDetector.tick();
        CacheCapture.tick(mc);
        BrokenStoragePruner.tick(mc);

        CacheManager.tick();

        // The mode is rechecked every tick while a player exists. An integrated session is forced
        // into LIVE_LOCAL. A LIVE_LOCAL mode left on a non-integrated session goes to
        // ConnectionDetector.enableCachedMode.
        if (mc.field_1724 != null) {
            if (isIntegratedSingleplayer(mc) && ModeManager.mode() != TrackingMode.LIVE_LOCAL) {
                ModeManager.setMode(TrackingMode.LIVE_LOCAL, new LiveLocalStorageAccess());
            }
            if (!isIntegratedSingleplayer(mc) && ModeManager.mode() == TrackingMode.LIVE_LOCAL) {
                ConnectionDetector.enableCachedMode();
            }
        }

        if (ModeManager.mode() == TrackingMode.LIVE_LOCAL) {
            LiveLocalStorageAccess.tickPreview();
        }

        // The announcement fires at most once per session. announcedReady is still set when
        // announceReady is off, so turning that option on mid-session does not announce late.
        if (mc.field_1724 != null && !announcedReady && ModeManager.access() != StorageAccess.EMPTY) {
            announcedReady = true;
            if (GalmemexConfig.get().announceReady) {
                mc.field_1724.method_7353(class_2561.method_43471("galmemex.ready_overlay"), true);
            }
        }

        // The while loop drains every queued press. For example, two presses in one tick toggle
        // twice, which leaves the setting as it was, but the config is still saved twice and two
        // messages are sent.
        while (GalmemexKeybinds.TOGGLE_OVERLAY.method_1436()) {
            GalmemexConfig.togglePreviewEnabled();
            boolean on = GalmemexConfig.get().previewEnabled;
            if (mc.field_1724 != null) {
                mc.field_1724.method_7353(
                        class_2561.method_43471(on
                                ? "galmemex.overlay.enabled"
                                : "galmemex.overlay.disabled"),
                        true);
            }
        }

        while (GalmemexKeybinds.OPEN_SEARCH.method_1436()) {
            // The search screen opens only when a player exists and mc.field_1755 is null; presses
            // that fail this check are consumed and dropped.
            if (mc.field_1724 != null && mc.field_1755 == null) {
                if (ModeManager.mode() == TrackingMode.LIVE_LOCAL) {
                    LiveLocalStorageAccess.ensureWorldIndexed();
                }
                // The search text stays empty unless prefillHeldItem is on and the held stack is
                // non-empty, in which case the stack's display name is used.
                String initial = "";
                if (GalmemexConfig.get().prefillHeldItem) {
                    class_1799 held = mc.field_1724.method_6047();
                    if (!held.method_7960()) {
                        initial = held.method_7964().getString();
                    }
                }
                mc.method_1507(new SearchScreen(initial));
            }
        }
    }

    /**
     * Any non-null method_1576() result counts as integrated singleplayer; this single test drives
     * both onJoin and the per-tick mode correction.
     */
    private static boolean isIntegratedSingleplayer(class_310 mc) {
        return mc.method_1576() != null;
    }
}
