/*
 * Wires the mod's request and reply traffic. register() attaches server handlers for three client
 * requests: handshake, preview and search. On the client it also attaches receivers for the three
 * replies; elsewhere it only registers the reply types so they can be sent. Each server handler
 * queues its work through the packet context, drops senders that are not class_3222, and answers
 * with sendToPlayer. Preview and search share a per-player throttle and the isQueryAllowed checks
 * before reading Indexes.storage(), and client replies feed ConnectionDetector and
 * RemoteClientCache.
 */
package com.galmemex.network;

import com.galmemex.Galmemex;
import com.galmemex.config.GalmemexConfig;
import com.galmemex.index.Indexes;
import com.galmemex.index.ItemLocation;
import com.galmemex.index.StorageEntry;
import com.galmemex.index.StorageKey;
import com.galmemex.mode.ConnectionDetector;
import com.galmemex.mode.local.LiveLocalTracker;
import com.galmemex.mode.remote.RemoteClientCache;
import com.galmemex.network.packet.HandshakeC2SPayload;
import com.galmemex.network.packet.HandshakeS2CPayload;
import com.galmemex.network.packet.PreviewRequestC2SPayload;
import com.galmemex.network.packet.PreviewResponseS2CPayload;
import com.galmemex.network.packet.SearchRequestC2SPayload;
import com.galmemex.network.packet.SearchResponseS2CPayload;
import com.galmemex.util.ContainerSupport;

import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

/**
 * Central registration point for the Galmemex custom payloads. Call {@link #register()} once
 * during mod init; S2C receivers are only registered on the physical client.
 */
public final class GalmemexNetwork {

    /**
     * Upper bound on hits in one search reply; the loop checks it before each location, so a reply
     * never holds more than 500.
     */
    private static final int MAX_SEARCH_HITS = 500;
    /**
     * Minimum gap, in milliseconds, between two accepted preview requests from one player,
     * enforced by allowPlayerRequest.
     */
    private static final long SERVER_PREVIEW_THROTTLE_MS = 50;
    private static final long SERVER_SEARCH_THROTTLE_MS = 100;
    /**
     * Player UUID (method_5667) mapped to the System.currentTimeMillis() of that player's last
     * accepted preview; rejected requests leave it unchanged.
     */
    private static final Map<UUID, Long> LAST_PREVIEW_AT = new ConcurrentHashMap<>();
    /**
     * Same as LAST_PREVIEW_AT but for search requests, so the two throttles run independently.
     */
    private static final Map<UUID, Long> LAST_SEARCH_AT = new ConcurrentHashMap<>();

    private GalmemexNetwork() {}

    /**
     * Must run once, since each call registers every receiver again; the branch below picks
     * receivers or bare type registration by Platform.getEnvironment().
     */
    public static void register() {
        // C2S receivers are registered in every environment.
        NetworkManager.registerReceiver(NetworkManager.Side.C2S,
                HandshakeC2SPayload.TYPE,
                HandshakeC2SPayload.CODEC,
                GalmemexNetwork::handleHandshakeC2S);
        NetworkManager.registerReceiver(NetworkManager.Side.C2S,
                PreviewRequestC2SPayload.TYPE,
                PreviewRequestC2SPayload.CODEC,
                GalmemexNetwork::handlePreviewRequest);
        NetworkManager.registerReceiver(NetworkManager.Side.C2S,
                SearchRequestC2SPayload.TYPE,
                SearchRequestC2SPayload.CODEC,
                GalmemexNetwork::handleSearchRequest);

        // Each client receiver hands its work to context.queue rather than running it in the
        // network callback.
        if (Platform.getEnvironment() == Env.CLIENT) {
            NetworkManager.registerReceiver(NetworkManager.Side.S2C,
                    HandshakeS2CPayload.TYPE,
                    HandshakeS2CPayload.CODEC,
                    (payload, context) -> context.queue(
                            () -> ConnectionDetector.handleResponse(payload)));
            NetworkManager.registerReceiver(NetworkManager.Side.S2C,
                    PreviewResponseS2CPayload.TYPE,
                    PreviewResponseS2CPayload.CODEC,
                    (payload, context) -> context.queue(
                            () -> handlePreviewResponse(payload)));
            NetworkManager.registerReceiver(NetworkManager.Side.S2C,
                    SearchResponseS2CPayload.TYPE,
                    SearchResponseS2CPayload.CODEC,
                    (payload, context) -> context.queue(
                            () -> RemoteClientCache.acceptSearchResponse(payload)));
        } else {
            // Without a client, only the S2C payload types are registered so they can be sent.
            NetworkManager.registerS2CPayloadType(HandshakeS2CPayload.TYPE, HandshakeS2CPayload.CODEC);
            NetworkManager.registerS2CPayloadType(PreviewResponseS2CPayload.TYPE, PreviewResponseS2CPayload.CODEC);
            NetworkManager.registerS2CPayloadType(SearchResponseS2CPayload.TYPE, SearchResponseS2CPayload.CODEC);
        }

        Galmemex.LOGGER.debug("Galmemex network registered");
    }

    /**
     * Answers every class_3222 sender with HandshakeS2CPayload.respondTo(version), whether or not
     * the version is accepted; the accepted flag only travels in the reply and the log.
     */
    private static void handleHandshakeC2S(HandshakeC2SPayload payload,
                                           NetworkManager.PacketContext context) {
        context.queue(() -> {
            class_1657 candidate = context.getPlayer();
            if (!(candidate instanceof class_3222 player)) return;
            HandshakeS2CPayload response = HandshakeS2CPayload.respondTo(payload.protocolVersion());
            NetworkManager.sendToPlayer(player, response);
            Galmemex.LOGGER.debug("Handshake from {} (clientProtocol={}, accepted={})",
                    player.method_7334().getName(),
                    payload.protocolVersion(),
                    response.accepted());
        });
    }

    /**
     * A throttled request still gets a reply with a null entry, which the client's
     * handlePreviewResponse stores as missing. The reply echoes the requested pos, not the
     * canonical one. Of the three lookups, only the first and third are reached when the position
     * is an ender chest or its chunk-coordinate check (x >> 4, z >> 4) fails; e.g. x = 17 gives 1
     * and x = -1 gives -1.
     */
    private static void handlePreviewRequest(PreviewRequestC2SPayload payload,
                                             NetworkManager.PacketContext context) {
        context.queue(() -> {
            class_1657 candidate = context.getPlayer();
            if (!(candidate instanceof class_3222 player)) return;
            if (!allowPlayerRequest(player, LAST_PREVIEW_AT, SERVER_PREVIEW_THROTTLE_MS)) {
                NetworkManager.sendToPlayer(player,
                        new PreviewResponseS2CPayload(payload.dimension(), payload.pos(), null));
                return;
            }
            // Stays null when isQueryAllowed rejects the request or the server has no level for
            // the dimension.
            StorageEntry entry = null;
            if (isQueryAllowed(player, payload.dimension(), payload.pos())) {
                var server = player.method_37908().method_8503();
                class_3218 level = server.method_3847(payload.dimension());
                if (level != null) {
                    class_2338 canonical = ContainerSupport.canonicalPos(level, payload.pos());
                    if (ContainerSupport.isEnderChest(level, canonical)) {
                        entry = LiveLocalTracker.indexPlayerEnder(player);
                    } else if (level.method_8393(canonical.method_10263() >> 4, canonical.method_10260() >> 4)) {
                        entry = LiveLocalTracker.indexPosition(level, canonical);
                    } else {
                        entry = Indexes.storage().get(LiveLocalTracker.keyFor(level, canonical)).orElse(null);
                    }
                }
            }
            NetworkManager.sendToPlayer(player,
                    new PreviewResponseS2CPayload(payload.dimension(), payload.pos(), entry));
        });
    }

    /**
     * Throttled searches get no reply at all, unlike previews.
     */
    private static void handleSearchRequest(SearchRequestC2SPayload payload,
                                            NetworkManager.PacketContext context) {
        context.queue(() -> {
            class_1657 candidate = context.getPlayer();
            if (!(candidate instanceof class_3222 player)) return;
            if (!allowPlayerRequest(player, LAST_SEARCH_AT, SERVER_SEARCH_THROTTLE_MS)) {
                return;
            }
            // A null or blank query becomes an empty needle, which skips matchesSearch so every
            // reachable location counts until the 500 cap. The reply still carries the raw query.
            String needle = payload.query() == null ? "" : payload.query().trim().toLowerCase(Locale.ROOT);
            double maxDistance = GalmemexConfig.get().remoteQueryMaxDistance;
            List<SearchResponseS2CPayload.Hit> hits = new ArrayList<>();
            // Called for their effect before the loop reads Indexes.storage(); the returned
            // entries are not used here.
            LiveLocalTracker.indexPlayerEnder(player);
            LiveLocalTracker.indexPlayerPortableShulkers(player);
            for (var location : Indexes.storage().items().all()) {
                if (hits.size() >= MAX_SEARCH_HITS) break;
                StorageKey key = location.storageKey();
                // Ender and portable keys are filtered only by owner UUID, with no dimension or
                // distance check; other keys must pass isQueryAllowed.
                if (key.isEnder()) {
                    if (!key.isEnderOwnedBy(player.method_5667())) continue;
                } else if (key.isPortable()) {
                    if (!key.isPortableOwnedBy(player.method_5667())) continue;
                } else {
                    if (!isQueryAllowed(player, key.dimension(), key.pos())) continue;
                    // Repeats the distance test already inside isQueryAllowed, against the same
                    // config value.
                    double distance = player.method_19538().method_1022(class_243.method_24953(key.pos()));
                    if (distance > maxDistance) continue;
                }
                StorageEntry entry = Indexes.storage().get(key).orElse(null);
                // Locations whose key has no stored entry are skipped.
                if (entry == null) continue;
                if (!needle.isEmpty() && !matchesSearch(location, entry, needle)) continue;
                hits.add(new SearchResponseS2CPayload.Hit(
                        location.itemId(),
                        location.amount(),
                        key,
                        entry.name().getString(),
                        entry.containerTypeId()));
            }
            NetworkManager.sendToPlayer(player, new SearchResponseS2CPayload(payload.query(), List.copyOf(hits)));
        });
    }

    /**
     * Returns false without recording anything when the previous accepted time is under throttleMs
     * ago. E.g. with 50 ms and a last time of 1000, a request at 1040 is refused (40 < 50), while
     * one at 1050 is accepted and 1050 becomes the new last time.
     */
    private static boolean allowPlayerRequest(class_3222 player,
                                              Map<UUID, Long> lastAt,
                                              long throttleMs) {
        long now = System.currentTimeMillis();
        Long last = lastAt.get(player.method_5667());
        if (last != null && now - last < throttleMs) {
            return false;
        }
        lastAt.put(player.method_5667(), now);
        return true;
    }

    /**
     * The checks run in order and stop at the first failure: null input, the player's current
     * dimension, the server level, method_11952, the Y range, the distance, and finally chunk
     * state or an index entry. Only positions in the player's own dimension can pass.
     */
    private static boolean isQueryAllowed(class_3222 player, class_5321<class_1937> dimension, class_2338 pos) {
        if (pos == null || dimension == null) return false;
        if (!player.method_37908().method_27983().equals(dimension)) return false;
        class_3218 level = player.method_37908().method_8503().method_3847(dimension);
        if (level == null) return false;
        if (!level.method_8621().method_11952(pos)) return false;
        int minY = level.method_31607();
        // The top Y is inclusive; e.g. with a minimum of -64 and a method_31605 of 384, valid Y
        // runs from -64 to 319.
        int maxY = level.method_31607() + level.method_31605() - 1;
        if (pos.method_10264() < minY || pos.method_10264() > maxY) return false;
        double maxDistance = GalmemexConfig.get().remoteQueryMaxDistance;
        double distance = player.method_19538().method_1022(class_243.method_24953(pos));
        // Distance is measured from the player's position to the class_243 that method_24953
        // builds from pos; a distance exactly equal to the limit passes.
        if (distance > maxDistance) return false;
        class_2338 canonical = ContainerSupport.canonicalPos(level, pos);
        boolean chunkLoaded = level.method_8393(canonical.method_10263() >> 4, canonical.method_10260() >> 4);
        StorageKey key = LiveLocalTracker.keyFor(level, canonical);
        boolean indexed = Indexes.storage().get(key).isPresent();
        // Passes when either the chunk check succeeds or the canonical key is already in the
        // index.
        return chunkLoaded || indexed;
    }

    /**
     * The needle arrives already trimmed and lowercased with Locale.ROOT. The function does a
     * case-insensitive substring test against four strings: the item id's toString form, its
     * method_12832 form, the container name, and the display name of a one-item class_1799 built
     * from the registry lookup.
     */
    private static boolean matchesSearch(ItemLocation location, StorageEntry entry, String needle) {
        String id = location.itemId().toString().toLowerCase(Locale.ROOT);
        String path = location.itemId().method_12832().toLowerCase(Locale.ROOT);
        String container = entry.name().getString().toLowerCase(Locale.ROOT);
        class_1792 item = class_7923.field_41178.method_10223(location.itemId());
        String itemName = new class_1799(item).method_7964().getString().toLowerCase(Locale.ROOT);
        return id.contains(needle) || path.contains(needle) || container.contains(needle) || itemName.contains(needle);
    }

    /**
     * Runs on the client's queued task; a null entry records the requested dimension and position
     * as missing instead of storing an entry.
     */
    private static void handlePreviewResponse(PreviewResponseS2CPayload payload) {
        if (payload.entry() != null) {
            RemoteClientCache.putEntry(payload.entry());
        } else {
            RemoteClientCache.putMissing(payload.dimension(), payload.pos());
        }
    }
}
