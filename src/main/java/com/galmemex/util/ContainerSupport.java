/*
 * Maps a world position to a container type and an inventory, treats the two halves of a double
 * chest as one container, and flattens container contents into snapshot lists. Most position work
 * starts from canonicalPos, which picks one half of a double chest; resolveContainer,
 * lookupPositions, isSecondaryChestHalf and hasUnopenedLootTable all build on it. Menus are
 * matched to blocks by comparing slot containers by identity or through compound membership.
 * Snapshots number top-level items by their slot index and give nested contents slots past the
 * container's size, using one running counter. The class holds no state.
 */
package com.galmemex.util;

import com.galmemex.api.BuiltInContainerTypes;
import com.galmemex.api.ContainerType;
import com.galmemex.api.ContainerTypeRegistry;
import com.galmemex.index.ItemStackSnapshot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1258;
import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2281;
import net.minecraft.class_2336;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_2480;
import net.minecraft.class_2586;
import net.minecraft.class_2611;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_8934;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

/**
 * Container detection helpers: type lookup, double chest handling and item snapshots.
 */
public final class ContainerSupport {
    private ContainerSupport() {}

    /**
     * Reads the block state and block entity at the exact position, without canonicalizing, and
     * leaves the matching to ContainerTypeRegistry.findMatch; a null result makes menuMatchesBlock
     * reject the position.
     */
    @Nullable
    public static ContainerType resolveType(class_1937 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        class_2586 blockEntity = level.method_8321(pos);
        return ContainerTypeRegistry.findMatch(state, blockEntity);
    }

    /**
     * Returns the container at the position (double chests merged); null for ender chests.
     */
    @Nullable
    public static class_1263 resolveContainer(class_1937 level, class_2338 pos) {
        // Canonicalizing first means both halves of a double chest reach the same block entity and
        // the same merged container.
        class_2338 canonical = canonicalPos(level, pos);
        if (isEnderChest(level, canonical)) {
            return null;
        }

        class_2680 state = level.method_8320(canonical);
        class_2586 blockEntity = level.method_8321(canonical);
        // Without a block entity there is nothing to read items from, even when the state is a
        // chest.
        if (blockEntity == null) {
            return null;
        }

        if (state.method_26204() instanceof class_2281 chestBlock) {
            // The result may be null or a single half, so ensureDoubleChestMerged checks it and
            // builds the merged container when needed.
            class_1263 chestContainer = class_2281.method_17458(chestBlock, state, level, canonical, true);
            return ensureDoubleChestMerged(level, canonical, state, chestContainer);
        }

        if (blockEntity instanceof class_1263 container) {
            return container;
        }
        return null;
    }

    @Nullable
    private static class_1263 ensureDoubleChestMerged(class_1937 level, class_2338 pos, class_2680 state, @Nullable class_1263 vanilla) {
        if (!state.method_28498(class_2281.field_10770)) {
            return vanilla;
        }
        class_2745 type = state.method_11654(class_2281.field_10770);
        if (type == class_2745.field_12569) {
            return vanilla;
        }
        // A result with 54 or more slots is taken as already merged, so it is not wrapped a second
        // time.
        if (vanilla != null && vanilla.method_5439() >= 54) {
            return vanilla;
        }

        // The neighbour is found by stepping one block in the direction class_2281.method_9758
        // gives for this state.
        class_2338 otherPos = pos.method_10093(class_2281.method_9758(state));
        class_2586 selfBe = level.method_8321(pos);
        class_2586 otherBe = level.method_8321(otherPos);
        if (!(selfBe instanceof class_1263 self) || !(otherBe instanceof class_1263 other)) {
            return vanilla;
        }

        class_2680 otherState = level.method_8320(otherPos);
        // Only the neighbour's block class and the presence of the property are checked, not the
        // neighbour's own chest type.
        if (!(otherState.method_26204() instanceof class_2281)
                || !otherState.method_28498(class_2281.field_10770)) {
            return vanilla;
        }

        class_1263 left;
        class_1263 right;
        // With field_12571 this block is passed first to class_1258 and the neighbour second;
        // otherwise the neighbour is passed first.
        if (type == class_2745.field_12571) {
            right = self;
            left = other;
        } else {
            left = self;
            right = other;
        }
        return new class_1258(right, left);
    }

    /**
     * True when any slot of the menu belongs to the given container (including compound chests).
     */
    public static boolean menuReferencesContainer(class_1703 menu, class_1263 target) {
        // Stops at the first slot whose container overlaps; a menu with no slots yields false.
        for (class_1735 slot : menu.field_7761) {
            if (containersOverlap(slot.field_7871, target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overlap means the same instance, or one side being a class_1258 whose method_5405 reports
     * the other, tested in both directions.
     */
    public static boolean containersOverlap(class_1263 a, class_1263 b) {
        if (a == b) {
            return true;
        }
        if (a instanceof class_1258 compoundA && compoundA.method_5405(b)) {
            return true;
        }
        if (b instanceof class_1258 compoundB && compoundB.method_5405(a)) {
            return true;
        }
        return false;
    }

    /**
     * Three tiers: no registered type means false; then slots are compared against the block
     * entity at the exact position; last, the merged container from resolveContainer is tried, so
     * a slot built on either half matches through the compound's method_5405.
     */
    public static boolean menuMatchesBlock(class_1937 level, class_2338 pos, class_1703 menu) {
        if (resolveType(level, pos) == null) {
            return false;
        }
        class_2586 blockEntity = level.method_8321(pos);
        if (blockEntity instanceof class_1263 beContainer) {
            for (class_1735 slot : menu.field_7761) {
                class_1263 slotContainer = slot.field_7871;
                if (slotContainer == beContainer) {
                    return true;
                }
                if (slotContainer instanceof class_1258 compound && compound.method_5405(beContainer)) {
                    return true;
                }
            }
        }
        class_1263 resolved = resolveContainer(level, pos);
        return resolved != null && menuReferencesContainer(menu, resolved);
    }

    @Nullable
    public static class_2338 doubleChestPartner(class_1937 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        if (!state.method_28498(class_2281.field_10770) || state.method_11654(class_2281.field_10770) == class_2745.field_12569) {
            return null;
        }
        class_2338 other = pos.method_10093(class_2281.method_9758(state));
        class_2680 otherState = level.method_8320(other);
        if (!(otherState.method_26204() instanceof class_2281) || !otherState.method_28498(class_2281.field_10770)) {
            return null;
        }
        if (otherState.method_11654(class_2281.field_10770) == class_2745.field_12569) {
            return null;
        }
        return other.method_10062();
    }

    /**
     * Takes the inventory from the player rather than from any block, matching resolveContainer
     * returning null for ender chests.
     */
    public static class_1263 resolveEnderInventory(class_1657 player) {
        return player.method_7274();
    }

    /**
     * Any one of three tests suffices: the block entity class, the block class, or the state being
     * class_2246.field_10443.
     */
    public static boolean isEnderChest(class_1937 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        class_2586 blockEntity = level.method_8321(pos);
        return blockEntity instanceof class_2611
                || state.method_26204() instanceof class_2336
                || state.method_27852(class_2246.field_10443);
    }

    /**
     * Comparison is by id only, so any ContainerType carrying the same id as
     * BuiltInContainerTypes.ENDER_CHEST also counts.
     */
    public static boolean isEnderType(@Nullable ContainerType type) {
        return type != null && type.id().equals(BuiltInContainerTypes.ENDER_CHEST.id());
    }

    public static boolean isEnderTypeId(@Nullable class_2960 typeId) {
        return typeId != null && typeId.equals(BuiltInContainerTypes.ENDER_CHEST.id());
    }

    /**
     * Only a field_12571 half is redirected, and only when its neighbour is a chest with a type
     * other than field_12569; every other case keeps pos. So for a pair at x=0 and x=1, where x=1
     * is field_12571 and its direction points to x=0, both positions yield x=0.
     */
    public static class_2338 canonicalPos(class_1937 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        if (!state.method_28498(class_2281.field_10770)) {
            return pos.method_10062();
        }
        class_2745 chestType = state.method_11654(class_2281.field_10770);
        if (chestType == class_2745.field_12569) {
            return pos.method_10062();
        }
        if (chestType == class_2745.field_12571) {
            class_2338 left = pos.method_10093(class_2281.method_9758(state));
            class_2680 other = level.method_8320(left);
            if (other.method_26204() instanceof class_2281 && other.method_28498(class_2281.field_10770)
                    && other.method_11654(class_2281.field_10770) != class_2745.field_12569) {
                return left.method_10062();
            }
        }
        return pos.method_10062();
    }

    /**
     * Lists the positions under which a container may be looked up, canonical position first.
     */
    public static List<class_2338> lookupPositions(class_1937 level, class_2338 pos) {
        class_2338 canonical = canonicalPos(level, pos);
        // The state is read at pos, not at the canonical position, so the partner direction comes
        // from the half that was asked about.
        class_2680 state = level.method_8320(pos);
        if (!state.method_28498(class_2281.field_10770) || state.method_11654(class_2281.field_10770) == class_2745.field_12569) {
            return List.of(canonical);
        }
        class_2350 dir = class_2281.method_9758(state);
        class_2338 other = pos.method_10093(dir).method_10062();
        // Asked from the canonical half, the result is that half plus its neighbour; asked from
        // the other half, it is the canonical half, the asked position, then the neighbour.
        if (canonical.equals(pos.method_10062())) {
            return List.of(canonical, other);
        }
        return List.of(canonical, pos.method_10062(), other);
    }

    /**
     * True only for a half that canonicalPos moves, which is a connected field_12571 half.
     */
    public static boolean isSecondaryChestHalf(class_1937 level, class_2338 pos) {
        return !pos.equals(canonicalPos(level, pos));
    }

    /**
     * Checks the canonical half first, then its partner, so a double chest counts as unopened if
     * either half still has a loot table set.
     */
    public static boolean hasUnopenedLootTable(class_1937 level, class_2338 pos) {
        class_2338 canonical = canonicalPos(level, pos);
        if (blockEntityHasLootTable(level, canonical)) {
            return true;
        }
        class_2338 partner = doubleChestPartner(level, canonical);
        return partner != null && blockEntityHasLootTable(level, partner);
    }

    /**
     * A non-null method_54869 counts as a pending loot table; block entities that are not
     * class_8934 never count.
     */
    private static boolean blockEntityHasLootTable(class_1937 level, class_2338 pos) {
        class_2586 blockEntity = level.method_8321(pos);
        return blockEntity instanceof class_8934 randomizable
                && randomizable.method_54869() != null;
    }

    public static boolean isShulkerBoxItem(class_1799 stack) {
        // Empty stacks are rejected first, before the item class is inspected.
        return !stack.method_7960()
                && stack.method_7909() instanceof class_1747 blockItem
                && blockItem.method_7711() instanceof class_2480;
    }

    /**
     * Snapshots the items stored in a container item, including contents of nested container items.
     */
    public static List<ItemStackSnapshot> snapshotContainerItem(class_1799 stack) {
        // Stacks without the field_49622 component give an empty list.
        class_9288 contents = stack.method_57824(class_9334.field_49622);
        if (contents == null) {
            return List.of();
        }
        // Contents are copied into a 27-slot list filled with class_1799.field_8037, so top-level
        // items keep indices 0 to 26 and nested items are numbered from 27.
        class_2371<class_1799> nested = class_2371.method_10213(27, class_1799.field_8037);
        contents.method_57492(nested);
        List<ItemStackSnapshot> items = new ArrayList<>();
        int nextNestedSlot = nested.size();
        for (int slot = 0; slot < nested.size(); slot++) {
            class_1799 inner = nested.get(slot);
            if (inner.method_7960()) {
                continue;
            }
            items.add(ItemStackSnapshot.from(slot, inner));
            // The counter is threaded through each call: if slot 2 holds an item with three stacks
            // inside, those take slots 27 to 29 and the next nested contents start at 30.
            nextNestedSlot = appendNestedContents(items, inner, nextNestedSlot, 0);
        }
        // List.copyOf returns an unmodifiable list.
        return List.copyOf(items);
    }

    /**
     * Nested slots start at the container size, for example 27 for a 27-slot container, so they
     * never collide with real slot indices.
     */
    public static List<ItemStackSnapshot> snapshotItems(class_1263 container) {
        List<ItemStackSnapshot> items = new ArrayList<>();
        int nextNestedSlot = container.method_5439();
        for (int slot = 0; slot < container.method_5439(); slot++) {
            class_1799 stack = container.method_5438(slot);
            if (stack.method_7960()) {
                continue;
            }
            items.add(ItemStackSnapshot.from(slot, stack));
            nextNestedSlot = appendNestedContents(items, stack, nextNestedSlot, 0);
        }
        return List.copyOf(items);
    }

    /**
     * Appends the contents of a container item using slots from nextSlot on, recursing up to two levels deep.
     */
    public static int appendNestedContents(List<ItemStackSnapshot> out, class_1799 stack, int nextSlot, int depth) {
        // Depth 0 reads the stack's own contents and depth 1 reads one level further; depth 2
        // stops, so deeper items are not listed. nextSlot comes back unchanged when nothing is
        // added.
        if (depth >= 2 || stack.method_7960()) {
            return nextSlot;
        }
        class_9288 contents = stack.method_57824(class_9334.field_49622);
        if (contents == null) {
            return nextSlot;
        }
        class_2371<class_1799> nested = class_2371.method_10213(27, class_1799.field_8037);
        contents.method_57492(nested);
        for (class_1799 inner : nested) {
            if (inner.method_7960()) {
                continue;
            }
            // The post-increment gives this item the current slot, and its own contents follow
            // right after it, depth-first.
            out.add(ItemStackSnapshot.from(nextSlot++, inner));
            nextSlot = appendNestedContents(out, inner, nextSlot, depth + 1);
        }
        return nextSlot;
    }

    /**
     * Prefers nine columns, then three, else the size capped at nine: 27 gives 9, 15 gives 3, 5
     * gives 5, 10 gives 9, and 0 gives 9 because 0 % 9 is 0.
     */
    public static int previewColumns(class_1263 container) {
        int size = container.method_5439();
        if (size % 9 == 0) {
            return 9;
        }
        if (size % 3 == 0) {
            return 3;
        }
        return Math.min(9, Math.max(1, size));
    }
}
