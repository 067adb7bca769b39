/*
 * Immutable record of one container at index time: key, type id, display name, slot snapshots,
 * grid shape, timestamp and a live flag. StorageIndex stores it by key and hands it to
 * ItemLocationIndex, which reads only key and items. rows and totalItemCount are derived from the
 * stored fields on each call.
 */
package com.galmemex.index;

import java.time.Instant;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

/** Snapshot of a container's contents at last index time. */
public final class StorageEntry {

    private final StorageKey key;
    private final class_2960 containerTypeId;
    private final class_2561 name;
    private final List<ItemStackSnapshot> items;
    private final int columns;
    private final int slotCount;
    private final Instant lastUpdated;
    private final boolean live;

    public StorageEntry(
            StorageKey key,
            class_2960 containerTypeId,
            class_2561 name,
            List<ItemStackSnapshot> items,
            int columns,
            int slotCount,
            Instant lastUpdated,
            boolean live) {
        this.key = Objects.requireNonNull(key, "key");
        this.containerTypeId = Objects.requireNonNull(containerTypeId, "containerTypeId");
        this.name = Objects.requireNonNull(name, "name");
        // List.copyOf rejects null elements and returns an unmodifiable list, so items cannot
        // change after construction.
        this.items = List.copyOf(Objects.requireNonNull(items, "items"));
        // Keeping columns at least 1 means rows never divides by zero.
        this.columns = Math.max(1, columns);
        this.slotCount = Math.max(0, slotCount);
        this.lastUpdated = Objects.requireNonNull(lastUpdated, "lastUpdated");
        this.live = live;
    }

    public StorageKey key() {
        return key;
    }

    public class_2960 containerTypeId() {
        return containerTypeId;
    }

    public class_2561 name() {
        return name;
    }

    public List<ItemStackSnapshot> items() {
        return items;
    }

    public int columns() {
        return columns;
    }

    public int slotCount() {
        return slotCount;
    }

    /**
     * Ceiling division: 27 slots in 9 columns give 3 rows, 10 slots give 2, and zero slots still
     * report one row.
     */
    public int rows() {
        if (slotCount <= 0) {
            return 1;
        }
        return (slotCount + columns - 1) / columns;
    }

    public Instant lastUpdated() {
        return lastUpdated;
    }

    public boolean live() {
        return live;
    }

    /**
     * Sums raw counts over every snapshot, including separate slots holding the same item.
     */
    public int totalItemCount() {
        int total = 0;
        for (ItemStackSnapshot item : items) {
            total += item.count();
        }
        return total;
    }
}
