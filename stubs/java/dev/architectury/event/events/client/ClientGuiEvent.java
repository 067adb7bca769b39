// Stand-in for Architectury's ClientGuiEvent.
package dev.architectury.event.events.client;

import dev.architectury.event.CompoundEventResult;
import dev.architectury.event.Event;

import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_9779;

public interface ClientGuiEvent {
    /**
     * Each is a plain listener list, lacking the invoker() of Architectury's events.
     */
    Event<SetScreen> SET_SCREEN = new Event<>();
    Event<ScreenRenderPost> RENDER_POST = new Event<>();
    Event<RenderHud> RENDER_HUD = new Event<>();

    @FunctionalInterface
    interface SetScreen {
        CompoundEventResult<class_437> modifyScreen(class_437 screen);
    }

    @FunctionalInterface
    interface ScreenRenderPost {
        void render(class_437 screen, class_332 graphics, int mouseX, int mouseY, float delta);
    }

    @FunctionalInterface
    interface RenderHud {
        void renderHud(class_332 graphics, class_9779 tickCounter);
    }
}
