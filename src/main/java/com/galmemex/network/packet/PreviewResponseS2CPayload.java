/*
 * Defines the server's answer to a preview request. It echoes the requested dimension and position
 * and carries a StorageEntry, or null when there is none. write and read encode the fields through
 * NetworkCodecs, with a boolean flag marking whether entry bytes follow.
 */
package com.galmemex.network.packet;

import com.galmemex.Galmemex;
import com.galmemex.index.StorageEntry;
import com.galmemex.network.NetworkCodecs;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

/**
 * Server → client response to a {@link PreviewRequestC2SPayload}. {@code entry} may be null;
 * a presence flag precedes it on the wire.
 */
public record PreviewResponseS2CPayload(
    class_5321<class_1937> dimension,
    class_2338 pos,
    @Nullable StorageEntry entry
) implements class_8710 {
    public static final class_8710.class_9154<PreviewResponseS2CPayload> TYPE =
        new class_8710.class_9154<>(class_2960.method_60655(Galmemex.MOD_ID, "preview_response"));

    public static final class_9139<class_2540, PreviewResponseS2CPayload> CODEC = class_9139.method_56437(
        (buf, value) -> value.write(buf),
        PreviewResponseS2CPayload::read
    );

    private void write(class_2540 buf) {
        NetworkCodecs.writeDimension(buf, dimension);
        NetworkCodecs.writeBlockPos(buf, pos);
        // The presence flag is written even when the entry is null, so a null entry costs one
        // boolean and the reader knows to stop after the position.
        buf.method_52964(entry != null);
        if (entry != null) NetworkCodecs.writeStorageEntry(buf, entry);
    }

    private static PreviewResponseS2CPayload read(class_2540 buf) {
        class_5321<class_1937> dim = NetworkCodecs.readDimension(buf);
        class_2338 pos = NetworkCodecs.readBlockPos(buf);
        // The flag decides the branch: true reads a StorageEntry, and false yields null without
        // consuming any more of the buffer.
        StorageEntry entry = buf.readBoolean() ? NetworkCodecs.readStorageEntry(buf) : null;
        return new PreviewResponseS2CPayload(dim, pos, entry);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
