/*
 * Immutable value for one container slot: slot index, item id and count, with equality over all
 * three. from builds one from a class_1799 by passing its method_7909 to
 * class_7923.field_41178.method_10221 and taking method_7947 as the count.
 */
package com.galmemex.index;

import java.util.Objects;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** Snapshot of a stack in a container slot. */
public final class ItemStackSnapshot {

    private final int slot;
    private final class_2960 itemId;
    private final int count;

    public ItemStackSnapshot(int slot, class_2960 itemId, int count) {
        // Negative slot and count clamp to 0, so isEmpty is true for any non-positive input count.
        this.slot = Math.max(0, slot);
        this.itemId = Objects.requireNonNull(itemId, "itemId");
        this.count = Math.max(0, count);
    }

    public static ItemStackSnapshot from(int slot, class_1799 stack) {
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        return new ItemStackSnapshot(slot, id, stack.method_7947());
    }

    public int slot() {
        return slot;
    }

    public class_2960 itemId() {
        return itemId;
    }

    public int count() {
        return count;
    }

    public boolean isEmpty() {
        return count <= 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ItemStackSnapshot snapshot)) {
            return false;
        }
        // equals and hashCode use the same three fields, so two snapshots differing only in slot
        // are unequal and hashed collections stay consistent.
        return slot == snapshot.slot
                && count == snapshot.count
                && itemId.equals(snapshot.itemId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(slot, itemId, count);
    }
}
