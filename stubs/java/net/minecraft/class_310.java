// Stand-in for Minecraft's MinecraftClient (net.minecraft.client.MinecraftClient): the client's world, player, screen and crosshair, its tick and its frame.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.client.ClientTickEvent;

import java.io.PrintStream;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.server.MinecraftServer;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** Where what the player sees is printed. */
    public PrintStream out = System.out;
    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    public class_239 field_1765;
    public final class_327 field_1772 = new class_327();
    public int mouseX;
    public int mouseY;
    private final class_1041 window = new class_1041();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_1132 integratedServer;
    private class_642 serverEntry;
    private class_634 networkHandler;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_1132 method_1576() {
        return integratedServer;
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_1041 method_22683() {
        return window;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Joins the server's world as the given player (singleplayer: the integrated server; multiplayer: a server entry). */
    public void connect(MinecraftServer server, class_642 entry, class_3222 serverPlayer) {
        this.integratedServer = server instanceof class_1132 integrated ? integrated : null;
        this.serverEntry = entry;
        this.networkHandler = new class_634(server, serverPlayer);
        GameProfile profile = serverPlayer.method_7334();
        this.field_1687 = new class_638(serverPlayer.method_37908().method_27983());
        this.field_1724 = new class_746(field_1687, profile);
        field_1724.setPos(serverPlayer.method_19538());
        networkHandler.sync(this);
        ClientPlayerEvent.CLIENT_PLAYER_JOIN.listeners().forEach(l -> l.join(field_1724));
    }

    public void disconnect() {
        if (networkHandler == null) {
            return;
        }
        method_1507(null);
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.listeners().forEach(l -> l.quit(field_1724));
        networkHandler = null;
        integratedServer = null;
        serverEntry = null;
        field_1687 = null;
        field_1724 = null;
        field_1765 = null;
        tasks.clear();
    }

    /**
     * Setting null only clears the screen, and the old screen gets no removed call; Minecraft
     * calls removed on the old screen and, given null, opens the title screen when no world is
     * loaded or the death screen when the player is dead.
     */
    public void method_1507(class_437 screen) {
        ClientGuiEvent.SET_SCREEN.listeners().forEach(l -> l.modifyScreen(screen));
        class_437 old = field_1755;
        if (old instanceof class_465<?> && old != screen && networkHandler != null) {
            networkHandler.closeContainer();
        }
        field_1755 = screen;
        if (screen != null) {
            screen.init(this, window.method_4486(), window.method_4502());
        }
        if (screen != old) {
            out.println(screen == null ? "[screen] closed" : "[screen] " + screen.method_25440().getString());
        }
    }

    /** What the server sent since the last tick and where the player looks now. */
    public void update() {
        if (networkHandler != null) {
            networkHandler.sync(this);
        }
        if (field_1724 != null) {
            field_1765 = field_1724.method_5745(4.5, 1.0F, false);
        }
    }

    public void tick() {
        for (int n = tasks.size(); n > 0; n--) {
            tasks.poll().run();
        }
        update();
        if (field_1724 != null) {
            field_1724.field_6012++;
        }
        if (field_1755 != null) {
            field_1755.method_25393();
        }
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(this));
        ClientTickEvent.CLIENT_POST.listeners().forEach(l -> l.tick(this));
    }

    /** One frame: the HUD, then the open screen and the hooks after it; returns what was drawn. */
    public class_332 render() {
        class_332 context = new class_332(field_1772);
        class_9779 tickCounter = new class_9779();
        if (field_1724 != null) {
            HudRenderCallback.EVENT.listeners().forEach(l -> l.onHudRender(context, tickCounter));
            ClientGuiEvent.RENDER_HUD.listeners().forEach(l -> l.renderHud(context, tickCounter));
        }
        if (field_1755 != null) {
            class_437 screen = field_1755;
            // The tick delta is always 1.0 here, where Minecraft passes the frame's partial tick.
            screen.method_25394(context, mouseX, mouseY, 1.0F);
            ScreenEvents.afterRender(screen).listeners().forEach(l -> l.afterRender(screen, context, mouseX, mouseY, 1.0F));
            ClientGuiEvent.RENDER_POST.listeners().forEach(l -> l.render(screen, context, mouseX, mouseY, 1.0F));
        }
        return context;
    }
}
