// Stand-in for Fabric API's ServerChunkEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2818;
import net.minecraft.class_3218;

public final class ServerChunkEvents {
    /**
     * Fabric also has CHUNK_LOAD, while this has only unload.
     */
    public static final Event<Unload> CHUNK_UNLOAD = new Event<>();

    private ServerChunkEvents() {
    }

    @FunctionalInterface
    public interface Unload {
        void onChunkUnload(class_3218 world, class_2818 chunk);
    }
}
