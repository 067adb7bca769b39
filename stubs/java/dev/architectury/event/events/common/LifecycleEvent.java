// Stand-in for Architectury's LifecycleEvent.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;

import net.minecraft.server.MinecraftServer;

public interface LifecycleEvent {
    /**
     * Architectury also has SERVER_STARTING and other lifecycle events.
     */
    Event<ServerState> SERVER_STOPPED = new Event<>();

    @FunctionalInterface
    interface ServerState {
        void stateChanged(MinecraftServer server);
    }
}
