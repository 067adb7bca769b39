// Stand-in for Minecraft's Blocks (net.minecraft.block.Blocks): the blocks the mod names.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 AIR = get("air");
    public static final class_2248 field_10380 = get("trapped_chest");
    public static final class_2248 field_10443 = get("ender_chest");

    private class_2246() {
    }

    private static class_2248 get(String name) {
        return class_7923.field_41175.method_10223(class_2960.method_60655("minecraft", name));
    }
}
