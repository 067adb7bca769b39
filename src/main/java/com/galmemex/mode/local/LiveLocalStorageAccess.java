/*
 * Serves storage lookups on the client by running LiveLocalTracker on the MinecraftServer reached
 * through method_1576 and by reading the shared Indexes. tickPreview queues a reindex of the
 * targeted container as a server task and publishes the result into static volatile fields.
 * getPreview only reads that snapshot and never indexes anything itself. search first queues a
 * full rescan through ensureWorldIndexed and then answers from the index as it stands, so the
 * rescan's results may only appear in later searches.
 */
package com.galmemex.mode.local;

import com.galmemex.Galmemex;
import com.galmemex.api.StorageAccess;
import com.galmemex.index.Indexes;
import com.galmemex.index.ItemLocation;
import com.galmemex.index.StorageEntry;
import com.galmemex.index.StorageKey;
import com.galmemex.util.ContainerSupport;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public final class LiveLocalStorageAccess implements StorageAccess {
    /**
     * Set while a full rescan is queued or running; compareAndSet keeps at most one pending at a
     * time.
     */
    private static final AtomicBoolean SCAN_IN_PROGRESS = new AtomicBoolean(false);
    /**
     * previewCache, previewPos, previewDimension and previewCachedAtTick form one snapshot,
     * written together on the server task and cleared together by clearPreviewCache.
     */
    private static volatile StorageEntry previewCache = null;
    private static volatile class_2338 previewPos = null;
    private static volatile class_5321<class_1937> previewDimension = null;
    private static volatile boolean previewPending = false;
    private static volatile int previewCachedAtTick;

    @Override
    public Optional<StorageEntry> getPreview(class_5321<class_1937> dimension, class_2338 pos) {
        class_310 minecraft = class_310.method_1551();
        // The position is canonicalised so it can be compared with previewPos, which tickPreview
        // stores in canonical form.
        class_2338 look = minecraft.field_1687 != null
                ? ContainerSupport.canonicalPos(minecraft.field_1687, pos)
                : pos.method_10062();
        // Each volatile field is read once into a local, so the checks and the returned entry use
        // the same values.
        StorageEntry cached = previewCache;
        class_2338 cachedAt = previewPos;
        class_5321<class_1937> cachedDim = previewDimension;
        if (cached != null && cachedAt != null && cachedDim != null
                && cachedDim.equals(dimension) && cachedAt.equals(look)) {
            return Optional.of(cached);
        }
        return Optional.empty();
    }

    @Override
    public List<ItemLocation> search(String query) {
        ensureWorldIndexed();
        // A null query becomes an empty string.
        String needle = query == null ? "" : query;
        return Indexes.storage().items().search(needle);
    }

    @Override
    public Optional<StorageEntry> get(StorageKey key) {
        return Indexes.storage().get(key);
    }

    public static void tickPreview() {
        class_310 minecraft = class_310.method_1551();
        // A null field_1724 or field_1687, or a non-null field_1755, drops the snapshot.
        if (minecraft.field_1724 == null || minecraft.field_1687 == null || minecraft.field_1755 != null) {
            clearPreviewCache();
            return;
        }
        class_239 hit = minecraft.field_1765;
        if (!(hit instanceof class_3965 blockHit) || hit.method_17783() != class_239.class_240.field_1332) {
            clearPreviewCache();
            return;
        }
        class_2338 pos = blockHit.method_17777();
        if (ContainerSupport.resolveType(minecraft.field_1687, pos) == null) {
            clearPreviewCache();
            return;
        }

        class_5321<class_1937> dimension = minecraft.field_1687.method_27983();
        class_2338 lookPos = ContainerSupport.canonicalPos(minecraft.field_1687, pos);
        class_2338 cachedAt = previewPos;
        class_5321<class_1937> cachedDim = previewDimension;
        // While a request is queued, nothing new is sent and the existing snapshot is kept.
        if (previewPending) {
            return;
        }
        int tick = minecraft.field_1724.field_6012;
        boolean sameTarget = cachedAt != null
                && cachedDim != null
                && cachedDim.equals(dimension)
                && cachedAt.equals(lookPos)
                && previewCache != null;
        // The same target is refreshed at most every 20 ticks of field_6012. If it was stored at
        // tick 100, ticks 100 to 119 return here and tick 120 sends a new request. A null entry
        // makes sameTarget false, so it is retried on the next call.
        if (sameTarget && tick - previewCachedAtTick < 20) {
            return;
        }

        MinecraftServer server = minecraft.method_1576();
        class_3218 level = serverLevel(dimension);
        if (server == null || level == null) {
            clearPreviewCache();
            return;
        }

        // Set before queuing; the finally block on the server task clears it even if indexing
        // throws.
        previewPending = true;
        class_2338 requestPos = lookPos.method_10062();
        // For ender chests, the player is looked up by UUID on the server to index their ender
        // inventory; if that player is absent, the snapshot entry becomes null.
        boolean ender = ContainerSupport.isEnderChest(minecraft.field_1687, requestPos);
        UUID playerUuid = minecraft.field_1724.method_5667();
        server.execute(() -> {
            try {
                StorageEntry entry;
                if (ender) {
                    class_3222 serverPlayer = server.method_3760().method_14602(playerUuid);
                    entry = serverPlayer != null ? LiveLocalTracker.indexPlayerEnder(serverPlayer) : null;
                } else {
                    entry = LiveLocalTracker.indexPosition(level, requestPos);
                }
                previewCache = entry;
                previewPos = requestPos;
                previewDimension = dimension;
                previewCachedAtTick = tick;
            } finally {
                previewPending = false;
            }
        });
    }

    /**
     * Queues a rescan of the loaded chunks of every level, plus the player's ender inventory and
     * portable shulkers, and counts the indexed containers for the debug log. It returns at once
     * when no server is reachable or a rescan is already pending.
     */
    public static void ensureWorldIndexed() {
        MinecraftServer server = class_310.method_1551().method_1576();
        if (server == null) {
            return;
        }
        if (!SCAN_IN_PROGRESS.compareAndSet(false, true)) {
            return;
        }
        UUID playerUuid = class_310.method_1551().field_1724 != null
                ? class_310.method_1551().field_1724.method_5667()
                : null;
        server.execute(() -> {
            try {
                int total = 0;
                for (class_3218 level : server.method_3738()) {
                    total += LiveLocalTracker.indexLoadedChunks(level);
                }
                if (playerUuid != null) {
                    class_3222 serverPlayer = server.method_3760().method_14602(playerUuid);
                    if (serverPlayer != null) {
                        if (LiveLocalTracker.indexPlayerEnder(serverPlayer) != null) {
                            // The ender inventory counts as one container when indexing returns an
                            // entry.
                            total++;
                        }
                        total += LiveLocalTracker.indexPlayerPortableShulkers(serverPlayer);
                    }
                }
                Galmemex.LOGGER.debug("Indexed {} containers for search", total);
            } finally {
                // Released in finally, so a scan that throws does not block later ones.
                SCAN_IN_PROGRESS.set(false);
            }
        });
    }

    private static void clearPreviewCache() {
        previewCache = null;
        previewPos = null;
        previewDimension = null;
        previewPending = false;
        // MIN_VALUE marks that no tick is stored; sameTarget is false anyway while previewCache is
        // null.
        previewCachedAtTick = Integer.MIN_VALUE;
    }

    @Nullable
    private static class_3218 serverLevel(class_5321<class_1937> dimension) {
        MinecraftServer server = class_310.method_1551().method_1576();
        if (server == null) {
            return null;
        }
        return server.method_3847(dimension);
    }
}
