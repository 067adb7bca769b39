// Stand-in for Minecraft's EnderChestBlock (net.minecraft.block.EnderChestBlock).
package net.minecraft;

/**
 * This stub gives the ender chest no properties, while the game's ender chest states carry facing
 * and waterlogged.
 */
public class class_2336 extends class_2248 {
    @Override
    public class_2586 createBlockEntity(class_2338 pos, class_2680 state) {
        return new class_2611(pos, state);
    }
}
