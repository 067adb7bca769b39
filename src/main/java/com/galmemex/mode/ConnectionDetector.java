/*
 * Chooses, for a client session, whether storage data comes live from the server or from the local
 * cache. beginHandshake enables cached mode at once, records a deadline and sends a handshake
 * payload. handleResponse upgrades to LIVE_REMOTE only when the server accepts with the same
 * PROTOCOL_VERSION, and tick falls back to cached mode once the deadline passes with no reply. All
 * three share the static awaitingResponse flag and deadlineMs, and each abandons the handshake
 * through reset whenever class_310's method_1576 yields a server.
 */
package com.galmemex.mode;

import com.galmemex.Galmemex;
import com.galmemex.cache.CacheManager;
import com.galmemex.cache.CacheWorldIds;
import com.galmemex.cache.CachedStorageAccess;
import com.galmemex.mode.remote.LiveRemoteStorageAccess;
import com.galmemex.mode.remote.RemoteClientCache;
import com.galmemex.network.NetworkConstants;
import com.galmemex.network.packet.HandshakeC2SPayload;
import com.galmemex.network.packet.HandshakeS2CPayload;

import dev.architectury.networking.NetworkManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class ConnectionDetector {
    /**
     * True only between beginHandshake and the first response, timeout or reset; handleResponse
     * ignores payloads that arrive while it is false.
     */
    private static boolean awaitingResponse = false;
    /**
     * Wall-clock deadline in milliseconds, meaningful only while awaitingResponse is true.
     */
    private static long deadlineMs = 0L;

    private ConnectionDetector() {
    }

    public static void beginHandshake() {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.method_1576() != null) {
            reset();
            return;
        }
        awaitingResponse = true;
        deadlineMs = System.currentTimeMillis() + NetworkConstants.HANDSHAKE_TIMEOUT_MS;
        // Cached mode is enabled before sending, so the client has a working StorageAccess while
        // the reply is outstanding.
        enableCachedMode();
        NetworkManager.sendToServer(HandshakeC2SPayload.current());
        Galmemex.LOGGER.info("Sent Galmemex handshake to server");
    }

    public static void reset() {
        awaitingResponse = false;
        deadlineMs = 0L;
        RemoteClientCache.clear();
    }

    public static void handleResponse(HandshakeS2CPayload payload) {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.method_1576() != null) {
            reset();
            return;
        }
        if (!awaitingResponse) {
            return;
        }
        awaitingResponse = false;
        // Both conditions must hold: an accepting server with a different protocol version still
        // ends in cached mode.
        if (payload.accepted() && payload.protocolVersion() == NetworkConstants.PROTOCOL_VERSION) {
            ModeManager.setMode(TrackingMode.LIVE_REMOTE, new LiveRemoteStorageAccess());
            Galmemex.LOGGER.info("Handshake accepted — live remote mode enabled");
        } else {
            Galmemex.LOGGER.warn(
                    "Server Galmemex protocol incompatible (server={}, accepted={}), using cached mode",
                    payload.protocolVersion(),
                    payload.accepted()
            );
            enableCachedMode();
        }
    }

    public static void tick() {
        if (!awaitingResponse) {
            return;
        }
        class_310 minecraft = class_310.method_1551();
        if (minecraft.method_1576() != null) {
            reset();
            return;
        }
        if (minecraft.method_1562() == null) {
            reset();
            return;
        }
        if (System.currentTimeMillis() < deadlineMs) {
            return;
        }
        // Clearing the flag first turns a reply that arrives late into a no-op in handleResponse.
        awaitingResponse = false;
        enableCachedMode();
        Galmemex.LOGGER.info("Handshake timed out — enabling cached mode");
    }

    public static void enableCachedMode() {
        class_310 minecraft = class_310.method_1551();
        // When method_1576 yields a server, nothing changes and the current mode stays as it is.
        if (minecraft.method_1576() != null) {
            return;
        }
        CacheManager.onJoin(CacheWorldIds.current());
        ModeManager.setMode(TrackingMode.CACHED, new CachedStorageAccess());
    }
}
