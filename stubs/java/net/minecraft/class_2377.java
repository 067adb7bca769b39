// Stand-in for Minecraft's HopperBlock (net.minecraft.block.HopperBlock).
package net.minecraft;

/**
 * This stub gives the hopper no properties, while the game's hopper has facing and enabled.
 */
public class class_2377 extends class_2248 {
    @Override
    public class_2586 createBlockEntity(class_2338 pos, class_2680 state) {
        return new class_2614(pos, state);
    }
}
