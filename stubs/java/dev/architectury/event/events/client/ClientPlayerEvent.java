// Stand-in for Architectury's ClientPlayerEvent.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;

import net.minecraft.class_746;

public interface ClientPlayerEvent {
    /**
     * These are plain listener lists, without Architectury's invoker().
     */
    Event<ClientPlayerJoin> CLIENT_PLAYER_JOIN = new Event<>();
    Event<ClientPlayerQuit> CLIENT_PLAYER_QUIT = new Event<>();

    @FunctionalInterface
    interface ClientPlayerJoin {
        void join(class_746 player);
    }

    @FunctionalInterface
    interface ClientPlayerQuit {
        void quit(class_746 player);
    }
}
