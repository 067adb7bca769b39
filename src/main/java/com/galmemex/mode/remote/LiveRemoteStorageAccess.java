/*
 * Each lookup answers at once from RemoteClientCache and may also send a request packet. So a
 * first call for a new position or query returns whatever was already cached, possibly empty, and
 * later calls see what the server sent back. Positions are canonicalized against the client level
 * before both the cache lookup and the request, so the cache and its cooldown key see one position
 * per container.
 */
package com.galmemex.mode.remote;

import com.galmemex.api.StorageAccess;
import com.galmemex.index.ItemLocation;
import com.galmemex.index.StorageEntry;
import com.galmemex.index.StorageKey;
import com.galmemex.network.packet.PreviewRequestC2SPayload;
import com.galmemex.network.packet.SearchRequestC2SPayload;
import com.galmemex.util.ContainerSupport;

import dev.architectury.networking.NetworkManager;

import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_5321;

/**
 * Remote-mode implementation of {@link StorageAccess}. Reads from {@link RemoteClientCache}
 * only; never touches the server's live block state. Previews and searches are requested
 * from the server via packet, throttled by per-request cooldowns.
 */
@Environment(EnvType.CLIENT)
public final class LiveRemoteStorageAccess implements StorageAccess {
    /**
     * These are the minimum gaps in milliseconds between repeated preview requests for one
     * position and between re-sends of one search query.
     */
    private static final long PREVIEW_COOLDOWN_MS = 250L;
    private static final long SEARCH_COOLDOWN_MS = 150L;

    @Override
    public Optional<StorageEntry> getPreview(class_5321<class_1937> dimension, class_2338 pos) {
        class_2338 requestPos = canonicalizeClient(dimension, pos);
        class_310 minecraft = class_310.method_1551();
        boolean enderPreview = minecraft.field_1687 != null
                && ContainerSupport.isEnderChest(minecraft.field_1687, requestPos);
        // Ender chests share one cached entry regardless of position.
        Optional<StorageEntry> cached = enderPreview
                ? RemoteClientCache.getEnderEntry()
                : RemoteClientCache.getPreview(dimension, requestPos);
        // The cached value is returned whether or not a request goes out. A position is
        // re-requested at most once per 250 ms even when an entry is cached, so previews keep
        // refreshing while they are polled.
        if (RemoteClientCache.shouldRequestPreview(dimension, requestPos, PREVIEW_COOLDOWN_MS)) {
            NetworkManager.sendToServer(new PreviewRequestC2SPayload(dimension, requestPos));
        }
        return cached;
    }

    @Override
    public List<ItemLocation> search(String query) {
        // Null becomes the empty query here and again in the cache, so both agree on the cooldown
        // key.
        String normalized = query == null ? "" : query;
        if (RemoteClientCache.shouldRequestSearch(normalized, SEARCH_COOLDOWN_MS)) {
            NetworkManager.sendToServer(new SearchRequestC2SPayload(normalized));
        }
        // The hits come from the last accepted response. A newly typed query has already emptied
        // them inside shouldRequestSearch.
        return RemoteClientCache.searchHits();
    }

    @Override
    public Optional<StorageEntry> get(StorageKey key) {
        Optional<StorageEntry> cached = RemoteClientCache.getEntry(key);
        // Virtual keys never trigger a preview request; they are answered from the cache alone.
        if (cached.isPresent() || key.isVirtual()) {
            return cached;
        }
        // The preview result is discarded and the call serves only to send a request. The second
        // read finds the entry only if it is already in the cache by then.
        getPreview(key.dimension(), key.pos());
        return RemoteClientCache.getEntry(key);
    }

    /**
     * Canonicalizing needs the client level, so it applies only when that level is in the
     * requested dimension. Otherwise the position just goes through method_10062.
     */
    private static class_2338 canonicalizeClient(class_5321<class_1937> dimension, class_2338 pos) {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1687 != null && minecraft.field_1687.method_27983().equals(dimension)) {
            return ContainerSupport.canonicalPos(minecraft.field_1687, pos);
        }
        return pos.method_10062();
    }
}
