// Stand-in for Minecraft's ItemStack (net.minecraft.item.ItemStack): an item, a count and data components.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    public class_2561 method_7964() {
        return class_2561.method_43471(method_7909().getTranslationKey());
    }

    public class_1799 method_7972() {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<T> type) {
        // Only components set on this stack are seen, unlike Minecraft, where the item's default
        // components also answer.
        return (T) components.get(type);
    }

    public boolean method_57826(class_9331<?> type) {
        // Likewise ignores the item's default components.
        return components.containsKey(type);
    }

    public <T> void set(class_9331<T> type, T value) {
        // Gives back nothing, unlike Minecraft, whose set returns the previous value.
        components.put(type, value);
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && a.components.equals(b.components);
    }

    /** The tooltip lines: the name, then what the item holds; listeners (Fabric's ItemTooltipCallback) may change them. */
    public List<class_2561> getTooltip(class_1792.class_9635 context, class_1836 type) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(method_7964());
        class_9288 contents = method_57824(class_9334.field_49622);
        if (contents != null) {
            class_2371<class_1799> stacks = class_2371.method_10213(27, field_8037);
            contents.method_57492(stacks);
            stacks.stream().filter(s -> !s.method_7960()).forEach(s ->
                    lines.add(class_2561.method_43469("container.shulkerBox.itemCount", s.method_7964(), s.method_7947())));
        }
        for (net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback listener
                : net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback.EVENT.listeners()) {
            listener.getTooltip(this, context, type, lines);
        }
        return lines;
    }
}
