// Stand-in for Minecraft's Entity (net.minecraft.entity.Entity): position, the block it looks at, sneaking, age.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    public int field_6012;
    private final UUID uuid;
    private class_1937 world;
    private class_243 pos = new class_243(0.5, 64, 0.5);
    private class_243 lookDirection = new class_243(0, 0, 1);
    private class_2338 lookTarget;
    private boolean sneaking;

    public class_1297(class_1937 world, UUID uuid) {
        this.world = world;
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1937 method_37908() {
        return world;
    }

    public void setWorld(class_1937 world) {
        this.world = world;
    }

    public class_243 method_19538() {
        return pos;
    }

    public void setPos(class_243 pos) {
        this.pos = pos;
        if (lookTarget != null) {
            lookAt(lookTarget);
        }
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(pos.field_1352), (int) Math.floor(pos.field_1351), (int) Math.floor(pos.field_1350));
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /**
     * Eye height is fixed at 1.62 and tickDelta is ignored, unlike Minecraft, which interpolates
     * position and uses the entity's own eye height.
     */
    public class_243 method_5836(float tickDelta) {
        return new class_243(pos.field_1352, pos.field_1351 + 1.62, pos.field_1350);
    }

    /**
     * Returns the stored direction and ignores tickDelta, while Minecraft derives it from pitch
     * and yaw.
     */
    public class_243 method_5828(float tickDelta) {
        return lookDirection;
    }

    /** Turns towards the block (null: keeps the direction and looks at no block). */
    public void lookAt(class_2338 target) {
        this.lookTarget = target;
        if (target != null) {
            lookDirection = class_243.method_24953(target).method_1020(method_5836(1.0F)).method_1029();
        }
    }

    /** The looked-at block if it is solid and in reach, else a miss. */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        if (lookTarget != null && !world.method_8320(lookTarget).method_26215()
                && method_5836(tickDelta).method_1022(class_243.method_24953(lookTarget)) <= maxDistance + 0.87) {
            return new class_3965(class_239.class_240.field_1332, lookTarget);
        }
        return new class_3965(class_239.class_240.MISS, lookTarget != null ? lookTarget : method_24515());
    }
}
