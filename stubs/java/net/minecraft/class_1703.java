// Stand-in for Minecraft's ScreenHandler (net.minecraft.screen.ScreenHandler): a menu's slots, the container's first, then the player's.
package net.minecraft;

public class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.of();

    public class_1703(class_1263 container, class_1263 playerInventory) {
        if (container != null) {
            for (int i = 0; i < container.method_5439(); i++) {
                field_7761.add(new class_1735(container, i));
            }
        }
        for (int i = 0; i < playerInventory.method_5439(); i++) {
            field_7761.add(new class_1735(playerInventory, i));
        }
    }
}
