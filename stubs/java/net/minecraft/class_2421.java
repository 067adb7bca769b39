// Stand-in for Minecraft's NetherWartBlock (net.minecraft.block.NetherWartBlock).
package net.minecraft;

public class class_2421 extends class_2248 {
    public static final class_2758 field_11306 = class_2741.AGE_3;

    public class_2421() {
        super(field_11306);
    }
}
