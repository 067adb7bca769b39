/*
 * Keeps container snapshots by StorageKey next to an ItemLocationIndex; every change goes through
 * put, remove or clear so the two stay in step. The bulk removers walk a copy of the key set and
 * call remove for each match, returning how many entries were actually dropped. The position and
 * chunk removers skip virtual keys, whose positions are sentinels rather than blocks.
 */
package com.galmemex.index;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5321;

/** In-memory index of known storage containers. */
public final class StorageIndex {

    private final Map<StorageKey, StorageEntry> entries = new ConcurrentHashMap<>();
    private final ItemLocationIndex itemIndex = new ItemLocationIndex();

    public void put(StorageEntry entry) {
        entries.put(entry.key(), entry);
        // The item index's put first clears older locations for this key, so replacing an entry
        // leaves no stale counts.
        itemIndex.put(entry);
    }

    public boolean remove(StorageKey key) {
        // The item index is touched only when an entry was present; the boolean tells callers
        // whether anything changed.
        StorageEntry removed = entries.remove(key);
        if (removed == null) {
            return false;
        }
        itemIndex.remove(key);
        return true;
    }

    /** Remove all world-bound containers at a block position. */
    public int removeAt(class_5321<class_1937> dimension,
                        class_2338 pos) {
        int removed = 0;
        // Iterates a fixed snapshot of the keys while remove changes the live map.
        for (StorageKey key : List.copyOf(entries.keySet())) {
            if (key.isVirtual()) {
                continue;
            }
            if (key.dimension().equals(dimension) && key.pos().equals(pos)) {
                // Counts only keys that remove actually deleted, so a key already gone is not
                // counted.
                if (remove(key)) {
                    removed++;
                }
            }
        }
        return removed;
    }

    /** Remove all world-bound containers in a chunk. */
    public int removeInChunk(class_5321<class_1937> dimension,
                             int chunkX, int chunkZ) {
        int removed = 0;
        for (StorageKey key : List.copyOf(entries.keySet())) {
            if (key.isVirtual()) {
                continue;
            }
            if (!key.dimension().equals(dimension)) {
                continue;
            }
            class_2338 pos = key.pos();
            // Shifting right by 4 floors to 16-block chunk coordinates, including negatives: x =
            // -1 gives chunk -1 and x = 31 gives chunk 1.
            if ((pos.method_10263() >> 4) == chunkX && (pos.method_10260() >> 4) == chunkZ) {
                if (remove(key)) {
                    removed++;
                }
            }
        }
        return removed;
    }

    public int removePortablesOwnedBy(UUID playerId) {
        int removed = 0;
        for (StorageKey key : List.copyOf(entries.keySet())) {
            // Matches only portable keys whose parsed owner equals playerId; that player's ender
            // entry is kept.
            if (key.isPortableOwnedBy(playerId) && remove(key)) {
                removed++;
            }
        }
        return removed;
    }

    public Optional<StorageEntry> get(StorageKey key) {
        return Optional.ofNullable(entries.get(key));
    }

    public Collection<StorageEntry> all() {
        // A read-only live view of the map values rather than a copy, so it reflects later puts
        // and removes.
        return Collections.unmodifiableCollection(entries.values());
    }

    public ItemLocationIndex items() {
        return itemIndex;
    }

    public void clear() {
        entries.clear();
        itemIndex.clear();
    }

    public int size() {
        return entries.size();
    }
}
