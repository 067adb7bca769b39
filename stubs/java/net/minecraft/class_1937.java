// Stand-in for Minecraft's World (net.minecraft.world.World): block states and block entities in chunks, loaded or not.
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", "overworld"));

    private final class_5321<class_1937> key;
    private final Map<Long, class_2818> chunks = new HashMap<>();
    private final Set<Long> unloaded = new HashSet<>();
    private final class_2784 border = new class_2784();

    protected class_1937(class_5321<class_1937> key) {
        this.key = key;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return (long) chunkX << 32 | (chunkZ & 0xFFFFFFFFL);
    }

    public class_2818 method_8497(int chunkX, int chunkZ) {
        // Makes an empty chunk on demand, even one marked unloaded, where Minecraft loads or
        // generates it instead.
        return chunks.computeIfAbsent(chunkKey(chunkX, chunkZ), k -> new class_2818(new class_1923(chunkX, chunkZ)));
    }

    private class_2818 chunkOf(class_2338 pos) {
        return method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    public boolean method_8393(int chunkX, int chunkZ) {
        return !unloaded.contains(chunkKey(chunkX, chunkZ));
    }

    public void setChunkLoaded(int chunkX, int chunkZ, boolean loaded) {
        if (loaded) {
            unloaded.remove(chunkKey(chunkX, chunkZ));
        } else {
            unloaded.add(chunkKey(chunkX, chunkZ));
        }
    }

    /** Chunks the world holds, loaded or not. */
    public List<class_2818> chunks() {
        return List.copyOf(chunks.values());
    }

    public class_2680 method_8320(class_2338 pos) {
        // Unstored positions read as air, while Minecraft gives void air outside the height range.
        return chunkOf(pos).states.getOrDefault(pos, class_2246.AIR.getDefaultState());
    }

    public class_2586 method_8321(class_2338 pos) {
        return chunkOf(pos).method_12214().get(pos);
    }

    /** Sets the state; a new block gets a new block entity, a changed state of the same block keeps it. */
    public void setBlockState(class_2338 pos, class_2680 state) {
        // Unlike Minecraft, sends no neighbour updates and returns nothing instead of whether the
        // state changed.
        class_2338 at = pos.method_10062();
        class_2818 chunk = chunkOf(at);
        class_2680 old = method_8320(at);
        if (state.method_26215()) {
            chunk.states.remove(at);
        } else {
            chunk.states.put(at, state);
        }
        if (old.method_26204() != state.method_26204() || chunk.method_12214().get(at) == null) {
            class_2586 blockEntity = state.method_26204().createBlockEntity(at, state);
            if (blockEntity != null) {
                chunk.method_12214().put(at, blockEntity);
            } else {
                chunk.method_12214().remove(at);
            }
        }
    }

    public boolean method_8477(class_2338 pos) {
        return pos.method_10264() >= method_31607() && pos.method_10264() < method_31607() + method_31605()
                && method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    public int method_31607() {
        // Fixed here, while Minecraft takes it from the dimension type.
        return -64;
    }

    public int method_31605() {
        return 384;
    }

    public class_2784 method_8621() {
        return border;
    }

    public void method_8406(class_2400 particle, double x, double y, double z, double vx, double vy, double vz) {
    }

    public abstract net.minecraft.server.MinecraftServer method_8503();

    public abstract List<? extends class_1657> method_18456();
}
