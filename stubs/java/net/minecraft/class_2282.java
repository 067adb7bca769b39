// Stand-in for Minecraft's CocoaBlock (net.minecraft.block.CocoaBlock).
package net.minecraft;

public class class_2282 extends class_2248 {
    public static final class_2758 field_10779 = class_2741.AGE_2;

    public class_2282() {
        // Lacks the game's facing property.
        super(field_10779);
    }
}
