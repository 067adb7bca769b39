/*
 * Answers client-side storage queries from CacheManager's store, limited to
 * CacheManager.activeWorldId() whenever that id is non-empty, and adds entries built on the fly
 * from shulker boxes in the player's inventory. get falls through in order: exact key in the
 * store, then the ender entry, then live portable shulkers, then a scan by dimension and position.
 * Ender entries are matched by the "#ender:" world id prefix and, when a player exists, by owner.
 * Block entries are matched by exact world id.
 */
package com.galmemex.cache;

import com.galmemex.api.BuiltInContainerTypes;
import com.galmemex.api.StorageAccess;
import com.galmemex.index.ItemLocation;
import com.galmemex.index.ItemStackSnapshot;
import com.galmemex.index.StorageEntry;
import com.galmemex.index.StorageKey;
import com.galmemex.util.ContainerSupport;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

/**
 * Serves storage queries from the cache.
 */
@Environment(EnvType.CLIENT)
public final class CachedStorageAccess implements StorageAccess {
    @Override
    public Optional<StorageEntry> getPreview(class_5321<class_1937> dimension, class_2338 pos) {
        class_310 client = class_310.method_1551();
        // An ender chest position resolves to the player's cached ender entry, not to anything
        // stored at that position.
        if (client.field_1687 != null && ContainerSupport.isEnderChest(client.field_1687, pos)) {
            return findEnder();
        }
        if (client.field_1687 != null && client.field_1687.method_27983().equals(dimension)) {
            // When the client's world is in the requested dimension, each position from
            // lookupPositions is tried in turn and the first cached hit wins.
            for (class_2338 lookup : ContainerSupport.lookupPositions(client.field_1687, pos)) {
                Optional<StorageEntry> found = find(dimension, lookup);
                if (found.isPresent()) {
                    return found;
                }
            }
            return Optional.empty();
        }
        // For any other dimension, only the given position, passed through method_10062, is looked
        // up.
        return find(dimension, pos.method_10062());
    }

    @Override
    public List<ItemLocation> search(String query) {
        // A null or blank query becomes an empty needle, which lists every item of every entry in
        // scope.
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        String worldId = CacheManager.activeWorldId();
        List<ItemLocation> results = new ArrayList<>();
        for (StorageEntry entry : CacheManager.store().all()) {
            if (!worldId.isEmpty()) {
                String keyWorld = entry.key().worldId();
                // An empty active world id skips this filter; otherwise ender entries count only
                // if their world id starts with the active id plus "#ender:".
                boolean sameWorld = keyWorld.equals(worldId)
                        || (entry.key().isEnder()
                        && keyWorld.startsWith(worldId + "#ender:"));
                if (!sameWorld) {
                    continue;
                }
            }
            for (ItemStackSnapshot item : entry.items()) {
                if (!needle.isEmpty() && !matches(entry, item.itemId(), needle)) {
                    continue;
                }
                // One result per item snapshot, so an item held in two slots yields two locations.
                results.add(new ItemLocation(entry.key(), item.itemId(), item.count()));
            }
        }
        // Live shulker contents are appended after the cached results, with no world filter.
        for (StorageEntry portable : livePortableShulkers()) {
            for (ItemStackSnapshot item : portable.items()) {
                if (!needle.isEmpty() && !matches(portable, item.itemId(), needle)) {
                    continue;
                }
                results.add(new ItemLocation(portable.key(), item.itemId(), item.count()));
            }
        }
        return List.copyOf(results);
    }

    @Override
    public Optional<StorageEntry> get(StorageKey key) {
        Optional<StorageEntry> entry = CacheManager.store().get(key);
        if (entry.isPresent()) {
            return entry;
        }
        // An ender key missing from the store returns whatever ender entry findEnder picks, even
        // if that entry's key differs from the one asked for.
        if (key.isEnder()) {
            return findEnder();
        }
        if (key.isPortable()) {
            // Portable keys are compared with freshly built snapshots; this finds a match only
            // while the same shulker sits in the same slot, since those keys come from world id,
            // player and slot.
            for (StorageEntry portable : livePortableShulkers()) {
                if (portable.key().equals(key)) {
                    return Optional.of(portable);
                }
            }
            return Optional.empty();
        }
        // This last scan uses the active world rather than the key's own world id.
        return find(key.dimension(), key.pos());
    }

    private static Optional<StorageEntry> find(class_5321<class_1937> dimension, class_2338 pos) {
        String worldId = CacheManager.activeWorldId();
        for (StorageEntry entry : CacheManager.store().all()) {
            if (entry.key().isVirtual()) {
                continue;
            }
            // The first matching entry in the order of the store copy is returned.
            if (!worldId.isEmpty() && !entry.key().worldId().equals(worldId)) {
                continue;
            }
            if (!entry.key().dimension().equals(dimension) || !entry.key().pos().equals(pos)) {
                continue;
            }
            return Optional.of(entry);
        }
        return Optional.empty();
    }

    private static Optional<StorageEntry> findEnder() {
        class_310 client = class_310.method_1551();
        String worldId = CacheManager.activeWorldId();
        UUID playerId = client.field_1724 != null ? client.field_1724.method_5667() : null;
        for (StorageEntry entry : CacheManager.store().all()) {
            if (!entry.key().isEnder()) {
                continue;
            }
            if (!worldId.isEmpty() && !entry.key().worldId().startsWith(worldId + "#ender:")) {
                continue;
            }
            // With no player loaded, the owner check is skipped and the first ender entry of the
            // world is returned.
            if (playerId != null && !entry.key().isEnderOwnedBy(playerId)) {
                continue;
            }
            return Optional.of(entry);
        }
        return Optional.empty();
    }

    /** Live snapshots for shulker boxes currently in the player's inventory. */
    private static List<StorageEntry> livePortableShulkers() {
        class_310 client = class_310.method_1551();
        class_1657 player = client.field_1724;
        if (player == null) {
            return List.of();
        }
        String worldId = CacheManager.activeWorldId();
        // An empty active world id is replaced by "client" in the keys built below.
        if (worldId.isEmpty()) {
            worldId = "client";
        }
        List<StorageEntry> entries = new ArrayList<>();
        class_1263 inventory = player.method_31548();
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (!ContainerSupport.isShulkerBoxItem(stack)) {
                continue;
            }
            List<ItemStackSnapshot> items = ContainerSupport.snapshotContainerItem(stack);
            // Shulker boxes whose snapshot is empty produce no entry.
            if (items.isEmpty()) {
                continue;
            }
            // Each entry gets a fixed 9-column, 27-slot layout and is stamped with the current
            // time on every call.
            entries.add(new StorageEntry(
                    StorageKey.forPortableShulker(worldId, player.method_5667(), slot),
                    BuiltInContainerTypes.SHULKER_BOX.id(),
                    stack.method_7964(),
                    items,
                    9,
                    27,
                    Instant.now(),
                    true
            ));
        }
        return entries;
    }

    private static boolean matches(StorageEntry entry, class_2960 itemId, String needle) {
        // Case-insensitive substring search over the full id, its path, the container name and the
        // item's display name; for example, "dia" matches "minecraft:diamond" through both the id
        // and the path.
        String id = itemId.toString().toLowerCase(Locale.ROOT);
        String path = itemId.method_12832().toLowerCase(Locale.ROOT);
        String container = entry.name().getString().toLowerCase(Locale.ROOT);
        class_1792 item = class_7923.field_41178.method_10223(itemId);
        String itemName = new class_1799(item).method_7964().getString().toLowerCase(Locale.ROOT);
        return id.contains(needle) || path.contains(needle) || container.contains(needle) || itemName.contains(needle);
    }
}
