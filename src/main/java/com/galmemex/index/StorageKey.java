/*
 * Identifies a container by a world id string, dimension key and block position, with value
 * equality over all three. Block containers use a world UUID or server address as the world id.
 * Virtual containers put a marker and the owner into the world id, use dimension field_25179 and a
 * fixed sentinel position; isEnder, isPortable and the owner parsers read this back. StorageIndex
 * uses equals and hashCode for map lookups and isVirtual to skip sentinel positions.
 */
package com.galmemex.index;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5321;

import org.jetbrains.annotations.Nullable;

/** Unique identifier for a storage container (block or virtual container). */
public final class StorageKey {

    private static final String ENDER_MARKER = "#ender:";
    private static final String PORTABLE_MARKER = "#portable:";

    /**
     * isEnder and isPortable require both the marker in worldId and the matching sentinel, so a
     * block key whose worldId merely contains a marker is not treated as virtual.
     */
    public static final class_2338 ENDER_SENTINEL = new class_2338(30_000_016, 0, 30_000_016);
    public static final class_2338 PORTABLE_SENTINEL = new class_2338(30_000_017, 0, 30_000_017);

    private final String worldId;
    private final class_5321<class_1937> dimension;
    private final class_2338 pos;

    public StorageKey(String worldId, class_5321<class_1937> dimension, class_2338 pos) {
        this.worldId = Objects.requireNonNull(worldId, "worldId");
        this.dimension = Objects.requireNonNull(dimension, "dimension");
        this.pos = pos.method_10062();
    }

    public static StorageKey forWorld(UUID worldUuid, class_5321<class_1937> dimension, class_2338 pos) {
        return new StorageKey(worldUuid.toString(), dimension, pos);
    }

    /**
     * Same shape as forWorld; a key built from an address and one built from a UUID string are
     * equal only if the strings match.
     */
    public static StorageKey forServer(String serverAddress, class_5321<class_1937> dimension, class_2338 pos) {
        return new StorageKey(serverAddress, dimension, pos);
    }

    /** Per-player ender chest entry. */
    public static StorageKey forPlayerEnder(String worldId, UUID playerId) {
        // The dimension is always field_25179, whatever dimension the player is in; the owner UUID
        // follows the marker in worldId.
        return new StorageKey(worldId + ENDER_MARKER + playerId, class_1937.field_25179, ENDER_SENTINEL);
    }

    /** Shulker box in the player's inventory, keyed by inventory slot. */
    public static StorageKey forPortableShulker(String worldId, UUID playerId, int inventorySlot) {
        // The trailing slot makes each inventory slot its own key, in the form world id, marker,
        // UUID, ":" and slot number, such as ":5".
        return new StorageKey(
                worldId + PORTABLE_MARKER + playerId + ":" + inventorySlot,
                class_1937.field_25179,
                PORTABLE_SENTINEL);
    }

    public String worldId() {
        return worldId;
    }

    public class_5321<class_1937> dimension() {
        return dimension;
    }

    public class_2338 pos() {
        return pos;
    }

    public boolean isEnder() {
        return worldId.contains(ENDER_MARKER) && pos.equals(ENDER_SENTINEL);
    }

    public boolean isPortable() {
        return worldId.contains(PORTABLE_MARKER) && pos.equals(PORTABLE_SENTINEL);
    }

    /** Whether this key is a virtual entry (ender chest or portable shulker). */
    public boolean isVirtual() {
        return isEnder() || isPortable();
    }

    public Optional<UUID> enderOwner() {
        // Uses the first marker found; everything after it must parse as a UUID, or the result is
        // empty.
        int index = worldId.indexOf(ENDER_MARKER);
        if (index < 0) {
            return Optional.empty();
        }
        try {
            return Optional.of(UUID.fromString(worldId.substring(index + ENDER_MARKER.length())));
        } catch (IllegalArgumentException ignored) {
            return Optional.empty();
        }
    }

    public Optional<UUID> portableOwner() {
        int index = worldId.indexOf(PORTABLE_MARKER);
        if (index < 0) {
            return Optional.empty();
        }
        String rest = worldId.substring(index + PORTABLE_MARKER.length());
        // lastIndexOf strips the slot suffix; UUID strings use hyphens rather than colons, so the
        // text before the last colon is the UUID. With no colon the whole remainder is parsed.
        int colon = rest.lastIndexOf(':');
        String uuidPart = colon >= 0 ? rest.substring(0, colon) : rest;
        try {
            return Optional.of(UUID.fromString(uuidPart));
        } catch (IllegalArgumentException ignored) {
            return Optional.empty();
        }
    }

    public boolean isEnderOwnedBy(@Nullable UUID playerId) {
        // A null player, a non-ender key or an unparsable owner all give false.
        return playerId != null && isEnder() && enderOwner().map(playerId::equals).orElse(false);
    }

    public boolean isPortableOwnedBy(@Nullable UUID playerId) {
        return playerId != null
                && isPortable()
                && portableOwner().map(playerId::equals).orElse(false);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StorageKey key)) {
            return false;
        }
        return worldId.equals(key.worldId)
                && dimension.equals(key.dimension)
                && pos.equals(key.pos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(worldId, dimension, pos);
    }

    @Override
    public String toString() {
        // Joins worldId, "@", the dimension's method_29177 and pos with no separator before pos.
        return worldId + "@" + dimension.method_29177() + pos;
    }
}
