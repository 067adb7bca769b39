/*
 * Holds one process-wide StorageIndex created at class load; clearAll empties it together with its
 * item index.
 */
package com.galmemex.index;

/** Global access to the storage index. */
public final class Indexes {

    private static final StorageIndex STORAGE = new StorageIndex();

    private Indexes() {}

    public static StorageIndex storage() {
        return STORAGE;
    }

    public static void clearAll() {
        STORAGE.clear();
    }
}
