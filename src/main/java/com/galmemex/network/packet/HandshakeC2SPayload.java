/*
 * Defines the client-to-server handshake payload, which carries only the client's protocol
 * version. current() fills in the local protocol constant, and HandshakeS2CPayload.respondTo
 * compares the received value against that same constant.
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
 * Client → server handshake. Server replies with {@link HandshakeS2CPayload}.
 */
public record HandshakeC2SPayload(int protocolVersion) implements class_8710 {
    /**
     * This id is what method_56479 returns, so each side can match incoming payloads of this kind
     * to CODEC.
     */
    public static final class_8710.class_9154<HandshakeC2SPayload> TYPE =
        new class_8710.class_9154<>(class_2960.method_60655(Galmemex.MOD_ID, "handshake_c2s"));

    /**
     * Single-field codec: the protocol version is the only value on the wire, and it is rebuilt
     * through the record constructor.
     */
    public static final class_9139<class_2540, HandshakeC2SPayload> CODEC = class_9139.method_56434(
        class_9135.field_48550, HandshakeC2SPayload::protocolVersion,
        HandshakeC2SPayload::new
    );

    public static HandshakeC2SPayload current() {
        return new HandshakeC2SPayload(NetworkConstants.PROTOCOL_VERSION);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
