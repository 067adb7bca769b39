// Stand-in for Architectury's BlockEvent.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventResult;
import dev.architectury.utils.value.IntValue;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

public interface BlockEvent {
    /**
     * These are plain listener lists without Architectury's invoker(), which stops at the first
     * interrupting result.
     */
    Event<Place> PLACE = new Event<>();
    Event<Break> BREAK = new Event<>();

    @FunctionalInterface
    interface Place {
        EventResult placeBlock(class_1937 level, class_2338 pos, class_2680 state, class_1297 placer);
    }

    @FunctionalInterface
    interface Break {
        EventResult breakBlock(class_1937 level, class_2338 pos, class_2680 state, class_3222 player, IntValue xp);
    }
}
