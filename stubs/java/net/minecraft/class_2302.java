// Stand-in for Minecraft's CropBlock (net.minecraft.block.CropBlock): ages 0 to 7.
package net.minecraft;

public class class_2302 extends class_2248 {
    public class_2302() {
        super(class_2741.AGE_7);
    }

    public int method_9827() {
        return 7;
    }

    public int method_9829(class_2680 state) {
        return state.method_11654(class_2741.AGE_7);
    }

    public boolean method_9825(class_2680 state) {
        return method_9829(state) >= method_9827();
    }
}
