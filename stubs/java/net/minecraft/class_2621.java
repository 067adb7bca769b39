// Stand-in for Minecraft's LootableContainerBlockEntity (net.minecraft.block.entity.LootableContainerBlockEntity): slots, custom name, loot table.
package net.minecraft;

public class class_2621 extends class_2586 implements class_1263, class_1275, class_8934 {
    private final class_2371<class_1799> stacks;
    private final class_2561 defaultName;
    private class_2561 customName;
    private class_5321<?> lootTable;

    public class_2621(class_2338 pos, class_2680 state, int size) {
        super(pos, state);
        this.stacks = class_2371.method_10213(size, class_1799.field_8037);
        this.defaultName = state.method_26204().method_9518();
    }

    @Override
    public int method_5439() {
        return stacks.size();
    }

    /**
     * This stub reads the slot as stored, while the game's container first fills its slots from a
     * pending loot table and then clears the table, so a loot table set here is never rolled.
     */
    @Override
    public class_1799 method_5438(int slot) {
        return stacks.get(slot);
    }

    @Override
    public void setStack(int slot, class_1799 stack) {
        stacks.set(slot, stack);
    }

    @Override
    public class_2561 method_5476() {
        return customName != null ? customName : defaultName;
    }

    @Override
    public boolean method_16914() {
        return customName != null;
    }

    public class_2561 getCustomName() {
        return customName;
    }

    public void setCustomName(class_2561 name) {
        this.customName = name;
    }

    @Override
    public class_5321<?> method_54869() {
        return lootTable;
    }

    public void setLootTable(class_5321<?> lootTable) {
        this.lootTable = lootTable;
    }
}
