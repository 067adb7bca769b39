/*
 * Defines the server's handshake reply, which carries the server's own protocol version and an
 * acceptance flag. respondTo builds the reply from the version a client sent in
 * HandshakeC2SPayload.
 */
package com.galmemex.network.packet;

import com.galmemex.Galmemex;
import com.galmemex.network.NetworkConstants;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Server → client confirmation. The {@code accepted} flag tells the client whether the server
 * accepted the protocol version the client sent.
 */
public record HandshakeS2CPayload(int protocolVersion, boolean accepted) implements class_8710 {
    public static final class_8710.class_9154<HandshakeS2CPayload> TYPE =
        new class_8710.class_9154<>(class_2960.method_60655(Galmemex.MOD_ID, "handshake_s2c"));

    /**
     * Writes the version and then the flag, and decodes them in that same order into the
     * constructor, so both sides must agree on this field order.
     */
    public static final class_9139<class_2540, HandshakeS2CPayload> CODEC = class_9139.method_56435(
        class_9135.field_48550, HandshakeS2CPayload::protocolVersion,
        class_9135.field_48547, HandshakeS2CPayload::accepted,
        HandshakeS2CPayload::new
    );

    public static HandshakeS2CPayload respondTo(int clientProtocol) {
        // Acceptance is exact equality, with no range of compatible versions. For example, a
        // client sending 2 to a server at 3 gets accepted=false, and the reply still reports 3 as
        // the server's version.
        boolean accepted = clientProtocol == NetworkConstants.PROTOCOL_VERSION;
        return new HandshakeS2CPayload(NetworkConstants.PROTOCOL_VERSION, accepted);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
