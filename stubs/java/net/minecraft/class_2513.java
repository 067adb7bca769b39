// Stand-in for Minecraft's StemBlock (net.minecraft.block.StemBlock).
package net.minecraft;

public class class_2513 extends class_2248 {
    public static final class_2758 field_11584 = class_2741.AGE_7;

    public class_2513() {
        super(field_11584);
    }
}
