/*
 * Keeps cached container entries in a concurrent map keyed by StorageKey, with a dirty flag that
 * tells callers whether the map differs from what was last loaded or marked clean. put sets the
 * flag on every call; the removal methods set it only when something was actually removed.
 * replaceAll and fromFile reset the flag, and markClean resets it on request. toFile and fromFile
 * convert the whole map to and from flat public-field DTOs; fromDto drops records that lack
 * required fields and fills defaults for the rest.
 */
package com.galmemex.cache;

import com.galmemex.index.ItemStackSnapshot;
import com.galmemex.index.StorageEntry;
import com.galmemex.index.StorageKey;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

/**
 * Thread-safe store of storage entries, convertible to and from a cache file.
 */
public final class CacheStore {
    private final Map<StorageKey, StorageEntry> entries = new ConcurrentHashMap<>();
    /**
     * Volatile so a change made on one thread is visible to another thread calling isDirty.
     */
    private volatile boolean dirty;

    public void put(StorageEntry entry) {
        // Replaces any entry with the same key, and marks dirty even if the new entry equals the
        // old one.
        entries.put(entry.key(), entry);
        dirty = true;
    }

    public Optional<StorageEntry> get(StorageKey key) {
        return Optional.ofNullable(entries.get(key));
    }

    public boolean remove(StorageKey key) {
        if (entries.remove(key) != null) {
            dirty = true;
            return true;
        }
        return false;
    }

    /** Removes block entries at a position. World must match if worldId non-empty. */
    public int removeAt(String worldId, class_5321<class_1937> dimension, class_2338 pos) {
        int removed = 0;
        // Loops over a copy of the key set so the removals below do not disturb the iteration; an
        // empty worldId lets keys from every world through.
        for (StorageKey key : List.copyOf(entries.keySet())) {
            if (key.isVirtual()) {
                continue;
            }
            if (!worldId.isEmpty() && !key.worldId().equals(worldId)) {
                continue;
            }
            if (!key.dimension().equals(dimension) || !key.pos().equals(pos)) {
                continue;
            }
            // The result is checked because another thread may have removed the key after the copy
            // was taken; only real removals are counted.
            if (entries.remove(key) != null) {
                removed++;
                dirty = true;
            }
        }
        return removed;
    }

    /**
     * Returns the first entry with this dimension and position, without checking the world id or
     * whether the key is virtual; with several matches, map iteration order decides which one is
     * returned.
     */
    public Optional<StorageEntry> get(class_5321<class_1937> dimension, class_2338 pos) {
        for (StorageEntry entry : entries.values()) {
            if (entry.key().dimension().equals(dimension) && entry.key().pos().equals(pos)) {
                return Optional.of(entry);
            }
        }
        return Optional.empty();
    }

    public Collection<StorageEntry> all() {
        // Immutable copy, so callers can iterate while the map changes.
        return List.copyOf(entries.values());
    }

    public void replaceAll(Collection<StorageEntry> loaded) {
        // Clearing first stops old entries from surviving; dirty ends false because the map now
        // mirrors its source.
        entries.clear();
        for (StorageEntry entry : loaded) {
            entries.put(entry.key(), entry);
        }
        dirty = false;
    }

    public void clear() {
        // Clearing an already empty store leaves the flag as it was.
        if (!entries.isEmpty()) {
            dirty = true;
        }
        entries.clear();
    }

    /** Removes block and ender entries for this world; a null or empty id clears everything. */
    public int clearWorld(String worldId) {
        if (worldId == null || worldId.isEmpty()) {
            int size = entries.size();
            clear();
            return size;
        }
        int removed = 0;
        // Ender keys carry the world id followed by this suffix; for world "w1" this removes keys
        // whose world is exactly "w1" or starts with "w1#ender:", but not "w10".
        String enderPrefix = worldId + "#ender:";
        for (StorageKey key : List.copyOf(entries.keySet())) {
            String keyWorld = key.worldId();
            boolean match = keyWorld.equals(worldId) || keyWorld.startsWith(enderPrefix);
            if (match && entries.remove(key) != null) {
                removed++;
            }
        }
        if (removed > 0) {
            dirty = true;
        }
        return removed;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void markClean() {
        this.dirty = false;
    }

    public void markDirty() {
        this.dirty = true;
    }

    public int size() {
        return entries.size();
    }

    /** Removes entries older than the cutoff time. */
    public int pruneOlderThan(Instant cutoff) {
        // Keys are collected first and removed afterwards; an entry updated exactly at the cutoff
        // is kept, since isBefore is strict.
        List<StorageKey> remove = new ArrayList<>();
        for (StorageEntry entry : entries.values()) {
            if (entry.lastUpdated().isBefore(cutoff)) {
                remove.add(entry.key());
            }
        }
        for (StorageKey key : remove) {
            entries.remove(key);
        }
        if (!remove.isEmpty()) {
            dirty = true;
        }
        return remove.size();
    }

    // --- Cache file DTOs ---

    public static final class CacheFile {
        public int version = 1;
        public List<CacheEntryDto> entries = new ArrayList<>();
    }

    public static final class CacheEntryDto {
        public String worldId;
        public String dimension;
        public int x;
        public int y;
        public int z;
        public String containerTypeId;
        public String name;
        public int columns;
        public int slotCount;
        public long lastUpdatedEpochMs;
        public List<ItemDto> items = new ArrayList<>();
    }

    public static final class ItemDto {
        public int slot;
        public String itemId;
        public int count;
    }

    /**
     * Every entry is written regardless of world, and version is always 1.
     */
    public CacheFile toFile() {
        CacheFile file = new CacheFile();
        for (StorageEntry entry : entries.values()) {
            file.entries.add(toDto(entry));
        }
        return file;
    }

    public void fromFile(CacheFile file) {
        List<StorageEntry> loaded = new ArrayList<>();
        // A null file or entry list loads nothing, yet replaceAll still empties the store; DTOs
        // rejected by fromDto are skipped.
        if (file != null && file.entries != null) {
            for (CacheEntryDto dto : file.entries) {
                StorageEntry entry = fromDto(dto);
                if (entry != null) {
                    loaded.add(entry);
                }
            }
        }
        replaceAll(loaded);
    }

    private static CacheEntryDto toDto(StorageEntry entry) {
        CacheEntryDto dto = new CacheEntryDto();
        dto.worldId = entry.key().worldId();
        // Ids are stored as toString text and parsed back with class_2960.method_60654 in fromDto;
        // the name is kept only as its getString text.
        dto.dimension = entry.key().dimension().method_29177().toString();
        dto.x = entry.key().pos().method_10263();
        dto.y = entry.key().pos().method_10264();
        dto.z = entry.key().pos().method_10260();
        dto.containerTypeId = entry.containerTypeId().toString();
        dto.name = entry.name().getString();
        dto.columns = entry.columns();
        dto.slotCount = entry.slotCount();
        dto.lastUpdatedEpochMs = entry.lastUpdated().toEpochMilli();
        for (ItemStackSnapshot item : entry.items()) {
            ItemDto itemDto = new ItemDto();
            itemDto.slot = item.slot();
            itemDto.itemId = item.itemId().toString();
            itemDto.count = item.count();
            dto.items.add(itemDto);
        }
        return dto;
    }

    private static StorageEntry fromDto(CacheEntryDto dto) {
        // A key or entry cannot be built without world id, dimension or container type, so such
        // records are discarded.
        if (dto == null || dto.worldId == null || dto.dimension == null || dto.containerTypeId == null) {
            return null;
        }
        class_5321<class_1937> worldKey = class_5321.method_29179(class_7924.field_41223,
                class_2960.method_60654(dto.dimension));
        StorageKey key = new StorageKey(dto.worldId, worldKey, new class_2338(dto.x, dto.y, dto.z));
        List<ItemStackSnapshot> items = new ArrayList<>();
        if (dto.items != null) {
            for (ItemDto itemDto : dto.items) {
                // Null item records or ones without an id are dropped; slot numbers are not
                // checked against slotCount.
                if (itemDto == null || itemDto.itemId == null) {
                    continue;
                }
                items.add(new ItemStackSnapshot(
                        itemDto.slot,
                        class_2960.method_60654(itemDto.itemId),
                        itemDto.count
                ));
            }
        }
        // Defaults: name "Container", 9 columns when the value is zero or negative, and a
        // slotCount equal to the kept items, so slotCount 0 with three valid items loads as 3
        // slots. The last argument is false here, while CachedStorageAccess passes true for live
        // shulker entries.
        return new StorageEntry(
                key,
                class_2960.method_60654(dto.containerTypeId),
                class_2561.method_43470(dto.name != null ? dto.name : "Container"),
                items,
                dto.columns > 0 ? dto.columns : 9,
                dto.slotCount > 0 ? dto.slotCount : items.size(),
                Instant.ofEpochMilli(dto.lastUpdatedEpochMs),
                false
        );
    }
}
