/*
 * Holds the client's copy of server storage data in static state shared by all callers. ENTRIES
 * stores pushed entries and search-hit stubs, two timestamp maps gate how often requests go out,
 * and three volatile fields track the query in flight, the last answered query and its hits.
 * LiveRemoteStorageAccess reads through getEntry, getPreview, getEnderEntry and searchHits, and
 * asks shouldRequestPreview or shouldRequestSearch before sending. Inbound data is applied through
 * putEntry, removeAt and acceptSearchResponse, and clear resets all of it.
 */
package com.galmemex.mode.remote;

import com.galmemex.index.ItemLocation;
import com.galmemex.index.ItemStackSnapshot;
import com.galmemex.index.StorageEntry;
import com.galmemex.index.StorageKey;
import com.galmemex.network.packet.SearchResponseS2CPayload;
import com.galmemex.util.ContainerSupport;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_5321;

/**
 * Client-side memory cache for server-pushed storage entries and search results.
 *
 * <p>Storage entries are keyed by the canonical {@link StorageKey}. Preview and search
 * requests are throttled through per-key cooldown timestamps.</p>
 */
public final class RemoteClientCache {
    private static final Map<StorageKey, StorageEntry> ENTRIES = new ConcurrentHashMap<>();
    /**
     * The preview map is keyed by the dimension's method_29177 and the position's method_10063
     * joined by "@". Values in both maps are send times from System.currentTimeMillis.
     */
    private static final Map<String, Long> PREVIEW_REQUESTED_AT = new ConcurrentHashMap<>();
    private static final Map<String, Long> SEARCH_REQUESTED_AT = new ConcurrentHashMap<>();
    /**
     * lastSearchQuery is the query whose response was last accepted, and pendingSearchQuery is the
     * last query sent. The two differ while a response is outstanding.
     */
    private static volatile String lastSearchQuery = "";
    private static volatile String pendingSearchQuery = "";

    /**
     * This field is always replaced with an immutable list rather than mutated, so a reader of the
     * volatile field sees one complete list.
     */
    private static volatile List<ItemLocation> lastSearchHits = List.of();

    private RemoteClientCache() {
    }

    public static void clear() {
        ENTRIES.clear();
        PREVIEW_REQUESTED_AT.clear();
        SEARCH_REQUESTED_AT.clear();
        lastSearchQuery = "";
        pendingSearchQuery = "";
        lastSearchHits = List.of();
    }

    public static Optional<StorageEntry> getEntry(StorageKey key) {
        return Optional.ofNullable(ENTRIES.get(key));
    }

    /**
     * When the client level is in this dimension and the block state at pos has
     * class_2281.field_10770, each position from lookupPositions is tried in order and the first
     * match wins. An empty result then means no candidate matched; pos itself is checked only if
     * lookupPositions returns it.
     */
    public static Optional<StorageEntry> getPreview(class_5321<class_1937> dimension, class_2338 pos) {
        // The user may click either half of a double chest. Try each candidate position.
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1687 != null
                && minecraft.field_1687.method_27983().equals(dimension)
                && minecraft.field_1687.method_8320(pos).method_28498(class_2281.field_10770)) {
            for (class_2338 candidate : ContainerSupport.lookupPositions(minecraft.field_1687, pos)) {
                Optional<StorageEntry> hit = findExact(dimension, candidate);
                if (hit.isPresent()) return hit;
            }
            return Optional.empty();
        }
        return findExact(dimension, pos);
    }

    /**
     * This is a linear scan over every cached entry, so its cost grows with the cache size.
     * Virtual keys are skipped because they have no position to compare.
     */
    private static Optional<StorageEntry> findExact(class_5321<class_1937> dimension, class_2338 pos) {
        for (StorageEntry entry : ENTRIES.values()) {
            if (entry.key().isVirtual()) {
                continue;
            }
            if (!entry.key().dimension().equals(dimension)) {
                continue;
            }
            if (entry.key().pos().equals(pos)) {
                return Optional.of(entry);
            }
        }
        return Optional.empty();
    }

    /**
     * Returns the first ender-keyed entry met in ConcurrentHashMap iteration order, which is
     * unspecified, so with several cached the one returned is not fixed.
     */
    public static Optional<StorageEntry> getEnderEntry() {
        for (StorageEntry entry : ENTRIES.values()) {
            if (entry.key().isEnder()) {
                return Optional.of(entry);
            }
        }
        return Optional.empty();
    }

    public static void putEntry(StorageEntry entry) {
        ENTRIES.put(entry.key(), entry);
    }

    public static Set<StorageKey> keys() {
        // The copy is immutable, so callers can iterate it while entries change.
        return Set.copyOf(ENTRIES.keySet());
    }

    /**
     * Removes any cached entries pinned to {@code (dim, pos)}. Returns the number of
     * entries removed.
     */
    public static int removeAt(class_5321<class_1937> dimension, class_2338 pos) {
        // The cooldown reset at the end runs even when nothing was removed, so the next preview
        // request for this position goes out at once. Search hits are pruned only when an entry
        // was actually removed.
        int removed = 0;
        for (StorageKey key : List.copyOf(ENTRIES.keySet())) {
            if (key.isVirtual()) {
                continue;
            }
            if (!key.dimension().equals(dimension)) {
                continue;
            }
            if (!key.pos().equals(pos)) {
                continue;
            }
            if (ENTRIES.remove(key) != null) {
                removed++;
            }
        }
        // Also prune search hits that point at this position.
        if (removed > 0 && !lastSearchHits.isEmpty()) {
            List<ItemLocation> filtered = new ArrayList<>(lastSearchHits.size());
            for (ItemLocation hit : lastSearchHits) {
                StorageKey key = hit.storageKey();
                // Virtual hits are not tied to a position, so they always stay.
                if (key.isVirtual()) {
                    filtered.add(hit);
                    continue;
                }
                if (key.dimension().equals(dimension) && key.pos().equals(pos)) {
                    continue;
                }
                filtered.add(hit);
            }
            lastSearchHits = List.copyOf(filtered);
        }
        // Forget the preview cooldown for this position as well.
        PREVIEW_REQUESTED_AT.remove(dimension.method_29177() + "@" + pos.method_10063());
        return removed;
    }

    public static void putMissing(class_5321<class_1937> dimension, class_2338 pos) {
        // Intentionally a no-op.
    }

    /**
     * Example with a 250 ms cooldown: a call at t=1000 returns true and records 1000. A call at
     * t=1100 returns false without updating the time, and one at t=1250 returns true again.
     */
    public static boolean shouldRequestPreview(class_5321<class_1937> dimension, class_2338 pos, long cooldownMs) {
        String key = dimension.method_29177() + "@" + pos.method_10063();
        long now = System.currentTimeMillis();
        Long last = PREVIEW_REQUESTED_AT.get(key);
        if (last != null && now - last < cooldownMs) {
            return false;
        }
        PREVIEW_REQUESTED_AT.put(key, now);
        return true;
    }

    /**
     * Traced with a 150 ms cooldown: typing "ir" at t=0 makes it pending, clears the old hits and
     * returns true. Asking again at t=100 with no answer yet fails the first check and returns
     * false. At t=200 with still no answer the first check no longer holds, and the last check
     * re-sends. Once a response sets lastSearchQuery to "ir", only the last check applies, so the
     * query is re-sent at most every 150 ms while it is polled.
     */
    public static boolean shouldRequestSearch(String query, long cooldownMs) {
        String normalized = query == null ? "" : query;
        long now = System.currentTimeMillis();
        // With no recorded time, getOrDefault yields now, an elapsed time of 0 that still counts
        // as in flight.
        if (normalized.equals(pendingSearchQuery) && !normalized.equals(lastSearchQuery)
                && now - SEARCH_REQUESTED_AT.getOrDefault(normalized, now) < cooldownMs) {
            // Same query is already in flight; don't re-send until its cooldown has passed unanswered.
            return false;
        }
        if (!normalized.equals(pendingSearchQuery)) {
            pendingSearchQuery = normalized;
            // Clearing here makes searchHits return nothing for the new query until its own
            // response is accepted.
            lastSearchHits = List.of();
            SEARCH_REQUESTED_AT.put(normalized, now);
            return true;
        }
        Long last = SEARCH_REQUESTED_AT.get(normalized);
        if (last != null && now - last < cooldownMs) {
            return false;
        }
        SEARCH_REQUESTED_AT.put(normalized, now);
        return true;
    }

    public static List<ItemLocation> searchHits() {
        return lastSearchHits;
    }

    public static String lastSearchQuery() {
        return lastSearchQuery;
    }

    /** Apply an inbound search response if it matches the in-flight query. */
    public static void acceptSearchResponse(SearchResponseS2CPayload payload) {
        // A null query becomes "" here, the same as in shouldRequestSearch, so the pending
        // comparison matches.
        String responseQuery = payload.query() == null ? "" : payload.query();
        if (!responseQuery.equals(pendingSearchQuery)) {
            // Stale response for a query the user has since typed past.
            return;
        }
        // Setting lastSearchQuery marks the pending query as answered, which lifts the in-flight
        // check in shouldRequestSearch.
        lastSearchQuery = responseQuery;
        List<ItemLocation> locations = new ArrayList<>(payload.hits().size());
        // Several hits for one container write the same map slot, so the last hit's stub remains.
        // Any fuller entry already cached for that key is replaced by a one-item stub.
        for (SearchResponseS2CPayload.Hit hit : payload.hits()) {
            locations.add(new ItemLocation(hit.storageKey(), hit.itemId(), hit.amount()));
            // Store a stub entry so the hit's container name and type are available
            // without a follow-up preview.
            ENTRIES.put(hit.storageKey(), stubEntry(hit));
        }
        lastSearchHits = List.copyOf(locations);
    }

    /**
     * The stub holds only the hit's item and amount, with fixed numbers in the two layout
     * arguments, until a preview for that key replaces it through putEntry.
     */
    private static StorageEntry stubEntry(SearchResponseS2CPayload.Hit hit) {
        return new StorageEntry(
                hit.storageKey(),
                hit.containerTypeId(),
                hit.containerNameComponent(),
                List.of(new ItemStackSnapshot(0, hit.itemId(), hit.amount())),
                9,
                27,
                Instant.now(),
                true
        );
    }
}
