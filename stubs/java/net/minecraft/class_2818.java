// Stand-in for Minecraft's WorldChunk (net.minecraft.world.chunk.WorldChunk): the states and block entities of a 16x16 column.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2818 extends class_2791 {
    final Map<class_2338, class_2680> states = new LinkedHashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();

    public class_2818(class_1923 pos) {
        super(pos);
    }

    public Map<class_2338, class_2586> method_12214() {
        return blockEntities;
    }

    public Map<class_2338, class_2680> states() {
        return states;
    }
}
