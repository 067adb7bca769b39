/*
 * Immutable value for one highlighted spot: block position, dimension key, label, expiry instant
 * and a 24-bit colour. ChestHighlighter asks it whether it has expired and how many whole seconds
 * remain.
 */
package com.galmemex.highlight;

import java.time.Instant;
import java.util.Objects;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_5321;

public final class TemporaryWaypoint {

    private final class_2338 pos;
    private final class_5321<class_1937> dimension;
    private final class_2561 label;
    private final Instant expiresAt;
    private final int colorRgb;

    public TemporaryWaypoint(
            class_2338 pos,
            class_5321<class_1937> dimension,
            class_2561 label,
            Instant expiresAt,
            int colorRgb) {
        this.pos = pos.method_10062();
        this.dimension = Objects.requireNonNull(dimension, "dimension");
        this.label = Objects.requireNonNull(label, "label");
        this.expiresAt = Objects.requireNonNull(expiresAt, "expiresAt");
        // Alpha bits are dropped, so 0x80FF0000 becomes 0xFF0000; ChestHighlighter adds full alpha
        // back when drawing.
        this.colorRgb = colorRgb & 0xFFFFFF;
    }

    public class_2338 pos() {
        return pos;
    }

    public class_5321<class_1937> dimension() {
        return dimension;
    }

    public class_2561 label() {
        return label;
    }

    public Instant expiresAt() {
        return expiresAt;
    }

    public int colorRgb() {
        return colorRgb;
    }

    /**
     * Counts as expired at the exact expiry instant, not only after it.
     */
    public boolean expired(Instant now) {
        return !now.isBefore(expiresAt);
    }

    public long remainingSeconds(Instant now) {
        // Uses whole epoch seconds and ignores sub-second parts: expiry at 10.9 s and now at 10.1
        // s both truncate to 10, giving 0. Negative differences clamp to 0.
        long seconds = expiresAt.getEpochSecond() - now.getEpochSecond();
        return Math.max(0, seconds);
    }
}
