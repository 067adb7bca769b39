/*
 * Checks the factory keys for virtual storage. An ender key belongs to one player and a portable
 * shulker key to one player and one slot. Both are virtual, each answers only its own ownership
 * query, and keys built from the same arguments are equal. A key built from a dimension and block
 * position is not virtual and has no portable owner.
 */
package com.galmemex.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

class StorageKeyTest {
    private static final UUID PLAYER = UUID.randomUUID();
    private static final UUID OTHER = UUID.randomUUID();

    @Test
    void enderKeysBelongToTheirPlayer() {
        StorageKey ender = StorageKey.forPlayerEnder("world", PLAYER);
        assertTrue(ender.isEnder() && ender.isVirtual() && !ender.isPortable());
        assertEquals(Optional.of(PLAYER), ender.enderOwner());
        assertTrue(ender.isEnderOwnedBy(PLAYER));
        assertFalse(ender.isEnderOwnedBy(OTHER));
        // A null owner returns false.
        assertFalse(ender.isEnderOwnedBy(null));
        // A second key built from the same world and player is equal, so ender keys can be looked
        // up by rebuilding them.
        assertEquals(ender, StorageKey.forPlayerEnder("world", PLAYER));
    }

    @Test
    void portableKeysBelongToTheirPlayerAndSlot() {
        StorageKey portable = StorageKey.forPortableShulker("world", PLAYER, 5);
        assertTrue(portable.isPortable() && portable.isVirtual() && !portable.isEnder());
        assertEquals(Optional.of(PLAYER), portable.portableOwner());
        assertTrue(portable.isPortableOwnedBy(PLAYER));
        assertFalse(portable.isPortableOwnedBy(OTHER));
        // The slot is part of the identity: slot 5 and slot 6 of one player are different keys.
        assertFalse(portable.equals(StorageKey.forPortableShulker("world", PLAYER, 6)));
        StorageKey block = new StorageKey("world", class_1937.field_25179, new class_2338(1, 2, 3));
        assertFalse(block.isVirtual());
        assertEquals(Optional.empty(), block.portableOwner());
    }
}
