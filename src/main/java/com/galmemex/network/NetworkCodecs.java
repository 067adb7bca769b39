/*
 * Reads and writes the mod's payload fields on class_2540 buffers: dimensions, storage keys, item
 * snapshots, full storage entries and block positions. Each read method consumes fields in exactly
 * the order its write method emits them, so changing one side without the other misreads every
 * later field.
 */
package com.galmemex.network;

import com.galmemex.index.ItemStackSnapshot;
import com.galmemex.index.StorageEntry;
import com.galmemex.index.StorageKey;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

/**
 * Shared buffer read/write helpers used by the Galmemex custom payloads.
 */
public final class NetworkCodecs {

    private NetworkCodecs() {}

    public static void writeDimension(class_2540 buf, class_5321<class_1937> dimension) {
        buf.method_10812(dimension.method_29177());
    }

    /**
     * Rebuilds the dimension key in the class_7924.field_41223 registry from the identifier
     * written by writeDimension.
     */
    public static class_5321<class_1937> readDimension(class_2540 buf) {
        return class_5321.method_29179(class_7924.field_41223, buf.method_10810());
    }

    public static void writeStorageKey(class_2540 buf, StorageKey key) {
        // The worldId string is capped at 512 on both write and read; the limits must stay equal.
        buf.method_10788(key.worldId(), 512);
        writeDimension(buf, key.dimension());
        buf.method_10807(key.pos());
    }

    public static StorageKey readStorageKey(class_2540 buf) {
        return new StorageKey(buf.method_10800(512), readDimension(buf), buf.method_10811());
    }

    public static void writeItemSnapshot(class_2540 buf, ItemStackSnapshot item) {
        buf.method_10804(item.slot());
        buf.method_10812(item.itemId());
        buf.method_10804(item.count());
    }

    public static ItemStackSnapshot readItemSnapshot(class_2540 buf) {
        // Arguments follow the write order: slot, item id, count.
        return new ItemStackSnapshot(buf.method_10816(), buf.method_10810(), buf.method_10816());
    }

    public static void writeStorageEntry(class_2540 buf, StorageEntry entry) {
        writeStorageKey(buf, entry.key());
        buf.method_10812(entry.containerTypeId());
        // Only the name's getString() text is sent, capped at 256. The reader rebuilds a
        // class_2561 from that text with method_43470.
        buf.method_10788(entry.name().getString(), 256);
        buf.method_10804(entry.columns());
        buf.method_10804(entry.slotCount());
        // The timestamp travels as epoch milliseconds and comes back through Instant.ofEpochMilli,
        // so precision finer than a millisecond is dropped.
        buf.method_52974(entry.lastUpdated().toEpochMilli());
        buf.method_52964(entry.live());
        List<ItemStackSnapshot> items = entry.items();
        // The item count comes before the items, so the reader knows how many snapshots to read
        // and can presize its list.
        buf.method_10804(items.size());
        for (ItemStackSnapshot item : items) {
            writeItemSnapshot(buf, item);
        }
    }

    public static StorageEntry readStorageEntry(class_2540 buf) {
        StorageKey key = readStorageKey(buf);
        var typeId = buf.method_10810();
        class_2561 name = class_2561.method_43470(buf.method_10800(256));
        int columns = buf.method_10816();
        int slotCount = buf.method_10816();
        var updated = Instant.ofEpochMilli(buf.readLong());
        boolean live = buf.readBoolean();
        int size = buf.method_10816();
        ArrayList<ItemStackSnapshot> items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            items.add(readItemSnapshot(buf));
        }
        return new StorageEntry(key, typeId, name, items, columns, slotCount, updated, live);
    }

    /**
     * Same encoding writeStorageKey uses for a key's pos.
     */
    public static void writeBlockPos(class_2540 buf, class_2338 pos) {
        buf.method_10807(pos);
    }

    public static class_2338 readBlockPos(class_2540 buf) {
        return buf.method_10811();
    }
}
