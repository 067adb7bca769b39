// Stand-in for Minecraft's RegistryKeys (net.minecraft.registry.RegistryKeys).
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_7922<class_1937>> field_41223 = class_5321.ofRegistry(class_2960.method_60655("minecraft", "dimension"));
    public static final class_5321<class_7922<Object>> LOOT_TABLE = class_5321.ofRegistry(class_2960.method_60655("minecraft", "loot_table"));

    private class_7924() {
    }
}
