// Stand-in for Minecraft's CakeBlock (net.minecraft.block.CakeBlock).
package net.minecraft;

public class class_2272 extends class_2248 {
    public class_2272() {
        super(class_2741.field_12505);
    }
}
