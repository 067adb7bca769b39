/*
 * Runs a dedicated server session with no join. It places a named chest nearby and another chest
 * 200 blocks out, and uses send commands that stand in for a client's payloads. The checks cover
 * the handshake reply, the preview and search answers for the near chest, the dropping of a second
 * search inside the throttle window, and a preview past range that answers with a null entry.
 */
package com.galmemex;

import static com.galmemex.LiveIndexingTest.between;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** On the dedicated server start, a connected client's requests are answered with the registered payload types. */
class DedicatedServerTest {
    @TempDir
    Path gameDir;

    @Test
    void dedicatedServerAnswersRequests() {
        // Both searches are sent in the same tick, so the second falls inside the throttle window.
        // The 150 ms sleep lets that window pass before the last preview.
        String out = Session.run(gameDir, """
                place 0 64 2 chest name=Vault
                put 0 64 2 0 diamond 5
                place 200 64 0 chest
                put 200 64 0 0 coal 2
                send handshake
                tick
                send preview 0 64 2
                send search diamond
                send search vault
                tick
                sleep 150
                send preview 200 64 0
                tick
                """, "--server");
        // The server answers the player named Player with protocol version 1 and accepted=true.
        assertTrue(out.contains("[payload to Player] HandshakeS2CPayload[protocolVersion=1, accepted=true]"), out);
        String first = between(out, "> send preview 0 64 2", "> sleep 150");
        assertTrue(first.contains("PreviewResponseS2CPayload[dimension=minecraft:overworld, pos=[0, 64, 2], entry=StorageEntry{"), first);
        assertTrue(first.contains("itemId=minecraft:diamond") && first.contains("name=\"Vault\""), first);
        assertTrue(first.contains("SearchResponseS2CPayload[query=diamond, hits=[Hit[itemId=minecraft:diamond, amount=5"), first);
        assertFalse(first.contains("query=vault"), "a second search in the same 100 ms is dropped\n" + first);
        // The chest at x=200 lies farther away than the 128-block default remote range, so the
        // response keeps the position but has no entry.
        assertTrue(out.contains("PreviewResponseS2CPayload[dimension=minecraft:overworld, pos=[200, 64, 0], entry=null]"), "too far away");
    }
}
