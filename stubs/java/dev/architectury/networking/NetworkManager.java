// Stand-in for Architectury's NetworkManager: payloads go through their registered codecs into bytes and back, to the other side's receivers.
package dev.architectury.networking;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.class_1657;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_634;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class NetworkManager {
    private static final Map<class_2960, Registration<?>> C2S = new ConcurrentHashMap<>();
    private static final Map<class_2960, Registration<?>> S2C = new ConcurrentHashMap<>();

    private NetworkManager() {
    }

    public enum Side {
        S2C,
        C2S
    }

    public interface PacketContext {
        class_1657 getPlayer();

        void queue(Runnable task);
    }

    @FunctionalInterface
    public interface NetworkReceiver<T> {
        void receive(T value, PacketContext context);
    }

    private record Registration<T extends class_8710>(class_9139<? super class_2540, T> codec, NetworkReceiver<T> receiver) {
    }

    public static <T extends class_8710> void registerReceiver(Side side, class_8710.class_9154<T> type,
            class_9139<? super class_2540, T> codec, NetworkReceiver<T> receiver) {
        (side == Side.C2S ? C2S : S2C).put(type.id(), new Registration<>(codec, receiver));
    }

    public static <T extends class_8710> void registerS2CPayloadType(class_8710.class_9154<T> type, class_9139<? super class_2540, T> codec) {
        S2C.put(type.id(), new Registration<>(codec, null));
    }

    /** To the server the client is connected to; a server without the mod drops it. */
    public static void sendToServer(class_8710 payload) {
        class_634 connection = class_310.method_1551().method_1562();
        if (connection == null || !connection.server().isModded()) {
            return;
        }
        // Delivery happens in-process: the payload is encoded and decoded with the C2S codec and
        // handed to the receiver at once, not sent over a connection as Architectury does.
        receiveOnServer(connection.player(), payload);
    }

    /** A payload from the player's client reaching the server, for its receiver on the server's next tick. */
    public static void receiveOnServer(class_3222 player, class_8710 payload) {
        deliver(C2S.get(payload.method_56479().id()), encode(C2S, payload), context(player, player.server()::execute));
    }

    public static void sendToPlayer(class_3222 player, class_8710 payload) {
        // Encodes with the S2C codec and hands the bytes to player.connection, which Launcher
        // points at receiveOnClient or at a printer. Architectury sends them over the player's
        // network connection.
        player.connection.accept(payload.method_56479(), encode(S2C, payload));
    }

    /** A payload from the server reaching this client, for its receiver on the client's next tick. */
    public static void receiveOnClient(class_8710.class_9154<?> id, class_2540 buf) {
        class_310 client = class_310.method_1551();
        deliver(S2C.get(id.id()), buf, context(client.field_1724, client::execute));
    }

    /** Decodes a server-to-client payload with its registered type's codec. */
    public static class_8710 decodeS2C(class_8710.class_9154<?> id, class_2540 buf) {
        return S2C.get(id.id()).codec().decode(buf);
    }

    @SuppressWarnings("unchecked")
    private static <T extends class_8710> class_2540 encode(Map<class_2960, Registration<?>> side, T payload) {
        Registration<T> registration = (Registration<T>) side.get(payload.method_56479().id());
        if (registration == null) {
            throw new IllegalArgumentException("Unknown custom payload type " + payload.method_56479().id());
        }
        class_2540 buf = new class_2540(Unpooled.buffer());
        registration.codec().encode(buf, payload);
        return buf;
    }

    private static <T extends class_8710> void deliver(Registration<T> registration, class_2540 buf, PacketContext context) {
        // Payloads without a registered receiver are dropped silently.
        if (registration != null && registration.receiver() != null) {
            registration.receiver().receive(registration.codec().decode(buf), context);
        }
    }

    private static PacketContext context(class_1657 player, Consumer<Runnable> queue) {
        return new PacketContext() {
            @Override
            public class_1657 getPlayer() {
                return player;
            }

            @Override
            public void queue(Runnable task) {
                queue.accept(task);
            }
        };
    }
}
