// Stand-in for Minecraft's EnumProperty (net.minecraft.state.property.EnumProperty): values named by their lower-case constant.
package net.minecraft;

import java.util.List;
import java.util.Locale;

public final class class_2754<T extends Enum<T>> extends class_2769<T> {
    private class_2754(String name, List<T> values) {
        super(name, values);
    }

    public static <T extends Enum<T>> class_2754<T> of(String name, List<T> values) {
        return new class_2754<>(name, values);
    }

    @Override
    public String name(T value) {
        // This stub names values through toString, while the game's property uses each value's
        // asString.
        return value.toString().toLowerCase(Locale.ROOT);
    }
}
