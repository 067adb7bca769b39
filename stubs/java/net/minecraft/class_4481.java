// Stand-in for Minecraft's BeehiveBlock (net.minecraft.block.BeehiveBlock).
package net.minecraft;

public class class_4481 extends class_2248 {
    public class_4481() {
        super(class_2741.field_20432);
    }
}
