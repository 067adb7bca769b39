// Stand-in for Minecraft's BarrelBlock (net.minecraft.block.BarrelBlock).
package net.minecraft;

public class class_3708 extends class_2248 {
    @Override
    public class_2586 createBlockEntity(class_2338 pos, class_2680 state) {
        return new class_3719(pos, state);
    }
}
