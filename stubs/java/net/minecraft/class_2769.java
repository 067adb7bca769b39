// Stand-in for Minecraft's Property (net.minecraft.state.property.Property): a named block state property and its values.
package net.minecraft;

import java.util.Collection;
import java.util.List;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected class_2769(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    public String method_11899() {
        return name;
    }

    public Collection<T> method_11898() {
        return values;
    }

    /** The value written as text, as in a command's prop=value. */
    public String name(T value) {
        return String.valueOf(value);
    }

    /**
     * Throws for an unknown value, where the game returns an empty Optional.
     */
    public T parse(String text) {
        for (T value : values) {
            if (name(value).equals(text)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Property " + name + " has no value " + text + " (values: " + values + ")");
    }
}
