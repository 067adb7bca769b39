// Stand-in for Minecraft's ShulkerBoxBlockEntity (net.minecraft.block.entity.ShulkerBoxBlockEntity): 27 slots.
package net.minecraft;

public class class_2627 extends class_2621 {
    public class_2627(class_2338 pos, class_2680 state) {
        super(pos, state, 27);
    }
}
