// Stand-in for Minecraft's Properties (net.minecraft.state.property.Properties): the shared block state properties.
package net.minecraft;

import java.util.List;

public final class class_2741 {
    public static final class_2746 field_12484 = class_2746.of("powered");
    public static final class_2758 field_12505 = class_2758.of("bites", 0, 6);
    public static final class_2746 field_12508 = class_2746.of("waterlogged");
    public static final class_2758 field_12543 = class_2758.of("pickles", 1, 4);
    public static final class_2746 field_12548 = class_2746.of("lit");
    public static final class_2758 field_17586 = class_2758.of("level", 0, 8);
    public static final class_2758 field_20432 = class_2758.of("honey_level", 0, 5);
    public static final class_2746 field_28716 = class_2746.of("berries");
    public static final class_2758 AGE_7 = class_2758.of("age", 0, 7);
    public static final class_2758 AGE_3 = class_2758.of("age", 0, 3);
    public static final class_2758 AGE_2 = class_2758.of("age", 0, 2);
    public static final class_2758 LEVEL_3 = class_2758.of("level", 1, 3);
    public static final class_2754<class_2350> HORIZONTAL_FACING = class_2754.of("facing",
            List.of(class_2350.NORTH, class_2350.SOUTH, class_2350.WEST, class_2350.EAST));

    private class_2741() {
    }
}
