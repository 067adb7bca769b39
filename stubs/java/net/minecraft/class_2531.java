// Stand-in for Minecraft's TrappedChestBlock (net.minecraft.block.TrappedChestBlock).
package net.minecraft;

public class class_2531 extends class_2281 {
    @Override
    public class_2586 createBlockEntity(class_2338 pos, class_2680 state) {
        return new class_2646(pos, state);
    }
}
