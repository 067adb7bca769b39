/*
 * Keeps the storage index in step with live world state. indexPosition snapshots one container
 * block into a StorageEntry under the key from keyFor, and removes that key when the position no
 * longer qualifies. indexPlayerEnder and indexPlayerPortableShulkers index a player's ender
 * inventory and carried shulker boxes under player-scoped keys. indexLoadedChunks sweeps block
 * entities near players through indexPosition, while removePosition and removeChunk drop entries.
 * All writes go to the shared Indexes.storage() store, and keys carry a world id from worldId, or
 * "local" for player keys when the level reports no server.
 */
package com.galmemex.mode.local;

import com.galmemex.api.BuiltInContainerTypes;
import com.galmemex.api.ContainerType;
import com.galmemex.config.GalmemexConfig;
import com.galmemex.index.Indexes;
import com.galmemex.index.ItemStackSnapshot;
import com.galmemex.index.StorageEntry;
import com.galmemex.index.StorageKey;
import com.galmemex.util.ContainerSupport;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1275;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2818;
import net.minecraft.class_3215;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public final class LiveLocalTracker {
    private LiveLocalTracker() {
    }

    /**
     * Works on the canonical position, so every position that canonicalPos maps to the same place
     * shares one key. Ender chest blocks return null and leave the index untouched, because their
     * contents are stored under the player key by indexPlayerEnder. Any other position that stops
     * qualifying has its key removed and returns null, so re-indexing a broken or replaced
     * container clears its stale entry. Qualifying positions have a type, a resolvable inventory,
     * and are not unopened loot when the config disallows that. Otherwise a fresh snapshot stamped
     * with the current time is stored and returned.
     */
    @Nullable
    public static StorageEntry indexPosition(class_3218 level, class_2338 pos) {
        class_2338 canonicalPos = ContainerSupport.canonicalPos(level, pos);
        if (ContainerSupport.isEnderChest(level, canonicalPos)) {
            return null;
        }
        ContainerType type = ContainerSupport.resolveType(level, canonicalPos);
        if (type == null) {
            Indexes.storage().remove(keyFor(level, canonicalPos));
            return null;
        }

        // Unopened loot containers are skipped (and dropped from the index) unless the config
        // allows indexing them.
        if (!GalmemexConfig.get().indexUnopenedLootChests
                && ContainerSupport.hasUnopenedLootTable(level, canonicalPos)) {
            Indexes.storage().remove(keyFor(level, canonicalPos));
            return null;
        }

        class_1263 inventory = ContainerSupport.resolveContainer(level, canonicalPos);
        if (inventory == null) {
            Indexes.storage().remove(keyFor(level, canonicalPos));
            return null;
        }

        List<ItemStackSnapshot> items = ContainerSupport.snapshotItems(inventory);
        // A custom name on the container takes precedence over the type's default name; see
        // resolveName.
        class_2561 displayName = resolveName(level, canonicalPos, type);
        StorageEntry entry = new StorageEntry(
                keyFor(level, canonicalPos),
                type.id(),
                displayName,
                items,
                ContainerSupport.previewColumns(inventory),
                inventory.method_5439(),
                Instant.now(),
                true
        );
        Indexes.storage().put(entry);
        return entry;
    }

    /**
     * Snapshots the player's ender inventory under the player-scoped key from enderKey, so the
     * entry is independent of any ender chest block position and always uses the built-in ender
     * chest type and name.
     */
    @Nullable
    public static StorageEntry indexPlayerEnder(class_3222 player) {
        class_1263 inventory = ContainerSupport.resolveEnderInventory(player);
        List<ItemStackSnapshot> items = ContainerSupport.snapshotItems(inventory);
        StorageKey key = enderKey(player);
        StorageEntry entry = new StorageEntry(
                key,
                BuiltInContainerTypes.ENDER_CHEST.id(),
                BuiltInContainerTypes.ENDER_CHEST.displayName(),
                items,
                ContainerSupport.previewColumns(inventory),
                inventory.method_5439(),
                Instant.now(),
                true
        );
        Indexes.storage().put(entry);
        return entry;
    }

    /**
     * Indexes every non-empty shulker box in the player's own inventory as a portable storage
     * entry, after dropping the player's previous portable entries. Returns the number indexed.
     */
    public static int indexPlayerPortableShulkers(class_3222 player) {
        // Clearing first means a shulker that was moved, emptied or dropped since the last call
        // leaves no stale entry. Keys are per slot, so a shulker moved to another slot is re-added
        // under a new key.
        removePlayerPortables(player.method_5667());
        MinecraftServer server = player.method_37908().method_8503();
        // Falls back to "local" when the level reports no server, the same as enderKey.
        String world = server != null ? worldId(server) : "local";
        int indexed = 0;
        class_1263 inventory = player.method_31548();
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (!ContainerSupport.isShulkerBoxItem(stack)) {
                continue;
            }
            List<ItemStackSnapshot> items = ContainerSupport.snapshotContainerItem(stack);
            // Empty shulkers get no entry and do not count toward the returned number.
            if (items.isEmpty()) {
                continue;
            }
            StorageKey key = StorageKey.forPortableShulker(world, player.method_5667(), slot);
            // Uses the stack's own name and fixed numbers in place of the per-inventory
            // previewColumns and method_5439 values that indexPosition passes.
            StorageEntry entry = new StorageEntry(
                    key,
                    BuiltInContainerTypes.SHULKER_BOX.id(),
                    stack.method_7964(),
                    items,
                    9,
                    27,
                    Instant.now(),
                    true
            );
            Indexes.storage().put(entry);
            indexed++;
        }
        return indexed;
    }

    public static void removePlayerPortables(UUID playerUuid) {
        Indexes.storage().removePortablesOwnedBy(playerUuid);
    }

    /**
     * Ender chest positions are ignored, as in indexPosition, because no position-keyed entry is
     * ever stored for them here.
     */
    public static void removePosition(class_3218 level, class_2338 pos) {
        class_2338 canonicalPos = ContainerSupport.canonicalPos(level, pos);
        if (ContainerSupport.isEnderChest(level, canonicalPos)) {
            return;
        }
        Indexes.storage().remove(keyFor(level, canonicalPos));
    }

    /**
     * Returns the count the store reports for entries it removed in that dimension and chunk.
     */
    public static int removeChunk(class_3218 level, int chunkX, int chunkZ) {
        return Indexes.storage().removeInChunk(level.method_27983(), chunkX, chunkZ);
    }

    /**
     * Scans a square of chunks around each player in this level, skipping chunks that method_12123
     * rejects, and indexes every container block entity found. Returns how many indexPosition
     * calls produced an entry. Where players' squares overlap, a container in the overlap is
     * indexed and counted once per player.
     */
    public static int indexLoadedChunks(class_3218 level) {
        int changed = 0;
        class_3215 chunkSource = level.method_14178();
        for (class_3222 player : level.method_18456()) {
            class_2338 playerPos = player.method_24515();
            // The arithmetic shift floors block coordinates to chunk coordinates: x = 37 gives
            // chunk 2, and x = -1 gives chunk -1. With radius 8, a player in chunk 2 covers chunks
            // -6 to 10 on that axis, a 17 by 17 square in all.
            int centerChunkX = playerPos.method_10263() >> 4;
            int centerChunkZ = playerPos.method_10260() >> 4;
            int radius = 8;
            for (int chunkX = centerChunkX - radius; chunkX <= centerChunkX + radius; chunkX++) {
                for (int chunkZ = centerChunkZ - radius; chunkZ <= centerChunkZ + radius; chunkZ++) {
                    if (!chunkSource.method_12123(chunkX, chunkZ)) {
                        continue;
                    }
                    class_2818 chunk = level.method_8497(chunkX, chunkZ);
                    for (class_2586 blockEntity : chunk.method_12214().values()) {
                        class_2338 pos = blockEntity.method_11016();
                        if (ContainerSupport.isSecondaryChestHalf(level, pos)) {
                            continue;
                        }
                        if (ContainerSupport.isEnderChest(level, pos)) {
                            continue;
                        }
                        // This check keeps non-container block entities from reaching
                        // indexPosition, which would otherwise issue a remove for their key.
                        if (ContainerSupport.resolveType(level, pos) == null) {
                            continue;
                        }
                        if (indexPosition(level, pos) != null) {
                            changed++;
                        }
                    }
                }
            }
        }
        return changed;
    }

    /**
     * worldId is called on the level's server directly, with none of the "local" fallback that
     * enderKey has.
     */
    public static StorageKey keyFor(class_3218 level, class_2338 pos) {
        return new StorageKey(worldId(level.method_8503()), level.method_27983(), pos.method_10062());
    }

    public static StorageKey enderKey(class_1657 player) {
        MinecraftServer server = player.method_37908().method_8503();
        String world = server != null ? worldId(server) : "local";
        return StorageKey.forPlayerEnder(world, player.method_5667());
    }

    /**
     * Normalizing the path before turning it into text means two spellings of the same folder,
     * such as one with "." segments, yield the same id.
     */
    public static String worldId(MinecraftServer server) {
        return server.method_27050(class_5218.field_24188).normalize().toString();
    }

    /**
     * Uses the block entity's own name when it is a class_1275 whose method_16914 returns true.
     * Otherwise, including when no block entity is found, it uses the type's default display name.
     */
    private static class_2561 resolveName(class_1937 level, class_2338 pos, ContainerType type) {
        class_2586 blockEntity = level.method_8321(pos);
        if (blockEntity instanceof class_1275 nameable && nameable.method_16914()) {
            return nameable.method_5476();
        }
        return type.displayName();
    }
}
