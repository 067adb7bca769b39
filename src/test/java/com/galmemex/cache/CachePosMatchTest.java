/*
 * Checks CachePosMatch.softMatchesSize, which decides whether an open menu's slot count fits a
 * container block. Going by the assertion messages, the arguments are: block supported, ender
 * chest, menu slots, block slots (-1 when unknown) and whether the block is half of a double
 * chest. Equal sizes match, 54 matches a 27-slot block only as a double-chest half, and an unknown
 * size accepts whole rows of 9. Unsupported blocks, ender chests and empty menus never match.
 */
package com.galmemex.cache;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CachePosMatchTest {
    @Test
    void menuSizeMatchesTheBlockSoftly() {
        assertTrue(CachePosMatch.softMatchesSize(true, false, 27, 27, false));
        assertTrue(CachePosMatch.softMatchesSize(true, false, 54, 27, true), "a double chest's menu at one half");
        assertFalse(CachePosMatch.softMatchesSize(true, false, 54, 27, false));
        // 45 slots is five rows of 9, so it passes with an unknown size, while 5 slots below is
        // not a whole row.
        assertTrue(CachePosMatch.softMatchesSize(true, false, 45, -1, false), "unknown size: any whole rows");
        assertFalse(CachePosMatch.softMatchesSize(true, false, 5, -1, false));
        // A 9-slot menu against a 27-slot block fails: a smaller menu is not accepted.
        assertFalse(CachePosMatch.softMatchesSize(true, false, 9, 27, false));
        assertFalse(CachePosMatch.softMatchesSize(false, false, 27, 27, false), "unsupported block");
        assertFalse(CachePosMatch.softMatchesSize(true, true, 27, 27, false), "ender chest");
        assertFalse(CachePosMatch.softMatchesSize(true, false, 0, -1, false), "no slots");
    }
}
