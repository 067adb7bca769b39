/*
 * Keeps the storage index in step with block placement, block breaking, chunk loading and
 * container menus, passing each change to LiveLocalTracker. register hooks the handlers into
 * Architectury events, and the two block handlers return pass, so they never cancel the event. The
 * open and close handlers share LAST_OPENED, keyed by player UUID, so a position found when a menu
 * opens is reused when it closes. In that map, ENDER_SENTINEL stands for the player's ender
 * inventory. When the server stops, the map and all indexes are cleared.
 */
package com.galmemex.mode.local;

import com.galmemex.Galmemex;
import com.galmemex.index.Indexes;
import com.galmemex.index.StorageKey;
import com.galmemex.util.ContainerSupport;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.BlockEvent;
import dev.architectury.event.events.common.ChunkEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.utils.value.IntValue;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2336;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2791;
import net.minecraft.class_2818;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public final class LiveLocalEvents {
    /**
     * Maps a player's UUID to the canonical position of the container whose menu they last opened,
     * or to ENDER_SENTINEL. Entries are removed on close.
     */
    private static final Map<UUID, class_2338> LAST_OPENED = new ConcurrentHashMap<>();

    private LiveLocalEvents() {
    }

    public static void register() {
        BlockEvent.PLACE.register(LiveLocalEvents::onPlace);
        BlockEvent.BREAK.register(LiveLocalEvents::onBreak);
        ChunkEvent.LOAD_DATA.register(LiveLocalEvents::onChunkLoad);
        PlayerEvent.OPEN_MENU.register(LiveLocalEvents::onOpenMenu);
        PlayerEvent.CLOSE_MENU.register(LiveLocalEvents::onCloseMenu);
        LifecycleEvent.SERVER_STOPPED.register(server -> {
            LAST_OPENED.clear();
            Indexes.clearAll();
        });
        Galmemex.LOGGER.debug("Live local tracking events registered");
    }

    /**
     * Asks LiveLocalTracker to drop entries for this chunk, passing the field_9181 and field_9180
     * of its position.
     */
    public static void onChunkUnload(class_3218 level, class_2791 chunk) {
        class_1923 chunkPos = chunk.method_12004();
        LiveLocalTracker.removeChunk(level, chunkPos.field_9181, chunkPos.field_9180);
    }

    private static EventResult onPlace(class_1937 level, class_2338 pos, class_2680 state, @Nullable class_1297 placer) {
        if (level instanceof class_3218 serverLevel) {
            class_2338 at = pos.method_10062();
            LiveLocalTracker.indexPosition(serverLevel, at);
            MinecraftServer server = serverLevel.method_8503();
            // Index the position again on the following two server tasks.
            server.execute(() -> {
                // This reindex runs on a later server task and queues another from inside it, so
                // with the immediate call above the position is indexed three times.
                LiveLocalTracker.indexPosition(serverLevel, at);
                server.execute(() -> LiveLocalTracker.indexPosition(serverLevel, at));
            });
            // A placer's portable shulkers are reindexed on the next server task, but only when
            // the placer is a class_3222.
            if (placer instanceof class_3222 serverPlayer) {
                server.execute(() -> LiveLocalTracker.indexPlayerPortableShulkers(serverPlayer));
            }
        }
        return EventResult.pass();
    }

    private static EventResult onBreak(class_1937 level, class_2338 pos, class_2680 state, class_3222 player, IntValue xp) {
        if (level instanceof class_3218 serverLevel) {
            // Breaking a class_2246.field_10443 block or a class_2336 block leaves the index
            // untouched.
            if (state.method_27852(class_2246.field_10443) || state.method_26204() instanceof class_2336) {
                return EventResult.pass();
            }
            LiveLocalTracker.removePosition(serverLevel, pos);
            // If canonicalPos maps the broken position elsewhere, the entry at that canonical
            // position is rebuilt after pos is removed.
            class_2338 canonical = ContainerSupport.canonicalPos(serverLevel, pos);
            if (!canonical.equals(pos)) {
                LiveLocalTracker.indexPosition(serverLevel, canonical);
            }
            MinecraftServer server = serverLevel.method_8503();
            // The breaking player's portable shulkers are reindexed on the next two server tasks,
            // nested the same way as in onPlace.
            server.execute(() -> {
                LiveLocalTracker.indexPlayerPortableShulkers(player);
                server.execute(() -> LiveLocalTracker.indexPlayerPortableShulkers(player));
            });
        }
        return EventResult.pass();
    }

    private static void onChunkLoad(class_2791 chunk, @Nullable class_3218 level, class_2487 data) {
        // Only class_2818 chunks with a non-null level are scanned.
        if (level == null || !(chunk instanceof class_2818 levelChunk)) {
            return;
        }
        for (class_2586 blockEntity : levelChunk.method_12214().values()) {
            class_2338 pos = blockEntity.method_11016();
            // Secondary chest halves and ender chests are skipped here; ender contents are indexed
            // per player through indexPlayerEnder.
            if (ContainerSupport.isSecondaryChestHalf(level, pos) || ContainerSupport.isEnderChest(level, pos)) {
                continue;
            }
            if (ContainerSupport.resolveType(level, pos) == null) {
                continue;
            }
            LiveLocalTracker.indexPosition(level, pos);
        }
    }

    private static void onOpenMenu(class_1657 player, class_1703 menu) {
        if (player instanceof class_3222 serverPlayer) {
            // An ender menu is recorded as ENDER_SENTINEL and indexed per player, and the block
            // search below is skipped.
            if (menuIsForContainer(menu, ContainerSupport.resolveEnderInventory(serverPlayer))) {
                LAST_OPENED.put(serverPlayer.method_5667(), StorageKey.ENDER_SENTINEL);
                LiveLocalTracker.indexPlayerEnder(serverPlayer);
                return;
            }
            class_2338 pos = findContainerPos(serverPlayer, menu);
            if (pos != null) {
                LAST_OPENED.put(serverPlayer.method_5667(), pos.method_10062());
                if (serverPlayer.method_37908() instanceof class_3218 serverLevel) {
                    LiveLocalTracker.indexPosition(serverLevel, pos);
                }
            }
        }
    }

    private static void onCloseMenu(class_1657 player, class_1703 menu) {
        if (player instanceof class_3222 serverPlayer) {
            // remove both reads and clears the entry, so each stored open is consumed by at most
            // one close.
            class_2338 pos = LAST_OPENED.remove(serverPlayer.method_5667());
            if (pos != null && pos.equals(StorageKey.ENDER_SENTINEL)) {
                LiveLocalTracker.indexPlayerEnder(serverPlayer);
                return;
            }
            // Even with no sentinel stored, the menu itself is still tested against the ender
            // inventory.
            if (menuIsForContainer(menu, ContainerSupport.resolveEnderInventory(serverPlayer))) {
                LiveLocalTracker.indexPlayerEnder(serverPlayer);
                return;
            }
            // Without a stored position, the container is searched for again.
            if (pos == null) {
                pos = findContainerPos(serverPlayer, menu);
            }
            // Reindexing on close records the contents as they were left after the menu was used.
            if (pos != null && serverPlayer.method_37908() instanceof class_3218 serverLevel) {
                LiveLocalTracker.indexPosition(serverLevel, pos);
            }
        }
    }

    /**
     * Prefers the looked-at container when its menu matches. Otherwise it scans offsets around
     * method_24515, with dx and dz from -6 to 6 and dy from -3 to 3, which is 13×7×13 = 1183
     * positions in dx, dy, dz order, and returns the canonical position of the first match. If
     * nothing matches, the looked-at container is returned anyway, or null.
     */
    @Nullable
    private static class_2338 findContainerPos(class_3222 player, class_1703 menu) {
        class_2338 lookingAt = lookingAtContainer(player);
        if (lookingAt != null && menuMatches(player.method_37908(), lookingAt, menu)) {
            return lookingAt;
        }
        class_2338 origin = player.method_24515();
        class_1937 level = player.method_37908();
        for (int dx = -6; dx <= 6; dx++) {
            for (int dy = -3; dy <= 3; dy++) {
                for (int dz = -6; dz <= 6; dz++) {
                    class_2338 pos = origin.method_10069(dx, dy, dz);
                    if (menuMatches(level, pos, menu)) {
                        return ContainerSupport.canonicalPos(level, pos);
                    }
                }
            }
        }
        return lookingAt;
    }

    private static boolean menuMatches(class_1937 level, class_2338 pos, class_1703 menu) {
        return ContainerSupport.menuMatchesBlock(level, pos, menu);
    }

    @Nullable
    private static class_2338 lookingAtContainer(class_3222 player) {
        // Only a class_3965 result of method_5745 counts, and only when resolveType recognises the
        // block; the position returned is canonical.
        if (player.method_5745(6.0, 0.0F, false) instanceof class_3965 blockHit) {
            class_2338 pos = blockHit.method_17777();
            if (ContainerSupport.resolveType(player.method_37908(), pos) == null) {
                return null;
            }
            return ContainerSupport.canonicalPos(player.method_37908(), pos);
        }
        return null;
    }

    private static boolean menuIsForContainer(class_1703 menu, class_1263 container) {
        return ContainerSupport.menuReferencesContainer(menu, container);
    }
}
