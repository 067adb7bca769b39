package com.galmemex.network;

/**
 * Network constants shared across the Galmemex channel.
 */
public final class NetworkConstants {

    /**
     * Galmemex wire protocol version.
     */
    public static final int PROTOCOL_VERSION = 1;

    /** How long the client waits for the handshake response. */
    public static final long HANDSHAKE_TIMEOUT_MS = 2000;

    /**
     * This class holds only constants and is never instantiated.
     */
    private NetworkConstants() {
    }
}
