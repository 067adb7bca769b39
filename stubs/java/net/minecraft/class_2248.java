// Stand-in for Minecraft's Block (net.minecraft.block.Block): its properties, default state, item and block entity.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2248 {
    private final class_2680 defaultState;
    class_1792 item;

    public class_2248(class_2769<?>... properties) {
        Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (class_2769<?> property : properties) {
            values.put(property, property.method_11898().iterator().next());
        }
        this.defaultState = new class_2680(this, values);
    }

    public class_2680 getDefaultState() {
        return defaultState;
    }

    public boolean isAir() {
        return this == class_2246.AIR;
    }

    public class_5250 method_9518() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return class_2561.method_43471("block." + id.getNamespace() + "." + id.method_12832());
    }

    public class_1792 method_8389() {
        return item != null ? item : class_1802.field_8162;
    }

    /** The block entity this block keeps at a position, or null for blocks without one. */
    public class_2586 createBlockEntity(class_2338 pos, class_2680 state) {
        return null;
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(this) + "}";
    }
}
