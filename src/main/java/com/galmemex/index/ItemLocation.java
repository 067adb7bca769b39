/*
 * Immutable record of one item id's summed count within one container, as built by
 * ItemLocationIndex.put; negative amounts are stored as 0.
 */
package com.galmemex.index;

import java.util.Objects;

import net.minecraft.class_2960;

/** A single item-type presence inside one container. */
public final class ItemLocation {

    private final StorageKey storageKey;
    private final class_2960 itemId;
    private final int amount;

    public ItemLocation(StorageKey storageKey, class_2960 itemId, int amount) {
        this.storageKey = Objects.requireNonNull(storageKey, "storageKey");
        this.itemId = Objects.requireNonNull(itemId, "itemId");
        this.amount = Math.max(0, amount);
    }

    public StorageKey storageKey() {
        return storageKey;
    }

    public class_2960 itemId() {
        return itemId;
    }

    public int amount() {
        return amount;
    }
}
