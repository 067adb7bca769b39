/*
 * Defines the server's search-result payload: the echoed query followed by a count-prefixed list
 * of Hit rows. write emits the query, the hit count and each Hit in turn, and read rebuilds the
 * list in the same order as an unmodifiable copy. Each Hit holds an item id, an amount, a
 * StorageKey serialized by NetworkCodecs, a container name and a container type id.
 */
package com.galmemex.network.packet;

import com.galmemex.Galmemex;
import com.galmemex.index.StorageKey;
import com.galmemex.network.NetworkCodecs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Server → client search results for {@code query}.
 */
public record SearchResponseS2CPayload(String query, List<Hit> hits) implements class_8710 {
    public static final class_8710.class_9154<SearchResponseS2CPayload> TYPE =
        new class_8710.class_9154<>(class_2960.method_60655(Galmemex.MOD_ID, "search_response"));

    public static final class_9139<class_2540, SearchResponseS2CPayload> CODEC = class_9139.method_56437(
        (buf, value) -> value.write(buf),
        SearchResponseS2CPayload::read
    );

    private void write(class_2540 buf) {
        buf.method_10788(query, 128);
        // The count prefix tells read how many Hit records to decode. An empty list writes 0 and
        // decodes back to an empty list.
        buf.method_10804(hits.size());
        for (Hit hit : hits) hit.write(buf);
    }

    private static SearchResponseS2CPayload read(class_2540 buf) {
        String query = buf.method_10800(128);
        int size = buf.method_10816();
        // The list is presized from the wire count, and a negative count read from a malformed
        // buffer makes this constructor throw.
        List<Hit> hits = new ArrayList<>(size);
        for (int i = 0; i < size; i++) hits.add(Hit.read(buf));
        // List.copyOf returns an unmodifiable list, so receivers cannot add or remove decoded
        // hits.
        return new SearchResponseS2CPayload(query, List.copyOf(hits));
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    /**
     * One row.
     * <p>
     * {@code containerTypeId} is the id of the container's type; {@code containerName} is sent
     * as plain text, capped at 256 characters on the wire.
     */
    public record Hit(
        class_2960 itemId,
        int amount,
        StorageKey storageKey,
        String containerName,
        class_2960 containerTypeId
    ) {
        /**
         * The field order here is the wire layout, and Hit.read must pass its constructor
         * arguments in the same order.
         */
        private void write(class_2540 buf) {
            buf.method_10812(itemId);
            buf.method_10804(amount);
            NetworkCodecs.writeStorageKey(buf, storageKey);
            // The container name is capped at 256 characters on both write and read, so a longer
            // name fails to encode.
            buf.method_10788(containerName, 256);
            buf.method_10812(containerTypeId);
        }

        private static Hit read(class_2540 buf) {
            return new Hit(
                buf.method_10810(),
                buf.method_10816(),
                NetworkCodecs.readStorageKey(buf),
                buf.method_10800(256),
                buf.method_10810()
            );
        }

        /**
         * Wraps the name as literal text, so it is shown as-is and never looked up as a
         * translation key.
         */
        public class_2561 containerNameComponent() {
            return class_2561.method_43470(containerName);
        }
    }
}
