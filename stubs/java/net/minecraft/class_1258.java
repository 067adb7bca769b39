// Stand-in for Minecraft's DoubleInventory (net.minecraft.inventory.DoubleInventory): two inventories seen as one.
package net.minecraft;

public class class_1258 implements class_1263 {
    private final class_1263 first;
    private final class_1263 second;

    public class_1258(class_1263 first, class_1263 second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int method_5439() {
        return first.method_5439() + second.method_5439();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot < first.method_5439() ? first.method_5438(slot) : second.method_5438(slot - first.method_5439());
    }

    @Override
    public void setStack(int slot, class_1799 stack) {
        if (slot < first.method_5439()) {
            first.setStack(slot, stack);
        } else {
            second.setStack(slot - first.method_5439(), stack);
        }
    }

    public boolean method_5405(class_1263 inventory) {
        return first == inventory || second == inventory;
    }
}
