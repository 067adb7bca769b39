/*
 * Keeps CacheStore filled with storage contents while tracking mode is CACHED. Each tick, tick
 * first records the storage block under the crosshair. It then follows the open class_465 screen,
 * resolving it to the player's ender sentinel or to a world position, recaptures it at most every
 * 10 ticks, and flushes a last capture when the screen goes away, either there or in onSetScreen.
 * With no screen open, syncLookedAt indexes the targeted container straight from the world. All
 * state is static and shared by these paths; capture also writes the look-index fields, so a
 * container just captured is not re-read from the world right away.
 */
package com.galmemex.cache;

import com.galmemex.Galmemex;
import com.galmemex.api.BuiltInContainerTypes;
import com.galmemex.api.ContainerType;
import com.galmemex.index.ItemStackSnapshot;
import com.galmemex.index.StorageEntry;
import com.galmemex.index.StorageKey;
import com.galmemex.mode.ModeManager;
import com.galmemex.mode.TrackingMode;
import com.galmemex.util.ContainerSupport;

import dev.architectury.event.CompoundEventResult;
import dev.architectury.event.events.client.ClientGuiEvent;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1263;
import net.minecraft.class_1275;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_465;

import org.jetbrains.annotations.Nullable;

/**
 * Detects screen changes and snapshots container contents into {@link CacheStore}<p>
 *     Listens to {@link ClientGuiEvent#SET_SCREEN} and captures the open container
 *     repeatedly (throttled) in {@code tick} for the whole open session, flushing a
 *     final capture when the screen closes
 * </p>
 *
 * <p>Also indexes containers the player is looking at without opening them,
 * throttled per position</p>
 */
@Environment(EnvType.CLIENT)
public final class CacheCapture {

    /**
     * Minimum tick gap before the same canonical position is read from the world again; a
     * different position is never held back by it.
     */
    private static final int INDEX_THROTTLE_TICKS = 40;
    /**
     * Minimum tick gap between snapshots of one open screen; flushOpenCapture ignores it.
     */
    private static final int OPEN_CAPTURE_THROTTLE_TICKS = 10;

    /**
     * Compared by identity in tick, so a new screen instance counts as a new session even if the
     * menu looks the same.
     */
    @Nullable private static class_465<?> openScreen;
    /**
     * Null means a non-ender screen whose position is not resolved yet; ender screens hold
     * StorageKey.ENDER_SENTINEL instead.
     */
    @Nullable private static class_2338 openPos;
    private static boolean openWasEnder;
    /**
     * Integer.MIN_VALUE marks "never captured", so the next throttle check always passes.
     */
    private static int lastOpenCaptureTick = Integer.MIN_VALUE;

    /**
     * Canonical position of the last non-ender storage under the crosshair; it is kept after the
     * view moves away, so resolveContainerPos can still use it once a screen covers the view.
     */
    @Nullable private static class_2338 lastLookedStoragePos;

    /**
     * Throttle state for world indexing, also written by capture; it is reset together with
     * lastIndexTick, and lastIndexFingerprint only counts when the position matches.
     */
    @Nullable private static class_2338 lastIndexPos;
    private static int lastIndexTick = Integer.MIN_VALUE;
    private static int lastIndexFingerprint;

    private CacheCapture() {}

    /**
     * Only the screen-change hook is registered here; tick is public and has to be called every
     * client tick by its caller.
     */
    public static void register() {
        ClientGuiEvent.SET_SCREEN.register(CacheCapture::onSetScreen);
    }

    public static void tick(class_310 minecraft) {
        // Leaving CACHED mode drops the session without a final capture, so a screen open at that
        // moment is not saved.
        if (ModeManager.mode() != TrackingMode.CACHED) {
            openScreen = null;
            openPos = null;
            openWasEnder = false;
            lastOpenCaptureTick = Integer.MIN_VALUE;
            lastLookedStoragePos = null;
            lastIndexPos = null;
            lastIndexTick = Integer.MIN_VALUE;
            return;
        }

        // Runs before the screen check, so on the tick a screen opens the position last under the
        // crosshair is already recorded.
        rememberLookedStorage(minecraft);

        class_437 current = minecraft.field_1755;
        if (current instanceof class_465<?> containerScreen) {
            if (openScreen != containerScreen) {
                // The replaced screen is captured with its own position before the fields switch
                // to the new one.
                if (openScreen != null) flushOpenCapture();

                openScreen = containerScreen;
                // The ender check comes first; ender screens are keyed per player, not by a block
                // position.
                openWasEnder = isEnderMenu(minecraft, containerScreen.method_17577());
                openPos = openWasEnder
                        ? StorageKey.ENDER_SENTINEL
                        : resolveContainerPos(minecraft, containerScreen.method_17577());
                // Clears the throttle so the new screen is captured on this same tick.
                lastOpenCaptureTick = Integer.MIN_VALUE;
            } else if (!openWasEnder && openPos == null) {
                // Keeps retrying while a non-ender screen has no resolved position.
                openPos = resolveContainerPos(minecraft, containerScreen.method_17577());
            }

            maybeCaptureOpen(minecraft);
        } else if (openScreen != null) {
            // The screen closed or became a non-class_465 screen that SET_SCREEN did not already
            // flush.
            flushOpenCapture();
        }

        // Returns at once while any screen is open, so world indexing only happens with the view
        // free.
        syncLookedAt(minecraft);
    }

    private static void maybeCaptureOpen(class_310 minecraft) {
        if (openScreen == null || minecraft.field_1724 == null) return;
        int tick = minecraft.field_1724.field_6012;
        // The subtraction is done in long: with the MIN_VALUE marker, tick 100 gives 2147483748,
        // well past 10, whereas int arithmetic would wrap to a negative value and block capture.
        // Captured at tick 100, ticks 101 to 109 are skipped and tick 110 captures.
        if ((long) tick - lastOpenCaptureTick < OPEN_CAPTURE_THROTTLE_TICKS) return;
        lastOpenCaptureTick = tick;
        // Stores the position once it resolves, so later captures do not search again.
        if (!openWasEnder && openPos == null) openPos = resolveContainerPos(minecraft, openScreen.method_17577());
        capture(openScreen, openPos, openWasEnder);
    }

    private static void flushOpenCapture() {
        // Final capture ignores the throttle, then the fields are reset so the next screen starts
        // fresh.
        if (openScreen == null) return;
        capture(openScreen, openPos, openWasEnder);
        openScreen = null;
        openPos = null;
        openWasEnder = false;
        lastOpenCaptureTick = Integer.MIN_VALUE;
    }

    private static void syncLookedAt(class_310 minecraft) {
        // Requires a world and a player and no open screen, and the hit must be a class_3965 whose
        // type is field_1332.
        if (minecraft.field_1687 == null || minecraft.field_1724 == null || minecraft.field_1755 != null) return;
        if (!(minecraft.field_1765 instanceof class_3965 blockHit)
                || minecraft.field_1765.method_17783() != class_239.class_240.field_1332) {
            return;
        }
        class_2338 pos = blockHit.method_17777();
        if (ContainerSupport.resolveType(minecraft.field_1687, pos) == null) return;
        // Keys and throttle state always use the canonical position, never the raw hit.
        class_2338 canonical = ContainerSupport.canonicalPos(minecraft.field_1687, pos);
        tryIndexFromWorld(minecraft, canonical);
    }

    private static void tryIndexFromWorld(class_310 minecraft, class_2338 canonical) {
        // ender chests are never indexed from the world
        if (ContainerSupport.isEnderChest(minecraft.field_1687, canonical)) return;

        // Falls back to tick 0 without a player.
        int tick = minecraft.field_1724 != null ? minecraft.field_1724.field_6012 : 0;
        boolean samePos = canonical.equals(lastIndexPos);
        // Example: indexed at tick 100, the same position is skipped until tick 140.
        if (samePos && tick - lastIndexTick < INDEX_THROTTLE_TICKS) return;

        class_1263 container = ContainerSupport.resolveContainer(minecraft.field_1687, canonical);
        if (container == null) return;

        List<ItemStackSnapshot> items = ContainerSupport.snapshotItems(container);
        // An empty world snapshot never creates or overwrites an entry.
        if (items.isEmpty()) return;

        StorageKey key = new StorageKey(CacheManager.activeWorldId(), minecraft.field_1687.method_27983(), canonical);
        Optional<StorageEntry> existing = CacheManager.store().get(key);
        // A world read does not replace a richer entry. With 54 stored slots and a 27-slot
        // container the read is dropped; at 27 slots each, 12 stored items beat 5 read ones.
        if (existing.isPresent()) {
            StorageEntry prev = existing.get();
            if (prev.slotCount() > container.method_5439()) return;
            if (prev.slotCount() == container.method_5439()
                    && prev.items().size() > items.size()) {
                return;
            }
        }

        int fingerprint = fingerprint(items);
        // Unchanged contents at the same position only restart the 40-tick wait, without writing
        // to the store.
        if (samePos && fingerprint == lastIndexFingerprint) {
            lastIndexTick = tick;
            return;
        }

        ContainerType type = ContainerSupport.resolveType(minecraft.field_1687, canonical);
        if (type == null) return;

        class_2561 name = type.displayName();
        class_2586 blockEntity = minecraft.field_1687.method_8321(canonical);
        // A custom name on the block entity replaces the type's display name.
        if (blockEntity instanceof class_1275 nameable && nameable.method_16914()) {
            name = nameable.method_5476();
        }

        StorageEntry entry = new StorageEntry(
                key,
                type.id(),
                name,
                items,
                ContainerSupport.previewColumns(container),
                container.method_5439(),
                Instant.now(),
                false
        );
        putEntry(entry, minecraft, canonical);
        // The throttle is recorded only after a successful write.
        lastIndexPos = canonical.method_10062();
        lastIndexTick = tick;
        lastIndexFingerprint = fingerprint;
    }

    /**
     * Java-style 31 hash seeded with the list size; only slot, count and itemId feed it, so
     * snapshots that differ in other fields hash the same, and an empty list gives 0.
     */
    private static int fingerprint(List<ItemStackSnapshot> items) {
        int hash = items.size();
        for (ItemStackSnapshot item : items) {
            hash = 31 * hash + item.slot();
            hash = 31 * hash + item.count();
            hash = 31 * hash + item.itemId().hashCode();
        }
        return hash;
    }

    private static CompoundEventResult<class_437> onSetScreen(class_437 newScreen) {
        // Flushes as soon as the new screen is not a class_465, including null, so the capture
        // happens before tick sees the change; a switch to another class_465 is handled in tick.
        // pass leaves the screen change as it is.
        if (ModeManager.mode() == TrackingMode.CACHED
                && openScreen != null
                && !(newScreen instanceof class_465<?>)) {
            flushOpenCapture();
        }
        return CompoundEventResult.pass();
    }

    private static void capture(class_465<?> screen, @Nullable class_2338 pos, boolean ender) {
        class_310 minecraft = class_310.method_1551();
        // Needs both a world and a player; otherwise nothing is stored.
        if (minecraft.field_1687 == null || minecraft.field_1724 == null) return;

        class_1703 menu = screen.method_17577();
        if (!ender && pos == null) pos = resolveContainerPos(minecraft, menu);
        // A non-ender screen whose position still cannot be resolved is dropped.
        if (!ender && pos == null) return;

        class_1661 playerInventory = minecraft.field_1724.method_31548();
        // The largest non-player container behind the menu's slots, if any, is snapshotted whole.
        class_1263 storage = findMenuStorageContainer(menu, playerInventory);
        List<ItemStackSnapshot> items;
        int slotCount;

        if (storage != null && storage.method_5439() > 0) {
            items = new ArrayList<>(ContainerSupport.snapshotItems(storage));
            slotCount = storage.method_5439();
        } else {
            // no backing container: read the non-player slots directly
            items = new ArrayList<>();
            slotCount = 0;
            // Holds one stack per non-player slot, with field_8037 for empty slots, for the nested
            // pass below.
            List<class_1799> tops = new ArrayList<>();

            for (class_1735 slot : menu.field_7761) {
                if (slot.field_7871 == playerInventory) continue;
                if (!slot.method_7681()) {
                    slotCount++;
                    tops.add(class_1799.field_8037);
                    continue;
                }
                class_1799 stack = slot.method_7677();
                items.add(ItemStackSnapshot.from(slotCount, stack));
                tops.add(stack);
                slotCount++;
            }

            if (slotCount <= 0) return;

            // Nested contents are numbered after the top-level slots; with 27 slots they start at
            // 27, and appendNestedContents returns the next free index.
            int nextNested = slotCount;
            for (class_1799 stack : tops) {
                if (!stack.method_7960()) nextNested = ContainerSupport.appendNestedContents(items, stack, nextNested, 0);
            }
        }

        // Also rejects a backing container that reports no slots.
        if (slotCount <= 0) return;

        class_2338 canonical = null;
        class_2960 typeId;
        class_2561 name;
        StorageKey key;

        if (ender) {
            typeId = BuiltInContainerTypes.ENDER_CHEST.id();
            name = BuiltInContainerTypes.ENDER_CHEST.displayName();
            // Ender entries are keyed by the active world id and the player's method_5667, with no
            // block position.
            key = StorageKey.forPlayerEnder(CacheManager.activeWorldId(), minecraft.field_1724.method_5667());
        } else {
            canonical = ContainerSupport.canonicalPos(minecraft.field_1687, pos);
            ContainerType type = ContainerSupport.resolveType(minecraft.field_1687, canonical);
            // Skips when the position has neither a known type nor a block entity.
            if (type == null && minecraft.field_1687.method_8321(canonical) == null) return;
            // Without a known type the id falls back to Galmemex.MOD_ID with "chest", and the name
            // to the screen title from method_25440.
            typeId = type != null ? type.id() : class_2960.method_60655(Galmemex.MOD_ID, "chest");
            name = type != null ? type.displayName() : screen.method_25440();
            class_2586 blockEntity = minecraft.field_1687.method_8321(canonical);
            if (blockEntity instanceof class_1275 nameable && nameable.method_16914()) {
                name = nameable.method_5476();
            }
            key = new StorageKey(CacheManager.activeWorldId(), minecraft.field_1687.method_27983(), canonical);
        }

        StorageEntry entry = new StorageEntry(
                key,
                typeId,
                name,
                items,
                slotCount % 9 == 0 ? 9 : Math.min(9, Math.max(1, slotCount)),
                slotCount,
                Instant.now(),
                false
        );
        // canonical stays null for ender entries, so putEntry skips partner cleanup.
        putEntry(entry, minecraft, canonical);
        if (!ender) {
            // Recording the fingerprint here makes tryIndexFromWorld skip this position while its
            // contents stay the same.
            lastIndexPos = entry.key().pos().method_10062();
            lastIndexTick = minecraft.field_1724.field_6012;
            lastIndexFingerprint = fingerprint(items);
        }
    }

    private static void putEntry(StorageEntry entry, class_310 minecraft, @Nullable class_2338 canonical) {
        CacheManager.store().put(entry);
        // Partner cleanup needs a world position and a world, and is skipped for ender keys.
        if (canonical == null || minecraft.field_1687 == null || entry.key().isEnder()) return;
        class_2338 partner = ContainerSupport.doubleChestPartner(minecraft.field_1687, canonical);
        // Removes the entry stored at the position returned by doubleChestPartner, so one
        // container is not held under two positions.
        if (partner != null && !partner.equals(canonical)) {
            CacheManager.store().removeAt(
                    CacheManager.activeWorldId(),
                    minecraft.field_1687.method_27983(),
                    partner
            );
        }
    }

    private static boolean isEnderMenu(class_310 minecraft, class_1703 menu) {
        // Without a player no screen counts as ender.
        if (minecraft.field_1724 == null) return false;
        class_1263 ender = ContainerSupport.resolveEnderInventory(minecraft.field_1724);
        return ContainerSupport.menuReferencesContainer(menu, ender);
    }

    @Nullable
    private static class_1263 findMenuStorageContainer(class_1703 menu, class_1661 playerInventory) {
        // Picks the largest non-player container by method_5439; on ties the first found wins, and
        // null results when every slot belongs to playerInventory.
        class_1263 best = null;
        for (class_1735 slot : menu.field_7761) {
            class_1263 container = slot.field_7871;
            if (container == playerInventory) continue;
            if (best == null || container.method_5439() > best.method_5439()) best = container;
        }
        return best;
    }

    @Nullable
    private static class_2338 resolveContainerPos(class_310 minecraft, @Nullable class_1703 menu) {
        // Tried in order: the crosshair block by exact menu match, then by soft size match, then a
        // scan around the player, then the remembered looked-at position by soft match.
        if (minecraft.field_1687 == null) return null;
        class_2338 hitPos = lookedAtStoragePos(minecraft);
        if (hitPos != null) {
            // A null menu accepts the crosshair block without any check.
            if (menu == null || ContainerSupport.menuMatchesBlock(minecraft.field_1687, hitPos, menu)) {
                return ContainerSupport.canonicalPos(minecraft.field_1687, hitPos);
            }
            if (softMatchesOpenMenu(minecraft, hitPos, menu)) {
                return ContainerSupport.canonicalPos(minecraft.field_1687, hitPos);
            }
        }

        if (menu != null && minecraft.field_1724 != null) {
            class_2338 matched = findMenuContainerPos(minecraft, menu);
            if (matched != null) return matched;
            if (lastLookedStoragePos != null
                    && softMatchesOpenMenu(minecraft, lastLookedStoragePos, menu)) {
                // Already canonical, since rememberLookedStorage stores canonical positions.
                return lastLookedStoragePos;
            }
        }
        return null;
    }

    private static void rememberLookedStorage(class_310 minecraft) {
        class_2338 pos = lookedAtStoragePos(minecraft);
        // Only overwrites; looking away keeps the old position.
        if (pos != null) lastLookedStoragePos = ContainerSupport.canonicalPos(minecraft.field_1687, pos);
    }

    @Nullable
    private static class_2338 lookedAtStoragePos(class_310 minecraft) {
        // Returns the raw hit position, not the canonical one, and excludes ender chests so they
        // never resolve to a world position.
        if (minecraft.field_1687 == null) return null;
        if (!(minecraft.field_1765 instanceof class_3965 blockHit)
                || minecraft.field_1765.method_17783() != class_239.class_240.field_1332) {
            return null;
        }
        class_2338 pos = blockHit.method_17777();
        if (ContainerSupport.resolveType(minecraft.field_1687, pos) == null) return null;
        if (ContainerSupport.isEnderChest(minecraft.field_1687, pos)) return null;
        return pos;
    }

    /**
     * Fallback for when the open menu cannot be matched to the block directly
     * ({@link ContainerSupport#menuMatchesBlock}): compares the menu's non-player
     * slot count with the block's container size
     */
    private static boolean softMatchesOpenMenu(class_310 minecraft, class_2338 pos, class_1703 menu) {
        if (minecraft.field_1687 == null) return false;
        boolean supported = ContainerSupport.resolveType(minecraft.field_1687, pos) != null;
        boolean ender = ContainerSupport.isEnderChest(minecraft.field_1687, pos);
        int menuSlots = countNonPlayerSlots(menu);
        class_2338 canonical = ContainerSupport.canonicalPos(minecraft.field_1687, pos);
        class_1263 resolved = ContainerSupport.resolveContainer(minecraft.field_1687, canonical);
        // worldSize is -1 when no container resolves, which CachePosMatch treats as an unknown
        // size.
        int worldSize = resolved != null ? resolved.method_5439() : -1;
        boolean hasDoubleChestPartner =
                ContainerSupport.doubleChestPartner(minecraft.field_1687, canonical) != null;
        return CachePosMatch.softMatchesSize(supported, ender, menuSlots, worldSize, hasDoubleChestPartner);
    }

    private static int countNonPlayerSlots(class_1703 menu) {
        class_310 minecraft = class_310.method_1551();
        // Without a player the count is 0, which makes the soft match fail.
        if (minecraft.field_1724 == null) return 0;
        class_1661 playerInventory = minecraft.field_1724.method_31548();
        int count = 0;
        for (class_1735 slot : menu.field_7761) {
            if (slot.field_7871 != playerInventory) count++;
        }
        return count;
    }

    @Nullable
    private static class_2338 findMenuContainerPos(class_310 minecraft, class_1703 menu) {
        // Scans dx and dz from -6 to 6 and dy from -3 to 3 around method_24515, 1183 positions in
        // all, and keeps the canonical position with the largest resolved size; ties keep the
        // first found, and an unresolved size of 0 still beats the initial -1.
        if (minecraft.field_1724 == null || minecraft.field_1687 == null) return null;
        class_2338 origin = minecraft.field_1724.method_24515();
        class_2338 best = null;
        int bestSlots = -1;
        for (int dx = -6; dx <= 6; dx++) {
            for (int dy = -3; dy <= 3; dy++) {
                for (int dz = -6; dz <= 6; dz++) {
                    class_2338 pos = origin.method_10069(dx, dy, dz);
                    if (!ContainerSupport.menuMatchesBlock(minecraft.field_1687, pos, menu)) continue;
                    class_2338 canonical = ContainerSupport.canonicalPos(minecraft.field_1687, pos);
                    class_1263 resolved = ContainerSupport.resolveContainer(minecraft.field_1687, canonical);
                    int size = resolved != null ? resolved.method_5439() : 0;
                    if (size > bestSlots) {
                        best = canonical;
                        bestSlots = size;
                    }
                }
            }
        }
        return best;
    }
}
