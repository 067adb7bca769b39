// Stand-in for Architectury's ChunkEvent.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;

import net.minecraft.class_2487;
import net.minecraft.class_2791;
import net.minecraft.class_3218;

public interface ChunkEvent {
    /**
     * A listener list lacking Architectury's invoker().
     */
    Event<LoadData> LOAD_DATA = new Event<>();

    @FunctionalInterface
    interface LoadData {
        void load(class_2791 chunk, class_3218 level, class_2487 nbt);
    }
}
