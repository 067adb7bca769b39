// Stand-in for Minecraft's Items (net.minecraft.item.Items): the items the mod names.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = get("air");
    public static final class_1792 field_8466 = get("ender_chest");

    private class_1802() {
    }

    private static class_1792 get(String name) {
        return class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", name));
    }
}
