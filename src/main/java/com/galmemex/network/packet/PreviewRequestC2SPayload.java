/*
 * Defines the client's request for a preview of one block position in one dimension. Its codec
 * hands both fields to NetworkCodecs helpers, and PreviewResponseS2CPayload echoes the same
 * dimension and position back ahead of the entry it returns.
 */
package com.galmemex.network.packet;

import com.galmemex.Galmemex;
import com.galmemex.network.NetworkCodecs;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Client asks the server to look up the contents of the block at {@code pos} in
 * {@code dimension}.
 */
public record PreviewRequestC2SPayload(
    class_5321<class_1937> dimension,
    class_2338 pos
) implements class_8710 {
    public static final class_8710.class_9154<PreviewRequestC2SPayload> TYPE =
        new class_8710.class_9154<>(class_2960.method_60655(Galmemex.MOD_ID, "preview_request"));

    /**
     * The encoder and decoder delegate to the private write/read pair below, so the byte layout is
     * defined in one place.
     */
    public static final class_9139<class_2540, PreviewRequestC2SPayload> CODEC = class_9139.method_56437(
        (buf, value) -> value.write(buf),
        PreviewRequestC2SPayload::read
    );

    /**
     * Dimension goes first, then position. read must consume them in the same order because the
     * buffer holds no field markers.
     */
    private void write(class_2540 buf) {
        NetworkCodecs.writeDimension(buf, dimension);
        NetworkCodecs.writeBlockPos(buf, pos);
    }

    private static PreviewRequestC2SPayload read(class_2540 buf) {
        return new PreviewRequestC2SPayload(NetworkCodecs.readDimension(buf), NetworkCodecs.readBlockPos(buf));
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
