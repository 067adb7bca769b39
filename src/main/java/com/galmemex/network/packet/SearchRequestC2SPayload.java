/*
 * Defines the client's search request, a single query string. The server answers with a
 * SearchResponseS2CPayload that echoes the same query.
 */
package com.galmemex.network.packet;

import com.galmemex.Galmemex;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Client asks the server to search for {@code query}. The server answers with a
 * {@link SearchResponseS2CPayload}.
 */
public record SearchRequestC2SPayload(String query) implements class_8710 {
    public static final class_8710.class_9154<SearchRequestC2SPayload> TYPE =
        new class_8710.class_9154<>(class_2960.method_60655(Galmemex.MOD_ID, "search_request"));

    /**
     * The query is written and read with the same 128-character limit, so a longer query fails
     * when it is encoded rather than being truncated.
     */
    public static final class_9139<class_2540, SearchRequestC2SPayload> CODEC = class_9139.method_56437(
        (buf, value) -> buf.method_10788(value.query(), 128),
        buf -> new SearchRequestC2SPayload(buf.method_10800(128))
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
