// Stand-in for Minecraft's ComposterBlock (net.minecraft.block.ComposterBlock).
package net.minecraft;

public class class_3962 extends class_2248 {
    public class_3962() {
        super(class_2741.field_17586);
    }
}
