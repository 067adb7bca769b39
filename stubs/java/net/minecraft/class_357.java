// Stand-in for Minecraft's SliderWidget (net.minecraft.client.gui.widget.SliderWidget): a click sets the value by where it lands.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    @Override
    protected void onClick(double mouseX, double mouseY) {
        field_22753 = class_3532.method_15350((mouseX - (x + 4)) / (width - 8), 0.0, 1.0);
        // Applies unchanged values too, unlike Minecraft.
        method_25344();
        method_25346();
    }
}
