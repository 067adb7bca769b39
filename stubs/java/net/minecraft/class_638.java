// Stand-in for Minecraft's ClientWorld (net.minecraft.client.world.ClientWorld): the client's copy of a dimension, without container contents; keeps the particles spawned.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    private final List<class_746> players = new ArrayList<>();
    private final List<String> particles = new ArrayList<>();

    public class_638(class_5321<class_1937> key) {
        super(key);
    }

    @Override
    public net.minecraft.server.MinecraftServer method_8503() {
        return null;
    }

    @Override
    public List<class_746> method_18456() {
        return players;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4) ? super.method_8320(pos) : class_2246.AIR.getDefaultState();
    }

    @Override
    public void method_8406(class_2400 particle, double x, double y, double z, double vx, double vy, double vz) {
        // Records a line of text, unlike ClientWorld, which creates the particle for rendering.
        particles.add(String.format(java.util.Locale.ROOT, "%s at %.2f %.2f %.2f", particle, x, y, z));
    }

    /** The particles spawned since the last call. */
    public List<String> takeParticles() {
        List<String> taken = List.copyOf(particles);
        particles.clear();
        return taken;
    }

    /** Copies the server dimension as the game's chunk packets would: states, loaded chunks, block entity kinds and names, no contents. */
    public void syncFrom(class_3218 server) {
        for (class_2818 chunk : server.chunks()) {
            int cx = chunk.method_12004().field_9181;
            int cz = chunk.method_12004().field_9180;
            setChunkLoaded(cx, cz, server.method_8393(cx, cz));
            class_2818 mine = method_8497(cx, cz);
            for (class_2338 pos : List.copyOf(mine.states().keySet())) {
                if (!chunk.states().containsKey(pos)) {
                    setBlockState(pos, class_2246.AIR.getDefaultState());
                }
            }
            chunk.states().forEach((pos, state) -> {
                if (!state.equals(mine.states().get(pos))) {
                    setBlockState(pos, state);
                }
                if (chunk.method_12214().get(pos) instanceof class_2621 source && mine.method_12214().get(pos) instanceof class_2621 copy) {
                    copy.setCustomName(source.getCustomName());
                }
            });
        }
    }
}
