// Stand-in for Minecraft's BlockEntity (net.minecraft.block.entity.BlockEntity).
package net.minecraft;

public class class_2586 {
    private final class_2338 pos;

    /**
     * This stub drops the state, while the game's block entity keeps it as its cached state.
     */
    public class_2586(class_2338 pos, class_2680 state) {
        this.pos = pos.method_10062();
    }

    public class_2338 method_11016() {
        return pos;
    }
}
