/*
 * Checks that the tracking mode ModeManager reports after ConnectionDetector handles a server
 * handshake response, with each response preceded by a fresh beginHandshake(). The client's
 * current protocol is 1, as PayloadCodecTest shows for HandshakeC2SPayload.current(). LIVE_REMOTE
 * is reached only by respondTo(1); a response saying version 2, even with its flag set, or a reply
 * to a version-2 client leaves the mode CACHED.
 */
package com.galmemex.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galmemex.network.packet.HandshakeS2CPayload;

import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HandshakeTest {
    @Test
    void onlyTheSameProtocolVersionTurnsLiveRemoteModeOn(@TempDir Path gameDir) {
        Platform.setup(Env.CLIENT, gameDir);
        ConnectionDetector.beginHandshake();
        ConnectionDetector.handleResponse(new HandshakeS2CPayload(2, true));
        assertEquals(TrackingMode.CACHED, ModeManager.mode());

        ConnectionDetector.beginHandshake();
        // According to PayloadCodecTest, respondTo(2) builds (1, false): the server's own version
        // with the flag cleared because the requested version differed.
        ConnectionDetector.handleResponse(HandshakeS2CPayload.respondTo(2));
        assertEquals(TrackingMode.CACHED, ModeManager.mode());

        ConnectionDetector.beginHandshake();
        ConnectionDetector.handleResponse(HandshakeS2CPayload.respondTo(1));
        assertEquals(TrackingMode.LIVE_REMOTE, ModeManager.mode());
    }
}
