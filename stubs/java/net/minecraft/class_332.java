// Stand-in for Minecraft's DrawContext (net.minecraft.client.gui.DrawContext): records the texts, items, boxes and tooltips drawn, at screen positions.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.stream.Collectors;

public class class_332 {
    /** One drawn thing: kind is text, item or tooltip; for an item, text is its name and count its count label. */
    public static final class Drawn {
        public final String kind;
        public final int x;
        public final int y;
        public final String text;
        public final int color;
        public String count;

        Drawn(String kind, int x, int y, String text, int color) {
            this.kind = kind;
            this.x = x;
            this.y = y;
            this.text = text;
            this.color = color;
        }

        @Override
        public String toString() {
            return switch (kind) {
                case "item" -> "item " + text + (count != null ? " x" + count : "") + " (" + x + "," + y + ")";
                case "tooltip" -> "tooltip (" + x + "," + y + "): " + text;
                default -> "text \"" + text + "\" (" + x + "," + y + String.format(") #%06X", color & 0xFFFFFF);
            };
        }
    }

    private final class_327 font;
    private final class_4587 matrices = new class_4587();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<Drawn> drawn = new ArrayList<>();
    private int boxes;

    public class_332(class_327 font) {
        this.font = font;
    }

    public class_4587 method_51448() {
        return matrices;
    }

    private Drawn record(String kind, int x, int y, String text, int color) {
        int sx = matrices.x(x);
        int sy = matrices.y(y);
        int[] clip = scissors.peek();
        // Keeps or drops a thing whole by its start point alone, while Minecraft clips per pixel,
        // so text that starts inside the scissor but runs past its edge is kept whole here.
        if (clip != null && (sx < clip[0] || sy < clip[1] || sx >= clip[2] || sy >= clip[3])) {
            return null;
        }
        Drawn d = new Drawn(kind, sx, sy, text, color);
        drawn.add(d);
        return d;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        // Only counts the box and drops its bounds and colour, where Minecraft fills the
        // rectangle.
        boxes++;
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        boxes++;
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        // Pushes the rectangle as given, while Minecraft intersects it with the scissor below, so
        // here an inner scissor can let through what the outer one would clip.
        scissors.push(new int[] {matrices.x(x1), matrices.y(y1), matrices.x(x2), matrices.y(y2)});
    }

    public void method_44380() {
        scissors.pop();
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        record("text", x, y, text, color);
        return x + renderer.method_1727(text);
    }

    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(renderer, text.getString(), x, y, color, shadow);
    }

    public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
        method_51433(renderer, text, centerX - renderer.method_1727(text) / 2, y, color, true);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_25300(renderer, text.getString(), centerX, y, color);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) {
            record("item", x, y, stack.method_7964().getString(), 0);
        }
    }

    public void method_51431(class_327 renderer, class_1799 stack, int x, int y) {
        method_51432(renderer, stack, x, y, null);
    }

    /** The count label of the item drawn at the same place: the given text, else the count when it is not 1. */
    public void method_51432(class_327 renderer, class_1799 stack, int x, int y, String countLabel) {
        String label = countLabel != null ? countLabel : stack.method_7947() != 1 ? String.valueOf(stack.method_7947()) : null;
        if (stack.method_7960() || label == null) {
            return;
        }
        int sx = matrices.x(x);
        int sy = matrices.y(y);
        for (int i = drawn.size() - 1; i >= 0; i--) {
            Drawn d = drawn.get(i);
            if (d.kind.equals("item") && d.x == sx && d.y == sy) {
                d.count = label;
                return;
            }
        }
    }

    public void method_51434(class_327 renderer, List<class_2561> lines, int x, int y) {
        if (!lines.isEmpty()) {
            record("tooltip", x, y, lines.stream().map(class_2561::getString).collect(Collectors.joining(" | ")), 0);
        }
    }

    /** What was drawn, in reading order (top to bottom, left to right), tooltips last. */
    public List<Drawn> drawn() {
        List<Drawn> sorted = new ArrayList<>(drawn);
        sorted.sort(Comparator.comparing((Drawn d) -> d.kind.equals("tooltip")).thenComparingInt(d -> d.y).thenComparingInt(d -> d.x));
        return sorted;
    }

    public int boxes() {
        return boxes;
    }
}
