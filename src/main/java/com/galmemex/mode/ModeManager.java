/*
 * Holds the process-wide tracking mode together with the StorageAccess that serves it. It starts
 * as CACHED with StorageAccess.EMPTY, and setMode swaps both values together.
 */
package com.galmemex.mode;

import com.galmemex.Galmemex;
import com.galmemex.api.StorageAccess;
import com.galmemex.index.Indexes;

public final class ModeManager {
    private static TrackingMode mode = TrackingMode.CACHED;
    private static StorageAccess access = StorageAccess.EMPTY;

    private ModeManager() {
    }

    public static TrackingMode mode() {
        return mode;
    }

    public static StorageAccess access() {
        return access;
    }

    public static void setMode(TrackingMode next, StorageAccess nextAccess) {
        mode = next;
        // A null access is replaced by EMPTY, so access() does not hand out null.
        access = nextAccess != null ? nextAccess : StorageAccess.EMPTY;
        Galmemex.LOGGER.info("Tracking mode set to {}", next);
    }

    public static void reset() {
        // Indexes are cleared before the mode drops back to CACHED with no storage.
        Indexes.clearAll();
        setMode(TrackingMode.CACHED, StorageAccess.EMPTY);
    }
}
