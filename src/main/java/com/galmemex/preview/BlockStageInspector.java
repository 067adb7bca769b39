package com.galmemex.preview;

import com.galmemex.gui.GuiTheme;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2248;
import net.minecraft.class_2272;
import net.minecraft.class_2282;
import net.minecraft.class_2302;
import net.minecraft.class_2421;
import net.minecraft.class_2513;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3830;
import net.minecraft.class_3962;
import net.minecraft.class_4481;

import org.jetbrains.annotations.Nullable;

/**
 * Reads the blockstate properties of a block and produces user-facing growth/readiness lines.
 *
 * <h3>Crops (highest priority)</h3>
 * For crops, nether wart, stems, sweet berries, cocoa and blocks with a berries property we
 * know what the state means, so we can tell the player when something is "ready", how far it
 * has grown, and what the payoff is if they wait.
 *
 * <h3>Everything else</h3>
 * Composters, cakes and beehives get dedicated lines. Otherwise integer properties named
 * {@code age}, {@code bites}, {@code level}, etc. are surfaced generically, along with the
 * waterlogged, powered and lit flags.
 */
public final class BlockStageInspector {
    private BlockStageInspector() {}

    /**
     * Each line carries its own color. Harvest lines use the ready and not-ready constants below;
     * generic lines use GuiTheme.TEXT_DIM.
     */
    public record Line(class_2561 text, int color) {}

    /** Returns the lines describing the block's stage. */
    public static List<Line> inspect(class_2680 state) {
        List<Line> lines = new ArrayList<>();

        // ── Crops & stemmed plants — give the player a real decision tree ────
        HarvestInfo harvest = harvestInfo(state);
        // A recognised harvestable block gets exactly one combined line and returns early. The
        // generic property lines and the waterlogged, powered and lit flags are never shown for
        // it.
        if (harvest != null) {
            // Line shape is "status · stage", with " · hint" appended only when a yield hint
            // exists.
            lines.add(new Line(
                class_2561.method_43473()
                    .method_10852(harvest.status)
                    .method_10852(class_2561.method_43470(" · "))
                    .method_10852(harvest.stage)
                    .method_10852(harvest.yieldHint != null ? class_2561.method_43470(" · ").method_10852(harvest.yieldHint) : class_2561.method_43473()),
                harvest.color
            ));
            return lines;
        }

        // ── Everything else — surface every stage-y property we find ─────────
        for (class_2561 stage : genericStages(state)) {
            lines.add(new Line(stage, GuiTheme.TEXT_DIM));
        }
        // This list may be empty when no known property is present.
        return lines;
    }

    // ── Crop harvest info ─────────────────────────────────────────────────

    private record HarvestInfo(class_2561 status, class_2561 stage, @Nullable class_2561 yieldHint, int color) {}

    /**
     * Returns null when the block is none of the harvestable kinds. Checks run in order and the
     * first match wins.
     */
    @Nullable
    private static HarvestInfo harvestInfo(class_2680 state) {
        class_2248 b = state.method_26204();

        // Vanilla seeded crops — all CropBlock subclasses.
        if (b instanceof class_2302 crop) {
            // Age, maximum and readiness come from the crop block itself, while the branches below
            // hard-code their maximums.
            int age = crop.method_9829(state);
            int max = crop.method_9827();
            boolean ready = crop.method_9825(state);
            return cropHarvest(ready, age, max);
        }

        // Nether wart — vanilla, ages 0..3.
        if (b instanceof class_2421 && state.method_28498(class_2421.field_11306)) {
            int age = state.method_11654(class_2421.field_11306);
            return cropHarvest(age >= 3, age, 3);
        }

        // Cocoa — vanilla, ages 0..2.
        if (b instanceof class_2282 && state.method_28498(class_2282.field_10779)) {
            int age = state.method_11654(class_2282.field_10779);
            return cropHarvest(age >= 2, age, 2);
        }

        // Sweet berries.
        if (b instanceof class_3830 && state.method_28498(class_3830.field_17000)) {
            // Sweet berries have two thresholds: picking is possible from age 2, and the best
            // yield comes at 3. For example, age 2 gives ready_partial with a "better at 3" hint,
            // and age 1 gives not_ready with a "wait for 3" hint.
            int age = state.method_11654(class_3830.field_17000);
            int max = 3;
            boolean canPick = age >= 2;
            boolean best = age >= max;
            class_2561 status = best ? class_2561.method_43471("galmemex.stage.ready")
                : canPick ? class_2561.method_43471("galmemex.stage.ready_partial")
                : class_2561.method_43471("galmemex.stage.not_ready");
            class_2561 yield = best ? class_2561.method_43471("galmemex.stage.yield_max")
                : canPick ? class_2561.method_43469("galmemex.stage.yield_better_at", max)
                : class_2561.method_43469("galmemex.stage.yield_wait", max);
            return new HarvestInfo(status, class_2561.method_43469("galmemex.stage.growth", age, max),
                yield, canPick ? 0xFF55DD77 : 0xFFFFB040);
        }

        // Generic StemBlock (melon/pumpkin) — vanilla, ages 0..7.
        if (b instanceof class_2513 && state.method_28498(class_2513.field_11584)) {
            // A stem yields no item itself. At age 7 the hint points to the fruit instead of a
            // yield.
            int age = state.method_11654(class_2513.field_11584);
            int max = 7;
            boolean ready = age >= max;
            return new HarvestInfo(
                ready ? class_2561.method_43471("galmemex.stage.stem_ready") : class_2561.method_43471("galmemex.stage.not_ready"),
                class_2561.method_43469("galmemex.stage.growth", age, max),
                ready ? class_2561.method_43471("galmemex.stage.stem_fruit") : class_2561.method_43469("galmemex.stage.yield_wait", max),
                ready ? 0xFF55DD77 : 0xFFFFB040
            );
        }

        // Any other block with the berries property.
        if (state.method_28498(class_2741.field_28716)) {
            // Catch-all for any block with the berries flag, so it must stay after the specific
            // checks. With no age available, it reports only whether berries are present.
            boolean has = state.method_11654(class_2741.field_28716);
            return new HarvestInfo(
                has ? class_2561.method_43471("galmemex.stage.ready") : class_2561.method_43471("galmemex.stage.not_ready"),
                class_2561.method_43471(has ? "galmemex.stage.has_berries" : "galmemex.stage.no_berries"),
                has ? class_2561.method_43471("galmemex.stage.yield_pick") : class_2561.method_43471("galmemex.stage.yield_grow"),
                has ? 0xFF55DD77 : 0xFFFFB040
            );
        }

        return null;
    }

    /**
     * Shared by crops, nether wart and cocoa. When ready, the hint reports maximum yield;
     * otherwise it says to wait for max.
     */
    private static HarvestInfo cropHarvest(boolean ready, int age, int max) {
        return new HarvestInfo(
            ready ? class_2561.method_43471("galmemex.stage.ready") : class_2561.method_43471("galmemex.stage.not_ready"),
            class_2561.method_43469("galmemex.stage.growth", age, max),
            ready ? class_2561.method_43471("galmemex.stage.yield_max") : class_2561.method_43469("galmemex.stage.yield_wait", max),
            ready ? 0xFF55DD77 : 0xFFFFB040
        );
    }

    // ── Generic stage extraction ──────────────────────────────────────────

    private static List<class_2561> genericStages(class_2680 state) {
        List<class_2561> lines = new ArrayList<>();
        class_2248 b = state.method_26204();

        // Composter — show its fill level out of 8.
        if (b instanceof class_3962 && state.method_28498(class_2741.field_17586)) {
            // The composter level is shown out of 8, and level 8 adds a ready line. The early
            // return keeps the generic walk from adding a second "Level" line.
            int level = state.method_11654(class_2741.field_17586);
            lines.add(class_2561.method_43469("galmemex.stage.composter", level, 8));
            if (level >= 8) lines.add(class_2561.method_43471("galmemex.stage.composter_ready"));
            return lines;
        }

        if (b instanceof class_2272 && state.method_28498(class_2741.field_12505)) {
            int bites = state.method_11654(class_2741.field_12505);
            // Shows slices left rather than bites taken, out of 7. For example, 2 bites shows 5 of
            // 7.
            lines.add(class_2561.method_43469("galmemex.stage.cake", 7 - bites, 7));
            return lines;
        }
        if (b instanceof class_4481 && state.method_28498(class_2741.field_20432)) {
            // Honey is shown out of 5, and 5 adds a ready line. The early return keeps honey_level
            // from being repeated by the generic walk.
            int honey = state.method_11654(class_2741.field_20432);
            lines.add(class_2561.method_43469("galmemex.stage.honey", honey, 5));
            if (honey >= 5) lines.add(class_2561.method_43471("galmemex.stage.honey_ready"));
            return lines;
        }

        // Sea pickle count.
        if (state.method_28498(class_2741.field_12543)) {
            // The pickle count is shown without a maximum. The generic walk below skips this same
            // property.
            lines.add(class_2561.method_43469("galmemex.stage.pickles", state.method_11654(class_2741.field_12543)));
        }

        // Walk all remaining properties and surface integer-typed ones whose names
        // hint at game stages (age, level, bites, etc.). This is the long-tail
        // fallback for modded blocks.
        List<class_2769<?>> props = new ArrayList<>(state.method_28501());
        // Sorting by name keeps the line order stable whatever order the state lists its
        // properties in.
        props.sort(Comparator.comparing(class_2769::method_11899));
        for (class_2769<?> property : props) {
            if (!(property instanceof class_2758 intProp)) continue;
            String name = property.method_11899();
            if (!isStageProperty(name)) continue;
            // Don't double up on age for crops we already described.
            if (name.equals("age") && (b instanceof class_2302 || b instanceof class_2421 || b instanceof class_2282
                || b instanceof class_3830 || b instanceof class_2513)) continue;
            if (property == class_2741.field_12543) continue; // the sea pickle line above shows it
            // The maximum is the largest allowed value, so a property ranging 0..15 shows "of 15".
            // A property with no values is skipped.
            Optional<Integer> max = intProp.method_11898().stream().max(Integer::compareTo);
            int value = state.method_11654(intProp);
            if (max.isPresent()) {
                lines.add(class_2561.method_43469("galmemex.stage.property", prettyName(name), value, max.get()));
            }
        }

        // Waterlogged, lit, powered — surface as quick state flags.
        if (state.method_28498(class_2741.field_12508) && state.method_11654(class_2741.field_12508)) {
            lines.add(class_2561.method_43471("galmemex.stage.waterlogged"));
        }
        if (state.method_28498(class_2741.field_12484) && state.method_11654(class_2741.field_12484)) {
            lines.add(class_2561.method_43471("galmemex.stage.powered"));
        }
        if (state.method_28498(class_2741.field_12548) && state.method_11654(class_2741.field_12548)) {
            lines.add(class_2561.method_43471("galmemex.stage.lit"));
        }

        return lines;
    }

    /**
     * Only exact, case-sensitive name matches count, so a property named "growth_age" is not
     * shown.
     */
    private static boolean isStageProperty(String name) {
        return name.equals("age") || name.equals("bites") || name.equals("level")
            || name.equals("honey_level") || name.equals("pickles") || name.equals("eggs")
            || name.equals("hatch") || name.equals("flowers") || name.equals("dusted");
    }

    private static String prettyName(String name) {
        return switch (name) {
            case "age" -> "Age";
            case "bites" -> "Bites";
            case "level" -> "Level";
            case "honey_level" -> "Honey";
            case "pickles" -> "Pickles";
            case "eggs" -> "Eggs";
            case "hatch" -> "Hatch";
            case "flowers" -> "Flowers";
            case "dusted" -> "Dusted";
            // Fallback: capitalise the first letter and turn underscores into spaces, so
            // "my_stage" becomes "My stage".
            default -> Character.toUpperCase(name.charAt(0)) + name.substring(1).replace('_', ' ');
        };
    }
}
