// Stand-in for Minecraft's Window (net.minecraft.client.util.Window): 1280x720 at GUI scale 3.
package net.minecraft;

public class class_1041 {
    /**
     * Fixed value in this stub; Minecraft's Window computes it from framebuffer size and scale.
     */
    public int method_4486() {
        return 427;
    }

    public int method_4502() {
        return 240;
    }

    public double method_4495() {
        return 3.0;
    }
}
