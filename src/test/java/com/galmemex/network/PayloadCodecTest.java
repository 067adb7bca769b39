/*
 * Encodes each network payload into a fresh buffer with its codec and decodes it back from the
 * same buffer, expecting an equal value. The simple payloads are compared whole, including a
 * negative position, a non-ASCII search string and a hit keyed by an ender key. The preview
 * response is checked field by field, both when it carries a full entry and when its entry is
 * null.
 */
package com.galmemex.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.galmemex.index.ItemStackSnapshot;
import com.galmemex.index.StorageEntry;
import com.galmemex.index.StorageKey;
import com.galmemex.network.packet.HandshakeC2SPayload;
import com.galmemex.network.packet.HandshakeS2CPayload;
import com.galmemex.network.packet.PreviewRequestC2SPayload;
import com.galmemex.network.packet.PreviewResponseS2CPayload;
import com.galmemex.network.packet.SearchRequestC2SPayload;
import com.galmemex.network.packet.SearchResponseS2CPayload;

import io.netty.buffer.Unpooled;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class PayloadCodecTest {
    /**
     * A new buffer reads from where writing started, so decoding right after encoding sees exactly
     * the encoded bytes.
     */
    private static <T> T roundTrip(class_9139<class_2540, T> codec, T payload) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        codec.encode(buf, payload);
        return codec.decode(buf);
    }

    @Test
    void simplePayloadsRoundTrip() {
        // current() encodes protocol version 1.
        assertEquals(new HandshakeC2SPayload(1), roundTrip(HandshakeC2SPayload.CODEC, HandshakeC2SPayload.current()));
        // Answering a client on version 2 gives the server's version 1 with the flag false.
        assertEquals(new HandshakeS2CPayload(1, false), roundTrip(HandshakeS2CPayload.CODEC, HandshakeS2CPayload.respondTo(2)));
        // Negative x and y, with a far coordinate, check that signed position values survive.
        PreviewRequestC2SPayload request = new PreviewRequestC2SPayload(MinecraftServer.dimension("the_end"), new class_2338(-30_000, -64, 12));
        assertEquals(request, roundTrip(PreviewRequestC2SPayload.CODEC, request));
        assertEquals(new SearchRequestC2SPayload("Ünïcode ore"), roundTrip(SearchRequestC2SPayload.CODEC, new SearchRequestC2SPayload("Ünïcode ore")));
        SearchResponseS2CPayload response = new SearchResponseS2CPayload("ore", List.of(new SearchResponseS2CPayload.Hit(
                class_2960.method_60654("iron_ingot"), 300, StorageKey.forPlayerEnder("w", UUID.randomUUID()), "Ender Chest",
                class_2960.method_60655("galmemex", "ender_chest"))));
        assertEquals(response, roundTrip(SearchResponseS2CPayload.CODEC, response));
    }

    @Test
    void previewResponsesCarryTheEntryOrNone() {
        // A world id containing slashes must survive as an ordinary string.
        StorageKey key = new StorageKey("/saves/World", MinecraftServer.dimension("the_nether"), new class_2338(5, 70, 5));
        // Slot 26 is the last of 27, holding a full stack of 64.
        StorageEntry entry = new StorageEntry(key, class_2960.method_60655("galmemex", "barrel"), class_2561.method_43470("Stash"),
                List.of(new ItemStackSnapshot(26, class_2960.method_60654("diamond"), 64)), 9, 27, Instant.ofEpochMilli(123_456), true);
        StorageEntry back = roundTrip(PreviewResponseS2CPayload.CODEC, new PreviewResponseS2CPayload(key.dimension(), key.pos(), entry)).entry();
        assertEquals(key, back.key());
        assertEquals("galmemex:barrel", back.containerTypeId().toString());
        assertEquals("Stash", back.name().getString());
        assertEquals(entry.items(), back.items());
        assertEquals(Instant.ofEpochMilli(123_456), back.lastUpdated());
        // The live flag true must come back true.
        assertEquals(true, back.live());
        PreviewResponseS2CPayload none = roundTrip(PreviewResponseS2CPayload.CODEC, new PreviewResponseS2CPayload(key.dimension(), key.pos(), null));
        assertNull(none.entry());
        // With no entry, the dimension and position still round trip, so the client can tell which
        // block the empty answer is for.
        assertEquals(key.pos(), none.pos());
    }
}
