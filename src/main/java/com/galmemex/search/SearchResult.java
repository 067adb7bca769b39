package com.galmemex.search;

import com.galmemex.index.StorageKey;

import java.util.Objects;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

/**
 * Single row in the search results list: one container location
 * pairing an item stack with container metadata and distance.
 */
public final class SearchResult {

    private final class_1799 stack;
    private final class_2561 itemName;
    private final int amount;
    private final StorageKey storageKey;
    private final class_2561 containerName;
    private final class_2960 containerTypeId;
    private final double distance;

    public SearchResult(
            class_1799 stack,
            class_2561 itemName,
            int amount,
            StorageKey storageKey,
            class_2561 containerName,
            class_2960 containerTypeId,
            double distance) {
        // The stack field holds the result of method_7972 on the argument. A null reference
        // argument fails with its field name as the message.
        this.stack = Objects.requireNonNull(stack, "stack").method_7972();
        this.itemName = Objects.requireNonNull(itemName, "itemName");
        // Negative amounts and distances are clamped to 0.
        this.amount = Math.max(0, amount);
        this.storageKey = Objects.requireNonNull(storageKey, "storageKey");
        this.containerName = Objects.requireNonNull(containerName, "containerName");
        this.containerTypeId = Objects.requireNonNull(containerTypeId, "containerTypeId");
        this.distance = Math.max(0.0, distance);
    }

    /**
     * Representative stack for rendering.
     *
     * @return representative item stack.
     */
    public class_1799 stack() {
        return stack;
    }

    /**
     * Tooltip display name.
     *
     * @return display name text.
     */
    public class_2561 itemName() {
        return itemName;
    }

    /**
     * Item count at this location.
     *
     * @return amount.
     */
    public int amount() {
        return amount;
    }

    /**
     * Logical storage location.
     *
     * @return storage key.
     */
    public StorageKey storageKey() {
        return storageKey;
    }

    /**
     * Container block position.
     *
     * @return block position.
     */
    public class_2338 pos() {
        // Position and dimension are read from the storage key, not kept as separate fields.
        return storageKey.pos();
    }

    /**
     * Dimension of the container.
     *
     * @return dimension registry key.
     */
    public class_5321<class_1937> dimension() {
        return storageKey.dimension();
    }

    /**
     * Container label text.
     *
     * @return container name.
     */
    public class_2561 containerName() {
        return containerName;
    }

    /**
     * Container registry type id (e.g. {@code minecraft:chest}).
     *
     * @return container type id.
     */
    public class_2960 containerTypeId() {
        return containerTypeId;
    }

    /**
     * Item registry id for this row.
     *
     * @return item identifier.
     */
    public class_2960 itemId() {
        // When the registry returns no key, the row reports minecraft:air, so ItemSummary's
        // non-null itemId check does not fail on it.
        class_2960 key = class_7923.field_41178.method_10221(stack.method_7909());
        return key != null ? key : class_2960.method_60655("minecraft", "air");
    }

    /**
     * Straight-line distance from the player, or a very large value
     * when the dimensions differ.
     *
     * @return distance in blocks.
     */
    public double distance() {
        // SearchService sets 0 for ender and portable storage and for a null player. It sets
        // Double.MAX_VALUE / 4 for a container in another dimension.
        return distance;
    }
}
