// Stand-in for Minecraft's ChestBlock (net.minecraft.block.ChestBlock): single chests and the halves of double chests.
package net.minecraft;

public class class_2281 extends class_2248 {
    public static final class_2754<class_2745> field_10770 = class_2754.of("type",
            java.util.List.of(class_2745.field_12569, class_2745.field_12574, class_2745.field_12571));

    public class_2281() {
        // ignoreBlocked is unused here; the game returns null for a blocked chest unless it is
        // set.
        super(class_2741.HORIZONTAL_FACING, field_10770);
    }

    /** The direction from this half towards the other half of a double chest. */
    public static class_2350 method_9758(class_2680 state) {
        class_2350 facing = state.method_11654(class_2741.HORIZONTAL_FACING);
        return state.method_11654(field_10770) == class_2745.field_12574 ? facing.rotateYClockwise() : facing.rotateYCounterclockwise();
    }

    /** The chest's inventory; both halves of a double chest as one DoubleInventory, the right half first. */
    public static class_1263 method_17458(class_2281 block, class_2680 state, class_1937 world, class_2338 pos, boolean ignoreBlocked) {
        if (!(world.method_8321(pos) instanceof class_2595 self)) {
            return null;
        }
        class_2745 type = state.method_11654(field_10770);
        if (type == class_2745.field_12569) {
            return self;
        }
        class_2338 otherPos = pos.method_10093(method_9758(state));
        class_2680 other = world.method_8320(otherPos);
        if (!other.method_27852(block) || other.method_11654(field_10770) == type || other.method_11654(field_10770) == class_2745.field_12569
                || !(world.method_8321(otherPos) instanceof class_2595 partner)) {
            return self;
        }
        return type == class_2745.field_12571 ? new class_1258(self, partner) : new class_1258(partner, self);
    }

    @Override
    public class_2586 createBlockEntity(class_2338 pos, class_2680 state) {
        return new class_2595(pos, state);
    }
}
