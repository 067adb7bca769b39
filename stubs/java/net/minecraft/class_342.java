// Stand-in for Minecraft's TextFieldWidget (net.minecraft.client.gui.widget.TextFieldWidget): typed text when focused, the placeholder while empty.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private class_2561 placeholder;
    private Consumer<String> changedListener;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (changedListener != null) {
            changedListener.accept(this.text);
        }
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        class_327 font = class_310.method_1551().field_1772;
        context.method_25294(x, y, x + width, y + height, 0xFF000000);
        if (text.isEmpty() && placeholder != null && !method_25370()) {
            context.method_51439(font, placeholder, x + 4, y + (height - 8) / 2, 0x707070, true);
        } else {
            context.method_51433(font, text + (method_25370() ? "_" : ""), x + 4, y + (height - 8) / 2, 0xE0E0E0, true);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return field_22763 && isMouseOver(mouseX, mouseY);
    }

    @Override
    public boolean charTyped(char c) {
        if (!method_25370() || text.length() >= maxLength) {
            return false;
        }
        // Appends at the end and takes any char, while Minecraft inserts at the cursor, replaces
        // the selection and drops chars that are not valid in chat.
        method_1852(text + c);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 259 && method_25370() && !text.isEmpty()) {
            method_1852(text.substring(0, text.length() - 1));
            return true;
        }
        return false;
    }
}
