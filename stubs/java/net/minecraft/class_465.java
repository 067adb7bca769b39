// Stand-in for Minecraft's HandledScreen (net.minecraft.client.gui.screen.ingame.HandledScreen): a menu's slots in rows of 9; the slot under the mouse shows its item's tooltip.
package net.minecraft;

import java.util.List;

public class class_465<T extends class_1703> extends class_437 {
    private final T handler;
    protected class_1735 field_2787;

    public class_465(T handler, class_2561 title) {
        super(title);
        this.handler = handler;
    }

    public T method_17577() {
        return handler;
    }

    private int left() {
        return (field_22789 - 176) / 2;
    }

    /** Top-left of a slot: the container's rows of 9, then the player's slots 14 px lower. */
    public int[] slotPosition(int index) {
        // Minecraft's slots carry their own x and y; this stub instead derives each position from
        // the slot's order and whether it is the player's.
        int containerSlots = (int) handler.field_7761.stream().filter(s -> s.field_7871 != field_22787.field_1724.method_31548()).count();
        int top = 18;
        if (index >= containerSlots) {
            top += (containerSlots + 8) / 9 * 18 + 14;
            index -= containerSlots;
        }
        return new int[] {left() + 8 + index % 9 * 18, top + index / 9 * 18};
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_51439(field_22793, field_22785, left() + 8, 6, 0x404040, false);
        field_2787 = null;
        List<class_1735> slots = handler.field_7761;
        for (int i = 0; i < slots.size(); i++) {
            int[] at = slotPosition(i);
            class_1799 stack = slots.get(i).method_7677();
            context.method_51427(stack, at[0], at[1]);
            context.method_51431(field_22793, stack, at[0], at[1]);
            if (mouseX >= at[0] && mouseX < at[0] + 16 && mouseY >= at[1] && mouseY < at[1] + 16) {
                field_2787 = slots.get(i);
            }
        }
        if (field_2787 != null && field_2787.method_7681()) {
            context.method_51434(field_22793, field_2787.method_7677().getTooltip(class_1792.class_9635.DEFAULT, class_1836.BASIC), mouseX, mouseY);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
