// Stand-in for Minecraft's CyclingButtonWidget (net.minecraft.client.gui.widget.CyclingButtonWidget): "Option: ON/OFF", a click moves to the next value.
package net.minecraft;

import java.util.List;

public class class_5676<T> extends class_339 {
    private final List<T> values;
    private final class_2561 optionText;
    private final class_5678<T> callback;
    private T value;

    private class_5676(int x, int y, int width, int height, class_2561 optionText, List<T> values, T value, class_5678<T> callback) {
        super(x, y, width, height, optionText);
        this.values = values;
        this.optionText = optionText;
        this.value = value;
        this.callback = callback;
        updateMessage();
    }

    public static class_5677<Boolean> method_32613(boolean initial) {
        return new class_5677<>(List.of(true, false), initial);
    }

    private void updateMessage() {
        class_2561 valueText = class_2561.method_43471(Boolean.TRUE.equals(value) ? "options.on" : Boolean.FALSE.equals(value) ? "options.off" : String.valueOf(value));
        method_25355(class_2561.method_43469("options.generic_value", optionText, valueText));
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        // Always steps forward; Minecraft's cycling button steps back when Shift is held.
        value = values.get((values.indexOf(value) + 1) % values.size());
        updateMessage();
        callback.onValueChange(this, value);
    }

    @FunctionalInterface
    public interface class_5678<T> {
        void onValueChange(class_5676<T> button, T value);
    }

    public static class class_5677<T> {
        private final List<T> values;
        private final T initial;

        class_5677(List<T> values, T initial) {
            this.values = values;
            this.initial = initial;
        }

        public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 optionText, class_5678<T> callback) {
            return new class_5676<>(x, y, width, height, optionText, values, initial, callback);
        }
    }
}
