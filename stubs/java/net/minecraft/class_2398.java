// Stand-in for Minecraft's ParticleTypes (net.minecraft.particle.ParticleTypes): the two the waypoint marker spawns, named by their field.
package net.minecraft;

public final class class_2398 {
    public static final class_2400 field_11207 = new class_2400("field_11207");
    public static final class_2400 field_11211 = new class_2400("field_11211");

    private class_2398() {
    }
}
