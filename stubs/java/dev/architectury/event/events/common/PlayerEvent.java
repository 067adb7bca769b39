// Stand-in for Architectury's PlayerEvent.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;

import net.minecraft.class_1657;
import net.minecraft.class_1703;

public interface PlayerEvent {
    /**
     * Architectury's PlayerEvent also has PLAYER_JOIN, PLAYER_QUIT and more.
     */
    Event<OpenMenu> OPEN_MENU = new Event<>();
    Event<CloseMenu> CLOSE_MENU = new Event<>();

    @FunctionalInterface
    interface OpenMenu {
        void open(class_1657 player, class_1703 menu);
    }

    @FunctionalInterface
    interface CloseMenu {
        void close(class_1657 player, class_1703 menu);
    }
}
