// Stand-in for Minecraft's ContainerComponent (net.minecraft.component.type.ContainerComponent): the stacks an item (a shulker box) holds.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_9288 {
    private final List<class_1799> stacks;

    private class_9288(List<class_1799> stacks) {
        this.stacks = stacks;
    }

    /**
     * Trailing empty stacks are kept here, and count in equals; Minecraft drops them.
     */
    public static class_9288 fromStacks(List<class_1799> stacks) {
        List<class_1799> copies = new ArrayList<>();
        for (class_1799 stack : stacks) {
            copies.add(stack.method_7972());
        }
        return new class_9288(copies);
    }

    public void method_57492(class_2371<class_1799> list) {
        for (int i = 0; i < list.size(); i++) {
            list.set(i, i < stacks.size() ? stacks.get(i).method_7972() : class_1799.field_8037);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_9288 c && c.stacks.size() == stacks.size()
                && java.util.stream.IntStream.range(0, stacks.size()).allMatch(i -> class_1799.method_31577(stacks.get(i), c.stacks.get(i))
                        && stacks.get(i).method_7947() == c.stacks.get(i).method_7947());
    }

    @Override
    public int hashCode() {
        return stacks.size();
    }
}
