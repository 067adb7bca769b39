// Stand-in for Minecraft's MinecraftServer: its worlds, players and the tasks queued for its next tick.
package net.minecraft.server;

import dev.architectury.event.events.common.LifecycleEvent;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class MinecraftServer implements Executor {
    private final Path saveDir;
    private final boolean modded;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** A server with the overworld, the nether and the end; modded when Galmemex runs on it, so its events fire. */
    public MinecraftServer(Path saveDir, boolean modded) {
        this.saveDir = saveDir;
        this.modded = modded;
        for (String name : new String[] {"overworld", "the_nether", "the_end"}) {
            class_5321<class_1937> key = dimension(name);
            worlds.put(key, new class_3218(this, key));
        }
    }

    public static class_5321<class_1937> dimension(String id) {
        return class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(id));
    }

    public boolean isModded() {
        return modded;
    }

    public Iterable<class_3218> method_3738() {
        return worlds.values();
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public Path method_27050(class_5218 path) {
        return saveDir.resolve(path.relativePath());
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One game tick: players age, then the tasks queued before this tick run (those they queue wait for the next). */
    public void tick() {
        for (class_3222 player : playerManager.players()) {
            player.field_6012++;
        }
        List<Runnable> due = new ArrayList<>();
        for (int n = tasks.size(); n > 0; n--) {
            due.add(tasks.poll());
        }
        due.forEach(Runnable::run);
    }

    /**
     * Only fires the stopped event; Minecraft's server also saves its worlds and disconnects its
     * players when it stops.
     */
    public void stop() {
        if (modded) {
            LifecycleEvent.SERVER_STOPPED.listeners().forEach(l -> l.stateChanged(this));
        }
    }
}
