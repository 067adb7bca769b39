// Stand-in for Minecraft's SweetBerryBushBlock (net.minecraft.block.SweetBerryBushBlock).
package net.minecraft;

public class class_3830 extends class_2248 {
    public static final class_2758 field_17000 = class_2741.AGE_3;

    public class_3830() {
        super(field_17000);
    }
}
