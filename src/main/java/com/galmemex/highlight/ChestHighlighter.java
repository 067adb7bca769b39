/*
 * Holds at most one active TemporaryWaypoint in a static field. highlight sets it from a
 * SearchResult, and it is dropped by clear or once its expiry instant passes. tick checks expiry
 * and then calls method_8406 at points around the block centre, but only on every second value of
 * field_1724's field_6012 and only while field_1687's method_27983 matches the waypoint's
 * dimension. renderHud draws a banner each frame: either a wrong-dimension notice, or a direction
 * glyph, label, rounded distance and an optional countdown bar. Both read GalmemexConfig on every
 * call, so config toggles apply without highlighting again.
 */
package com.galmemex.highlight;

import com.galmemex.compat.ItemRenderCompat;
import com.galmemex.config.GalmemexConfig;
import com.galmemex.gui.GuiTheme;
import com.galmemex.search.SearchResult;

import java.time.Instant;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public final class ChestHighlighter {

    /**
     * spawnWorldMarker continues only when field_6012 modulo this is zero, so with 2 every odd
     * counter value is skipped.
     */
    private static final int PARTICLE_INTERVAL_TICKS = 2;

    /**
     * Shared by tick, getActive and renderHud; null means nothing is highlighted.
     */
    @Nullable
    private static TemporaryWaypoint active;

    private ChestHighlighter() {}

    public static void highlight(SearchResult result) {
        // Virtual keys carry sentinel positions rather than real blocks, so highlighting one
        // clears any current waypoint instead of pointing at it.
        if (result.storageKey().isVirtual()) {
            clear();
            return;
        }
        GalmemexConfig config = GalmemexConfig.get();
        // With the timer off, Instant.MAX means expired never becomes true; with it on and
        // highlightDurationSeconds at 30, the waypoint expires 30 s from now.
        Instant expiresAt = config.waypointTimerEnabled
                ? Instant.now().plusSeconds(config.highlightDurationSeconds)
                : Instant.MAX;
        // Replaces any earlier waypoint, since only one is kept.
        active = new TemporaryWaypoint(
                result.pos(),
                result.dimension(),
                result.itemName(),
                expiresAt,
                config.highlightColor);
    }

    public static void clear() {
        active = null;
    }

    @Nullable
    public static TemporaryWaypoint getActive() {
        // Expiry is checked here as well as in tick, so a caller gets null once the expiry instant
        // has passed even if tick has not run since.
        tickExpiry();
        return active;
    }

    public static void tick() {
        tickExpiry();
        spawnWorldMarker();
    }

    private static void tickExpiry() {
        if (active != null && active.expired(Instant.now())) {
            active = null;
        }
    }

    private static void spawnWorldMarker() {
        if (!GalmemexConfig.get().highlightEnabled) {
            return;
        }
        // Read into a local so the null check and every later read use the same instance.
        TemporaryWaypoint waypoint = active;
        class_310 minecraft = class_310.method_1551();
        if (waypoint == null || minecraft.field_1724 == null || minecraft.field_1687 == null) {
            return;
        }
        // Nothing is emitted while the viewer is in another dimension; renderHud shows a notice
        // for that case instead.
        if (!minecraft.field_1687.method_27983().equals(waypoint.dimension())) {
            return;
        }
        if (minecraft.field_1724.field_6012 % PARTICLE_INTERVAL_TICKS != 0) {
            return;
        }

        class_243 center = class_243.method_24953(waypoint.pos());
        // The angle advances 0.35 rad per counter step, and the four points sit a quarter turn
        // apart on a 0.55-block circle 0.15 below centre. At counter 10, t = 3.5 rad, so the first
        // point sits at cos 3.5 × 0.55 ≈ -0.51 in x.
        double t = minecraft.field_1724.field_6012 * 0.35;
        for (int i = 0; i < 4; i++) {
            double angle = t + i * (Math.PI / 2);
            double ox = Math.cos(angle) * 0.55;
            double oz = Math.sin(angle) * 0.55;
            minecraft.field_1687.method_8406(class_2398.field_11207,
                    center.field_1352 + ox, center.field_1351 - 0.15, center.field_1350 + oz,
                    0.0, 0.01, 0.0);
        }

        // One fixed call directly 0.55 above the centre, with zero velocity.
        minecraft.field_1687.method_8406(class_2398.field_11211,
                center.field_1352, center.field_1351 + 0.55, center.field_1350,
                0.0, 0.0, 0.0);

        if (GalmemexConfig.get().beamEnabled) {
            // Twelve heights 0.55 apart, starting 0.6 above centre. Only heights where counter
            // plus y is divisible by 3 are used, so four fire per call and the set shifts as the
            // counter advances.
            for (int y = 0; y < 12; y++) {
                if ((minecraft.field_1724.field_6012 + y) % 3 != 0) {
                    continue;
                }
                minecraft.field_1687.method_8406(class_2398.field_11207,
                        center.field_1352, center.field_1351 + 0.6 + y * 0.55, center.field_1350,
                        0.0, 0.08, 0.0);
            }
        }
    }

    public static void renderHud(class_332 graphics, float partialTick) {
        if (!GalmemexConfig.get().highlightEnabled) {
            return;
        }
        // Uses getActive rather than the field, so an expired waypoint is cleared before drawing.
        TemporaryWaypoint waypoint = getActive();
        class_310 minecraft = class_310.method_1551();
        if (waypoint == null || minecraft.field_1724 == null || minecraft.field_1687 == null) {
            return;
        }
        // No banner is drawn while field_1755 is non-null.
        if (minecraft.field_1755 != null) {
            return;
        }

        class_327 font = minecraft.field_1772;
        GalmemexConfig config = GalmemexConfig.get();
        int screenW = minecraft.method_22683().method_4486();
        int bannerY = config.waypointHudOffsetY;
        // The banner is centred on the screen width plus waypointHudOffsetX, with its top at
        // waypointHudOffsetY.
        int centerX = screenW / 2 + config.waypointHudOffsetX;

        // The try/finally ensures endScreenOverlayLayer runs on every path, including the early
        // return in the wrong-dimension branch.
        ItemRenderCompat.beginScreenOverlayLayer(graphics);
        try {
            if (!minecraft.field_1687.method_27983().equals(waypoint.dimension())) {
                class_2561 wrong = class_2561.method_43469(
                        "galmemex.highlight.wrong_dimension",
                        waypoint.dimension().method_29177().method_12832());
                // Width is the text width plus 8 px on each side; height is fixed at 18.
                int w = font.method_27525(wrong) + 16;
                int x = centerX - w / 2;
                graphics.method_25294(x, bannerY, x + w, bannerY + 18, GuiTheme.PANEL_BG);
                graphics.method_49601(x, bannerY, w, 18, 0xFFFFB040);
                graphics.method_27534(font, wrong, centerX, bannerY + 5, 0xFFFFB040);
                return;
            }

            class_243 target = class_243.method_24953(waypoint.pos());
            double distance = minecraft.field_1724.method_19538().method_1022(target);
            boolean showTimer = config.waypointTimerEnabled;
            // Truncated to whole seconds; 0 when the timer is hidden.
            int remaining = showTimer ? (int) waypoint.remainingSeconds(Instant.now()) : 0;
            // Clamped to at least 1 so the ratio below cannot divide by zero when the duration is
            // configured as 0.
            int duration = Math.max(1, config.highlightDurationSeconds);

            String arrow = directionArrow(minecraft, target);
            class_2561 line = showTimer
                    ? class_2561.method_43469(
                            "galmemex.highlight.hud",
                            waypoint.label(),
                            Math.round(distance),
                            remaining)
                    : class_2561.method_43469(
                            "galmemex.highlight.hud_no_timer",
                            waypoint.label(),
                            Math.round(distance));
            String lineStr = arrow + " " + line.getString();

            // Restores full alpha on the 24-bit colour that TemporaryWaypoint keeps.
            int color = 0xFF000000 | waypoint.colorRgb();
            // At least 168 px wide; text measuring 200 px gives 220.
            int w = Math.max(168, font.method_1727(lineStr) + 20);
            int x = centerX - w / 2;
            // The extra 4 px with the timer leave room for the progress bar along the bottom edge.
            int h = showTimer ? 22 : 18;

            graphics.method_25294(x, bannerY, x + w, bannerY + h, GuiTheme.PANEL_BG);
            graphics.method_49601(x, bannerY, w, h, color);
            graphics.method_25300(font, lineStr, centerX, bannerY + 4, color);

            if (!showTimer) {
                return;
            }

            int barPad = 4;
            int barY = bannerY + h - 4;
            int barW = w - barPad * 2;
            // With 15 of 30 seconds remaining the ratio is 0.5, so the fill covers half of barW.
            // The clamp caps it at 1 if remaining exceeds a duration that was lowered in config.
            float ratio = class_3532.method_15363((float) remaining / duration, 0f, 1f);
            graphics.method_25294(x + barPad, barY, x + barPad + barW, barY + 2, 0x44000000);
            graphics.method_25294(x + barPad, barY, x + barPad + (int) (barW * ratio), barY + 2, color);
        } finally {
            ItemRenderCompat.endScreenOverlayLayer(graphics);
        }
    }

    /**
     * Compares the look vector and the normalized eye-to-target vector using only x and z: forward
     * is their dot product and right is a 2D cross term. A centre dot is shown when forward > 0.55
     * and |right| < 0.45; otherwise the sign of right picks the side. Looking along (0,0,1) at a
     * target along (1,0,0) gives forward 0 and right 0·0 − 1·1 = −1, so "◀".
     */
    private static String directionArrow(class_310 minecraft, class_243 target) {
        class_243 eye = minecraft.field_1724.method_5836(1.0f);
        class_243 look = minecraft.field_1724.method_5828(1.0f);
        class_243 to = target.method_1020(eye).method_1029();
        double forward = look.field_1352 * to.field_1352 + look.field_1350 * to.field_1350;
        double right = look.field_1352 * to.field_1350 - look.field_1350 * to.field_1352;
        if (forward > 0.55 && Math.abs(right) < 0.45) {
            return "●";
        }
        return right < 0 ? "◀" : "▶";
    }
}
