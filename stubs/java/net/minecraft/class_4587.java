// Stand-in for Minecraft's MatrixStack (net.minecraft.client.util.math.MatrixStack): 2D translation and scale of what is drawn.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    private final Deque<float[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new float[] {0, 0, 1, 1});
    }

    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    public void method_22909() {
        stack.pop();
    }

    /**
     * z here and in scaling is ignored; Minecraft's MatrixStack transforms in three dimensions.
     */
    public void method_46416(float x, float y, float z) {
        float[] m = stack.peek();
        m[0] += m[2] * x;
        m[1] += m[3] * y;
    }

    public void method_22905(float x, float y, float z) {
        float[] m = stack.peek();
        m[2] *= x;
        m[3] *= y;
    }

    public int x(int x) {
        float[] m = stack.peek();
        return Math.round(m[0] + m[2] * x);
    }

    public int y(int y) {
        float[] m = stack.peek();
        return Math.round(m[1] + m[3] * y);
    }
}
