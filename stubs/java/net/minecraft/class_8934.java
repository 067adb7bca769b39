// Stand-in for Minecraft's LootableInventory (net.minecraft.inventory.LootableInventory): a container that still has its loot table until opened.
package net.minecraft;

public interface class_8934 extends class_1263 {
    class_5321<?> method_54869();

    class_2338 method_11016();
}
