package com.galmemex.cache;

/** rules for treating a looked at block as the same storage as an open container menu */
public final class CachePosMatch {

    private CachePosMatch() {}

    /**
     * soft match by opened menu slot count when exact menu pos match fails
     *
     * @param worldSize resolved block entity slot count, or -1 if unknown
     * @param hasDoubleChestPartner true when the block has a double chest partner
     */
    public static boolean softMatchesSize(
            boolean supported,
            boolean ender,
            int menuSlots,
            int worldSize,
            boolean hasDoubleChestPartner
    ) {
        if (!supported || ender) return false;
        if (menuSlots <= 0) return false;

        if (worldSize > 0 && menuSlots == worldSize) return true;

        // A 54-slot menu matches any block with a double chest partner, whatever worldSize says.
        if (menuSlots == 54 && hasDoubleChestPartner) return true;

        if (worldSize == 27 && menuSlots == 27) return true;

        // when the block's container size is unknown, accept row-based menu sizes
        return worldSize < 0 && (menuSlots == 27 || menuSlots == 54 || menuSlots % 9 == 0);
    }
}
