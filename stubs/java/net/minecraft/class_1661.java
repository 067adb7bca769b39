// Stand-in for Minecraft's PlayerInventory (net.minecraft.entity.player.PlayerInventory): 36 slots, slot 0 is the held one.
package net.minecraft;

public class class_1661 extends class_1277 {
    public class_1661() {
        // Main slots only; Minecraft's also counts armor and offhand, 41 in all.
        super(36);
    }
}
