// Stand-in for Minecraft's WorldBorder (net.minecraft.world.border.WorldBorder): a square around 0,0.
package net.minecraft;

public class class_2784 {
    /**
     * Fixed here; the game's border can be resized and moved by /worldborder.
     */
    private static final double RADIUS = 29_999_984;

    public boolean method_11952(class_2338 pos) {
        return Math.abs(pos.method_10263() + 0.5) < RADIUS && Math.abs(pos.method_10260() + 0.5) < RADIUS;
    }
}
