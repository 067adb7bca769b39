// Stand-in for Minecraft's Nameable (net.minecraft.util.Nameable).
package net.minecraft;

public interface class_1275 {
    class_2561 method_5476();

    boolean method_16914();
}
