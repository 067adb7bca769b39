// Stand-in for Minecraft's ShulkerBoxBlock (net.minecraft.block.ShulkerBoxBlock).
package net.minecraft;

/**
 * This stub gives the shulker box no facing property, unlike the game's.
 */
public class class_2480 extends class_2248 {
    @Override
    public class_2586 createBlockEntity(class_2338 pos, class_2680 state) {
        return new class_2627(pos, state);
    }
}
