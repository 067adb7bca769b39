// Stand-in for Minecraft's ServerWorld (net.minecraft.server.world.ServerWorld): a server dimension; chunk loads and unloads fire the mod's events.
package net.minecraft;

import dev.architectury.event.events.common.ChunkEvent;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(key);
        this.server = server;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    @Override
    public List<class_3222> method_18456() {
        return players;
    }

    public class_3215 method_14178() {
        // Builds a new manager on every call, unlike Minecraft, whose world keeps a single chunk
        // manager.
        return new class_3215(this);
    }

    public void unloadChunk(int chunkX, int chunkZ) {
        if (server.isModded()) {
            class_2818 chunk = method_8497(chunkX, chunkZ);
            ServerChunkEvents.CHUNK_UNLOAD.listeners().forEach(l -> l.onChunkUnload(this, chunk));
        }
        setChunkLoaded(chunkX, chunkZ, false);
    }

    public void loadChunk(int chunkX, int chunkZ) {
        setChunkLoaded(chunkX, chunkZ, true);
        if (server.isModded()) {
            class_2818 chunk = method_8497(chunkX, chunkZ);
            ChunkEvent.LOAD_DATA.listeners().forEach(l -> l.load(chunk, this, new class_2487()));
        }
    }
}
