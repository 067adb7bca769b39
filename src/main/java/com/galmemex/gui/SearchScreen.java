/*
 * Client-side item search screen that runs a stored-container search, filters the results by
 * container type and dimension, groups them into per-item summaries shown in a scrollable grid,
 * and lists the selected item's locations nearest first. method_25426 computes the layout, creates
 * the widgets and then calls refreshResults. The sort, type and dimension buttons, the query
 * listener and a tick refresh every 20 player ticks all go through refreshResults, which skips the
 * rebuild when a fingerprint of the inputs and results has not changed. Choosing a grid cell fills
 * selectedLocations through selectSummary. Clicking a location, double-clicking a cell or pressing
 * Enter calls setWaypoint, which records the selection, highlights it if the config allows, and
 * closes the screen.
 */
package com.galmemex.gui;

import com.galmemex.compat.ItemRenderCompat;
import com.galmemex.config.GalmemexConfig;
import com.galmemex.highlight.ChestHighlighter;
import com.galmemex.mode.ModeManager;
import com.galmemex.mode.TrackingMode;
import com.galmemex.mode.local.LiveLocalStorageAccess;
import com.galmemex.search.ItemSummary;
import com.galmemex.search.SearchAggregator;
import com.galmemex.search.SearchResult;
import com.galmemex.search.SearchSelection;
import com.galmemex.search.SearchService;
import com.galmemex.search.SearchSort;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5321;
import net.minecraft.class_7919;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Item-search screen: a search box, filter row, an item grid with scrolling, and a location
 * panel listing where each item is stored — clicking a location sets it as the waypoint.
 */
@Environment(EnvType.CLIENT)
public final class SearchScreen extends class_437 {
    /**
     * Grid cells are SLOT + SLOT_PAD = 22 pixels apart, so nine columns span 9 * 22 - 2 = 196
     * pixels.
     */
    private static final int SLOT = 20;
    private static final int SLOT_PAD = 2;
    private static final int GRID_COLS = 9;
    /**
     * Height of one location row; location scrolling, visibility culling and click hit-testing all
     * use this step.
     */
    private static final int LOC_ROW = 20;
    /**
     * Scrollbar width; the grid backdrop and the grid's wheel hit area are widened by this amount
     * so the bar sits inside them.
     */
    private static final int SCROLLBAR = 4;

    private class_342 searchBox;
    private class_4185 sortButton;
    private class_4185 typeButton;
    private class_4185 dimButton;
    private class_4185 settingsButton;
    private class_4185 clearWaypointButton;
    private class_4185 waypointNearestButton;

    /**
     * User-chosen order, applied only when summaries are aggregated; the search itself is always
     * requested by distance.
     */
    private SearchSort sort = SearchSort.AMOUNT;
    private String query = "";
    private boolean currentDimensionOnly = true;
    /**
     * Null means every container type is shown.
     */
    private @Nullable class_2960 typeFilter;
    /**
     * Distinct container types from the last type rebuild, in first-seen order; cycleTypeFilter
     * steps through this list.
     */
    private List<class_2960> typeOptions = List.of();

    /**
     * Results after type and dimension filtering; they are kept only for the footer's location
     * count.
     */
    private List<SearchResult> rawResults = List.of();
    private List<ItemSummary> summaries = List.of();
    /**
     * After each applied refresh this is swapped for the summary with the same item id, so counts
     * stay current; it is cleared when that item disappears.
     */
    private @Nullable ItemSummary selected;
    /**
     * The selected summary's locations sorted by ascending distance; an index here equals a row
     * index in the location panel.
     */
    private List<SearchResult> selectedLocations = List.of();

    /**
     * Scroll offsets in pixels, always clamped into 0..maxGridScroll and 0..maxLocScroll.
     */
    private double gridScroll;
    private double locScroll;
    private int maxGridScroll;
    private int maxLocScroll;

    /**
     * Layout rectangles computed in method_25426 and read by rendering, scrolling and click
     * handling.
     */
    private int panelWidth;
    private int panelHeight;
    private int panelLeft;
    private int panelTop;
    private int gridLeft;
    private int gridTop;
    private int gridWidth;
    private int gridHeight;
    private int locLeft;
    private int locTop;
    private int locWidth;
    private int locHeight;
    /**
     * Reset to -1 at the start of every render and set while cells or rows are drawn, so tooltips
     * and Enter act on what the last frame showed under the mouse.
     */
    private int hoveredGridIndex = -1;
    private int hoveredLocIndex = -1;
    private int labelY;
    /**
     * Fingerprint of the last applied refresh; it is reset to Integer.MIN_VALUE whenever the
     * layout is rebuilt or no player is present.
     */
    private int lastRefreshFingerprint = Integer.MIN_VALUE;
    /**
     * Time and index of the previous grid click, compared by the click handler to detect a
     * double-click.
     */
    private long lastGridClickMs;
    private int lastGridClickIndex = -1;

    public SearchScreen() {
        this("");
    }

    /**
     * A null initial query is stored as the empty string, so query never needs a null check.
     */
    public SearchScreen(String initialQuery) {
        super(class_2561.method_43471("galmemex.search.title"));
        this.query = initialQuery != null ? initialQuery : "";
    }

    @Override
    protected void method_25426() {
        // Panel width is the window width minus 24, clamped to between 280 and min(420, width -
        // 16); for example, a window 854 wide gives 830, which is capped at 420.
        panelWidth = class_3532.method_15340(field_22789 - 24, 280, Math.min(420, field_22789 - 16));
        panelHeight = class_3532.method_15340(field_22790 - 24, 180, Math.min(260, field_22790 - 16));
        panelLeft = (field_22789 - panelWidth) / 2;
        panelTop = (field_22790 - panelHeight) / 2;

        int filterY = panelTop + 26;
        // Search box width is at most 150 pixels or a third of the panel; with a 420 panel it is
        // 140.
        int searchW = Math.min(150, panelWidth / 3);
        searchBox = new class_342(field_22793, panelLeft + 8, filterY + 1, searchW, 16,
                class_2561.method_43471("galmemex.search.hint"));
        searchBox.method_1880(64);
        // The text is set before the responder is attached on the next lines, so loading the
        // initial query does not fire onQueryChanged; the refresh at the end of this method covers
        // it.
        searchBox.method_1852(query);
        searchBox.method_47404(class_2561.method_43471("galmemex.search.hint"));
        searchBox.method_1863(this::onQueryChanged);
        method_37063(searchBox);
        // Gives the search box initial focus so the player can type straight away.
        method_48265(searchBox);

        int bx = panelLeft + 8 + searchW + 4;
        // The three filter buttons share the space left of a 28-pixel margin; with panelWidth 420
        // and searchW 140, bx is 152 pixels in, and (420 - 152 - 28) / 3 = 80 pixels per button.
        int bw = Math.max(48, (panelWidth - (bx - panelLeft) - 28) / 3);
        // Changing the sort affects only how summaries are aggregated, so the type list is not
        // rebuilt.
        sortButton = class_4185.method_46430(sortLabel(), b -> {
            sort = sort.next();
            sortButton.method_25355(sortLabel());
            refreshResults(false);
        }).method_46434(bx, filterY, bw, 18).method_46431();
        sortButton.method_47400(class_7919.method_47407(class_2561.method_43471("galmemex.search.sort_tip")));
        method_37063(sortButton);

        typeButton = class_4185.method_46430(typeLabel(), b -> cycleTypeFilter())
                .method_46434(bx + bw + 2, filterY, bw, 18).method_46431();
        typeButton.method_47400(class_7919.method_47407(class_2561.method_43471("galmemex.search.type_tip")));
        method_37063(typeButton);

        dimButton = class_4185.method_46430(dimLabel(), b -> {
            currentDimensionOnly = !currentDimensionOnly;
            dimButton.method_25355(dimLabel());
            refreshResults(false);
        }).method_46434(bx + (bw + 2) * 2, filterY, Math.max(36, bw - 8), 18).method_46431();
        dimButton.method_47400(class_7919.method_47407(class_2561.method_43471("galmemex.search.dim_tip")));
        method_37063(dimButton);

        settingsButton = class_4185.method_46430(class_2561.method_43470("\u2699"), b -> {
            // This screen is passed to SettingsScreen as its parent.
            if (field_22787 != null) field_22787.method_1507(new SettingsScreen(SearchScreen.this));
        }).method_46434(panelLeft + panelWidth - 24, panelTop + 4, 18, 14).method_46431();
        settingsButton.method_47400(class_7919.method_47407(class_2561.method_43471("galmemex.search.settings")));
        method_37063(settingsButton);

        // Clears both the world highlight and the stored search selection, then disables itself
        // until a new waypoint is set.
        clearWaypointButton = class_4185.method_46430(class_2561.method_43471("galmemex.search.clear_waypoint"), b -> {
            ChestHighlighter.clear();
            SearchSelection.clear();
            clearWaypointButton.field_22763 = false;
        }).method_46434(panelLeft + 8, panelTop + panelHeight - 22, 96, 14).method_46431();
        // Enabled only while a highlight is active.
        clearWaypointButton.field_22763 = ChestHighlighter.getActive() != null;
        method_37063(clearWaypointButton);

        waypointNearestButton = class_4185.method_46430(class_2561.method_43471("galmemex.search.waypoint_nearest"), b -> {
            if (selected != null) setWaypoint(selected.nearest());
        }).method_46434(panelLeft + panelWidth - 112, panelTop + panelHeight - 22, 104, 14).method_46431();
        // Starts disabled; selectSummary and refreshResults enable it once the selection has a
        // nearest location.
        waypointNearestButton.field_22763 = false;
        method_37063(waypointNearestButton);

        // Filter labels sit 22 pixels below the filter row, and the grid starts one font line plus
        // 4 pixels lower.
        labelY = filterY + 22;
        gridLeft = panelLeft + 8;
        gridTop = labelY + field_22793.field_2000 + 4;
        // The grid width is fixed at nine columns, 196 pixels, whatever the panel width; the
        // location panel takes the rest.
        gridWidth = GRID_COLS * (SLOT + SLOT_PAD) - SLOT_PAD;
        int gridBottom = panelTop + panelHeight - 28;
        // The grid is kept at least 60 pixels tall, even on panels short enough that it runs past
        // the footer line.
        gridHeight = Math.max(60, gridBottom - gridTop);

        // The location panel starts 14 pixels to the right of the grid, leaves a 12-pixel right
        // margin, and is at least 80 wide.
        locLeft = gridLeft + gridWidth + 14;
        locTop = gridTop;
        locWidth = Math.max(80, panelLeft + panelWidth - locLeft - 12);
        locHeight = gridHeight;

        // Every layout pass recreates the buttons, so the refresh is forced with rebuildTypes
        // true, which rebuilds the type options and bypasses the fingerprint check.
        lastRefreshFingerprint = Integer.MIN_VALUE;
        refreshResults(true);
    }

    /**
     * A new query scrolls the grid back to the top, because earlier offsets refer to a different
     * result list.
     */
    private void onQueryChanged(String value) {
        query = value;
        gridScroll = 0;
        refreshResults(false);
    }

    /**
     * Cycles all → first type → ... → last type → all; for options [chest, barrel] the steps are
     * null, chest, barrel, null. A filter that is missing from the list (indexOf -1) also falls
     * back to null.
     */
    private void cycleTypeFilter() {
        if (typeOptions.isEmpty()) {
            typeFilter = null;
        } else if (typeFilter == null) {
            typeFilter = typeOptions.getFirst();
        } else {
            int i = typeOptions.indexOf(typeFilter);
            if (i >= 0 && i + 1 < typeOptions.size()) {
                typeFilter = typeOptions.get(i + 1);
            } else {
                typeFilter = null;
            }
        }
        typeButton.method_25355(typeLabel());
        refreshResults(false);
    }

    private class_2561 sortLabel() {
        return class_2561.method_43471(sort.translationKey());
    }

    private class_2561 typeLabel() {
        if (typeFilter == null) return class_2561.method_43471("galmemex.search.type_all");
        return class_2561.method_43470(prettyType(typeFilter));
    }

    private class_2561 dimLabel() {
        return class_2561.method_43471(currentDimensionOnly ? "galmemex.search.dim_here" : "galmemex.search.dim_all");
    }

    /**
     * Turns the id path into a label by replacing underscores with spaces and upper-casing the
     * first character, so trapped_chest becomes "Trapped chest"; an empty path falls back to the
     * full id string.
     */
    private static String prettyType(class_2960 id) {
        String path = id.method_12832().replace('_', ' ');
        if (path.isEmpty()) return id.toString();
        return Character.toUpperCase(path.charAt(0)) + path.substring(1);
    }

    private void refreshResults(boolean rebuildTypes) {
        // Without a client or player there is nothing to search, so every list is emptied and the
        // fingerprint is reset so the next real refresh is applied.
        if (field_22787 == null || field_22787.field_1724 == null) {
            rawResults = List.of();
            summaries = List.of();
            selectedLocations = List.of();
            lastRefreshFingerprint = Integer.MIN_VALUE;
            return;
        }
        // In LIVE_LOCAL mode the world index is ensured before searching, so the search does not
        // run against an unbuilt index.
        if (ModeManager.mode() == TrackingMode.LIVE_LOCAL) {
            LiveLocalStorageAccess.ensureWorldIndexed();
        }
        // The search is always sorted by distance, so type options appear in nearest-first order;
        // the user's sort is applied later in aggregate.
        List<SearchResult> searched = SearchService.search(query, SearchSort.DISTANCE, field_22787.field_1724);
        // Type options come from results that have not yet been type-filtered, and are rebuilt
        // only when forced or when empty. A current filter that is no longer offered resets to all
        // types and the button label is updated to match.
        if (rebuildTypes || typeOptions.isEmpty()) {
            Set<class_2960> types = new LinkedHashSet<>();
            for (SearchResult r : searched) types.add(r.containerTypeId());
            typeOptions = List.copyOf(types);
            if (typeFilter != null && !typeOptions.contains(typeFilter)) {
                typeFilter = null;
                if (typeButton != null) typeButton.method_25355(typeLabel());
            }
        }
        // With no loaded world the dimension passed to the filter is null.
        class_5321<class_1937> dim = field_22787.field_1687 != null ? field_22787.field_1687.method_27983() : null;
        List<SearchResult> filtered = SearchAggregator.filter(searched, typeFilter, currentDimensionOnly, dim);
        List<ItemSummary> aggregated = SearchAggregator.aggregate(filtered, sort);

        int fingerprint = fingerprintResults(query, sort, typeFilter, currentDimensionOnly, filtered, aggregated);
        // When nothing relevant has changed, only the clear-waypoint button is re-synced, since a
        // highlight can change without any change in results, and the rebuild is skipped.
        if (!rebuildTypes && fingerprint == lastRefreshFingerprint) {
            if (clearWaypointButton != null) {
                clearWaypointButton.field_22763 = ChestHighlighter.getActive() != null;
            }
            return;
        }
        lastRefreshFingerprint = fingerprint;

        rawResults = filtered;
        summaries = aggregated;
        // Rows are rounded up and never fewer than one; for example, 20 summaries give 3 rows, 3 *
        // 22 - 2 = 64 pixels of content, and with gridHeight 60 maxGridScroll becomes 4.
        int totalRows = Math.max(1, (int) Math.ceil(summaries.size() / (double) GRID_COLS));
        int contentHeight = totalRows * (SLOT + SLOT_PAD) - SLOT_PAD;
        maxGridScroll = Math.max(0, contentHeight - gridHeight);
        gridScroll = class_3532.method_15350(gridScroll, 0, maxGridScroll);
        // Selection is matched by item id, because the summaries are new objects; if no match is
        // found, selectSummary(null) clears the location panel.
        if (selected != null) {
            ItemSummary keep = null;
            for (ItemSummary s : summaries) {
                if (s.itemId().equals(selected.itemId())) {
                    keep = s;
                    break;
                }
            }
            selectSummary(keep);
        }
        if (clearWaypointButton != null) {
            clearWaypointButton.field_22763 = ChestHighlighter.getActive() != null;
        }
        if (waypointNearestButton != null) {
            waypointNearestButton.field_22763 = selected != null && selected.nearest() != null;
        }
    }

    /**
     * Combines hashes with the usual 31 multiplier over the filter inputs, both list sizes and
     * each filtered result's storage key, item id, amount and rounded distance. The aggregated
     * list adds only its size, and its order is captured through the sort ordinal. Distances that
     * round to the same whole number leave the value unchanged, and any two states with equal
     * hashes are treated as unchanged.
     */
    private static int fingerprintResults(String query, SearchSort sort, @Nullable class_2960 typeFilter,
                                          boolean dimOnly, List<SearchResult> filtered,
                                          List<ItemSummary> aggregated) {
        int h = query.hashCode();
        h = 31 * h + sort.ordinal();
        h = 31 * h + (typeFilter == null ? 0 : typeFilter.hashCode());
        h = 31 * h + (dimOnly ? 1 : 0);
        h = 31 * h + filtered.size();
        h = 31 * h + aggregated.size();
        for (SearchResult r : filtered) {
            h = 31 * h + r.storageKey().hashCode();
            h = 31 * h + r.itemId().hashCode();
            h = 31 * h + r.amount();
            h = 31 * h + (int) Math.round(r.distance());
        }
        return h;
    }

    /**
     * Null clears the location list, resets its scroll and disables the nearest-waypoint button.
     */
    private void selectSummary(@Nullable ItemSummary summary) {
        selected = summary;
        if (summary == null) {
            selectedLocations = List.of();
            maxLocScroll = 0;
            locScroll = 0;
            if (waypointNearestButton != null) waypointNearestButton.field_22763 = false;
            return;
        }
        // Sorting a new ArrayList leaves the summary's own location list in its original order.
        List<SearchResult> locs = new ArrayList<>(summary.locations());
        locs.sort((a, b) -> Double.compare(a.distance(), b.distance()));
        selectedLocations = locs;
        // For example, 7 locations take 7 * 20 = 140 pixels; with locHeight 120 the list can
        // scroll 20 pixels, and the current offset is clamped into that range.
        maxLocScroll = Math.max(0, locs.size() * LOC_ROW - locHeight);
        locScroll = class_3532.method_15350(locScroll, 0, maxLocScroll);
        if (waypointNearestButton != null) {
            waypointNearestButton.field_22763 = summary.nearest() != null;
        }
    }

    /**
     * A null result, such as a summary without a nearest location, does nothing. The selection is
     * always recorded, but the highlight is only shown when enabled in the config, and otherwise
     * any old highlight is cleared. Then the screen is closed.
     */
    private void setWaypoint(SearchResult result) {
        if (result == null) return;
        SearchSelection.select(result);
        if (GalmemexConfig.get().highlightEnabled) {
            ChestHighlighter.highlight(result);
        } else {
            ChestHighlighter.clear();
        }
        if (clearWaypointButton != null) {
            clearWaypointButton.field_22763 = ChestHighlighter.getActive() != null;
        }
        method_25419();
    }

    @Override
    public void method_25393() {
        super.method_25393();
        if (field_22787 == null || field_22787.field_1724 == null) return;
        // Refreshes once every 20 ticks of the player's tick counter so distances and contents
        // stay current while the screen is open; the fingerprint usually makes these calls cheap
        // no-ops.
        if (field_22787.field_1724.field_6012 % 20 == 0) {
            refreshResults(false);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, GuiTheme.PANEL_BG);
        context.method_49601(panelLeft, panelTop, panelWidth, panelHeight, GuiTheme.PANEL_BORDER);
        context.method_25294(panelLeft, panelTop, panelLeft + panelWidth, panelTop + 22, GuiTheme.PANEL_HEADER);
        context.method_51439(field_22793, field_22785, panelLeft + 10, panelTop + 7, GuiTheme.TEXT, false);
        drawModeBadge(context);
        super.method_25394(context, mouseX, mouseY, delta);

        context.method_25294(gridLeft - 3, gridTop - 3, gridLeft + gridWidth + 3 + SCROLLBAR,
                gridTop + gridHeight + 3, GuiTheme.PANEL_INNER);
        context.method_51439(field_22793, class_2561.method_43471("galmemex.search.grid_title"), gridLeft, labelY, GuiTheme.TEXT_DIM, false);

        context.method_25294(locLeft - 3, locTop - 3, locLeft + locWidth + 3, locTop + locHeight + 3, GuiTheme.PANEL_INNER);
        class_2561 locTitle = selected == null
                ? class_2561.method_43471("galmemex.search.locations_hint")
                : class_2561.method_43469("galmemex.search.locations_for", selected.name());
        String locTitleStr = locTitle.getString();
        // An over-wide title is drawn as a trimmed plain string, which drops any component
        // styling; a title that fits keeps its component.
        if (field_22793.method_1727(locTitleStr) > locWidth) {
            locTitleStr = trim(locTitleStr, locWidth);
            context.method_51433(field_22793, locTitleStr, locLeft, labelY, GuiTheme.TEXT_DIM, false);
        } else {
            context.method_51439(field_22793, locTitle, locLeft, labelY, GuiTheme.TEXT_DIM, false);
        }

        // Hover indices are cleared before drawing so a cell or row that scrolled away does not
        // stay hovered.
        hoveredGridIndex = -1;
        hoveredLocIndex = -1;
        renderGrid(context, mouseX, mouseY);
        renderLocations(context, mouseX, mouseY);
        drawScrollbar(context, gridLeft + gridWidth + 2, gridTop, gridHeight, maxGridScroll, gridScroll);

        // A blank query with no summaries shows the empty message plus a hint; a non-blank query
        // shows the no-matches message instead.
        if (summaries.isEmpty()) {
            class_2561 empty = query.isBlank()
                    ? class_2561.method_43471("galmemex.search.empty")
                    : class_2561.method_43471("galmemex.search.no_matches");
            context.method_27534(field_22793, empty, gridLeft + gridWidth / 2, gridTop + gridHeight / 2 - 6, GuiTheme.TEXT_DIM);
            if (query.isBlank()) {
                context.method_27534(field_22793, class_2561.method_43471("galmemex.search.empty_hint"),
                        gridLeft + gridWidth / 2, gridTop + gridHeight / 2 + 6, GuiTheme.TEXT_MUTED);
            }
        }

        // The footer shows how many distinct items and how many filtered locations are listed.
        context.method_51439(field_22793,
                class_2561.method_43469("galmemex.search.footer_items", summaries.size(), rawResults.size()),
                panelLeft + 128, panelTop + panelHeight - 20, GuiTheme.TEXT_MUTED, false);
        renderTooltips(context, mouseX, mouseY);
    }

    private void drawModeBadge(class_332 context) {
        TrackingMode mode = ModeManager.mode();
        class_2561 label = class_2561.method_43471("galmemex.mode." + mode.name().toLowerCase());
        int color = GuiTheme.modeColor(mode);
        int badgeW = field_22793.method_27525(label) + 10;
        // The badge is right-aligned with 34 pixels left free for the settings button at the
        // panel's right edge.
        int badgeX = panelLeft + panelWidth - badgeW - 34;
        int badgeY = panelTop + 4;
        context.method_25294(badgeX, badgeY, badgeX + badgeW, badgeY + 14, 0x66000000);
        context.method_49601(badgeX, badgeY, badgeW, 14, color);
        context.method_51439(field_22793, label, badgeX + 5, badgeY + 3, color, false);
    }

    /**
     * Draws in two passes under one scissor region: first the cell backgrounds and icons, then the
     * count decorations inside an overlay layer so counts stay above every icon. Both passes skip
     * rows before rowOffset - 1 and stop at the first cell that starts below the grid.
     */
    private void renderGrid(class_332 context, int mouseX, int mouseY) {
        context.method_44379(gridLeft, gridTop, gridLeft + gridWidth, gridTop + gridHeight);
        // First row at least partly visible; with gridScroll 50 and a 22-pixel pitch this is row
        // 2. Drawing starts one row earlier, at row 1, to cover a partly visible row.
        int rowOffset = (int) (gridScroll / (SLOT + SLOT_PAD));
        int startY = gridTop - (int) gridScroll;
        for (int i = 0; i < summaries.size(); i++) {
            int col = i % GRID_COLS;
            int row = i / GRID_COLS;
            if (row < rowOffset - 1) continue;
            int x = gridLeft + col * (SLOT + SLOT_PAD);
            int y = startY + row * (SLOT + SLOT_PAD);
            if (y > gridTop + gridHeight) break;
            ItemSummary summary = summaries.get(i);
            // The hover test is limited to the visible part of a partly scrolled cell, so the
            // mouse above or below the grid never hovers it.
            boolean hover = mouseX >= x && mouseX < x + SLOT && mouseY >= Math.max(gridTop, y) && mouseY < Math.min(gridTop + gridHeight, y + SLOT);
            boolean isSelected = selected != null && selected.itemId().equals(summary.itemId());
            if (hover) hoveredGridIndex = i;
            int slotFill = hover || isSelected ? GuiTheme.SLOT_HOVER : GuiTheme.SLOT;
            context.method_25294(x, y, x + SLOT, y + SLOT, slotFill);
            if (isSelected) {
                context.method_49601(x, y, SLOT, SLOT, GuiTheme.ACCENT);
            }
            // A copy with count 1 is drawn so the stored stack is not changed and no per-stack
            // count is shown; the decoration pass supplies the compacted total.
            class_1799 stack = summary.stack().method_7972();
            stack.method_7939(1);
            ItemRenderCompat.renderItemIcon(context, stack, x + 3, y + 3);
        }
        ItemRenderCompat.beginOverlayLayer(context);
        // try/finally makes sure the overlay layer is always ended, even if drawing a decoration
        // throws.
        try {
            for (int i = 0; i < summaries.size(); i++) {
                int col = i % GRID_COLS;
                int row = i / GRID_COLS;
                if (row < rowOffset - 1) continue;
                int x = gridLeft + col * (SLOT + SLOT_PAD);
                int y = startY + row * (SLOT + SLOT_PAD);
                if (y > gridTop + gridHeight) break;
                ItemSummary summary = summaries.get(i);
                class_1799 stack = summary.stack().method_7972();
                stack.method_7939(1);
                ItemRenderCompat.renderDecorations(context, field_22793, stack, x + 3, y + 3,
                        SearchAggregator.compactCount(summary.totalAmount()));
            }
        } finally {
            ItemRenderCompat.endOverlayLayer(context);
        }
        context.method_44380();
    }

    /**
     * With no selection a centred prompt is drawn and the method returns before any scissor region
     * is opened.
     */
    private void renderLocations(class_332 context, int mouseX, int mouseY) {
        if (selected == null) {
            context.method_27534(field_22793, class_2561.method_43471("galmemex.search.click_item"),
                    locLeft + locWidth / 2, locTop + locHeight / 2, GuiTheme.TEXT_MUTED);
            return;
        }
        context.method_44379(locLeft, locTop, locLeft + locWidth, locTop + locHeight);
        int y = locTop - (int) locScroll;
        for (int i = 0; i < selectedLocations.size(); i++) {
            SearchResult result = selectedLocations.get(i);
            // Rows entirely above the visible area only advance y; the loop stops at the first row
            // that starts below the bottom.
            if (y + LOC_ROW < locTop) {
                y += LOC_ROW;
                continue;
            }
            if (y > locTop + locHeight) break;
            boolean hover = mouseX >= locLeft && mouseX < locLeft + locWidth && mouseY >= Math.max(locTop, y) && mouseY < Math.min(locTop + locHeight, y + LOC_ROW);
            if (hover) {
                hoveredLocIndex = i;
                context.method_25294(locLeft, y, locLeft + locWidth, y + LOC_ROW - 1, GuiTheme.ROW_HOVER);
            } else if (i % 2 == 0) {
                context.method_25294(locLeft, y, locLeft + locWidth, y + LOC_ROW - 1, GuiTheme.ROW_ALT);
            }
            context.method_51433(field_22793, "\u00d7" + result.amount(), locLeft + 4, y + 3, GuiTheme.TEXT, false);
            String dist = formatDistance(result.distance());
            context.method_51433(field_22793, dist, locLeft + locWidth - 4 - field_22793.method_1727(dist), y + 3, GuiTheme.ACCENT, false);
            // Virtual storage keys show only the container name; others also show the block
            // coordinates.
            String line = result.storageKey().isVirtual()
                    ? result.containerName().getString()
                    : result.containerName().getString() + " \u00b7 " + formatPos(result.pos());
            context.method_51433(field_22793, trim(line, locWidth - 12), locLeft + 4, y + 12, GuiTheme.TEXT_DIM, false);
            y += LOC_ROW;
        }
        context.method_44380();
        drawScrollbar(context, locLeft + locWidth - 4, locTop, locHeight, maxLocScroll, locScroll);
    }

    /**
     * Grid hover takes priority over location hover. Ender and portable storage show a tag in
     * place of coordinates and dimension, and the click hint is added only for non-virtual
     * storage.
     */
    private void renderTooltips(class_332 context, int mouseX, int mouseY) {
        List<class_2561> tip = null;
        if (hoveredGridIndex >= 0 && hoveredGridIndex < summaries.size()) {
            ItemSummary s = summaries.get(hoveredGridIndex);
            tip = List.of(
                    s.name(),
                    class_2561.method_43469("galmemex.search.tooltip.total", s.totalAmount()),
                    class_2561.method_43469("galmemex.search.tooltip.containers", s.containerCount()),
                    class_2561.method_43471("galmemex.search.tooltip.click_item")
            );
        } else if (hoveredLocIndex >= 0 && hoveredLocIndex < selectedLocations.size()) {
            SearchResult r = selectedLocations.get(hoveredLocIndex);
            List<class_2561> locTip = new ArrayList<>();
            locTip.add(r.itemName());
            locTip.add(class_2561.method_43469("galmemex.search.tooltip.amount", r.amount()));
            if (r.storageKey().isEnder()) {
                locTip.add(class_2561.method_43471("galmemex.search.tooltip.ender"));
            } else if (r.storageKey().isPortable()) {
                locTip.add(class_2561.method_43471("galmemex.search.tooltip.portable"));
            } else {
                class_2338 pos = r.pos();
                locTip.add(class_2561.method_43469("galmemex.search.tooltip.location", pos.method_10263(), pos.method_10264(), pos.method_10260()));
                locTip.add(class_2561.method_43469("galmemex.search.tooltip.dimension", r.dimension().method_29177().toString()));
            }
            locTip.add(class_2561.method_43469("galmemex.search.tooltip.container", r.containerName()));
            if (!r.storageKey().isVirtual()) {
                locTip.add(class_2561.method_43471("galmemex.search.tooltip.click"));
            }
            tip = locTip;
        }
        if (tip != null && !tip.isEmpty()) {
            ItemRenderCompat.beginScreenOverlayLayer(context);
            try {
                context.method_51434(field_22793, tip, mouseX, mouseY);
            } finally {
                ItemRenderCompat.endScreenOverlayLayer(context);
            }
        }
    }

    /**
     * Draws nothing when there is nothing to scroll. The thumb length is proportional to the
     * visible fraction, with a 10-pixel minimum. For example, height 120 and maxScroll 40 give
     * ratio 0.75 and a 90-pixel thumb; at scroll 20 the thumb starts (120 - 90) * 0.5 = 15 pixels
     * down.
     */
    private void drawScrollbar(class_332 context, int x, int top, int height, int maxScroll, double scroll) {
        if (maxScroll <= 0) return;
        context.method_25294(x, top, x + SCROLLBAR, top + height, 0x44000000);
        float ratio = height / (float) (height + maxScroll);
        int thumb = Math.max(10, (int) (height * ratio));
        int thumbY = top + (int) ((height - thumb) * (scroll / maxScroll));
        context.method_25294(x, thumbY, x + SCROLLBAR, thumbY + thumb, GuiTheme.ACCENT);
    }

    /**
     * Keeps adding characters while the prefix still fits within maxWidth minus the width of
     * "...", then appends "..."; text that already fits is returned unchanged.
     */
    private String trim(String text, int maxWidth) {
        if (field_22793.method_1727(text) <= maxWidth) return text;
        String ellipsis = "...";
        int max = maxWidth - field_22793.method_1727(ellipsis);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < text.length() && field_22793.method_1727(b.toString() + text.charAt(i)) <= max; i++) {
            b.append(text.charAt(i));
        }
        return b + ellipsis;
    }

    private static String formatDistance(double distance) {
        // Distances at or above Double.MAX_VALUE / 8 print as "?m"; all others are rounded to
        // whole metres, so 12.6 prints as "13m".
        if (distance >= Double.MAX_VALUE / 8) return "?m";
        return Math.round(distance) + "m";
    }

    private static String formatPos(class_2338 pos) {
        return pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260();
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        if (mouseX >= gridLeft && mouseX < gridLeft + gridWidth + SCROLLBAR + 2
                && mouseY >= gridTop && mouseY < gridTop + gridHeight && maxGridScroll > 0) {
            gridScroll = class_3532.method_15350(gridScroll - vertical * (SLOT + SLOT_PAD), 0, maxGridScroll);
            return true;
        }
        if (mouseX >= locLeft && mouseX < locLeft + locWidth
                && mouseY >= locTop && mouseY < locTop + locHeight && maxLocScroll > 0) {
            locScroll = class_3532.method_15350(locScroll - vertical * LOC_ROW, 0, maxLocScroll);
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontal, vertical);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; other buttons go straight to super.
        if (button != 0) return super.method_25402(mouseX, mouseY, button);
        if (mouseX >= gridLeft && mouseX < gridLeft + gridWidth && mouseY >= gridTop && mouseY < gridTop + gridHeight) {
            // Converts the click into a cell index using the scroll offset; clicks on padding
            // belong to the cell above or to the left. For example, 30 pixels in and 25 pixels
            // down at scroll 0 gives col 1, row 1, index 10.
            int localX = (int) mouseX - gridLeft;
            int localY = (int) (mouseY - gridTop + gridScroll);
            int col = localX / (SLOT + SLOT_PAD);
            int row = localY / (SLOT + SLOT_PAD);
            if (col >= 0 && col < GRID_COLS) {
                int idx = row * GRID_COLS + col;
                if (idx >= 0 && idx < summaries.size()) {
                    ItemSummary clicked = summaries.get(idx);
                    long now = System.currentTimeMillis();
                    // A second click on the same cell within 350 ms sets the waypoint to that
                    // item's nearest location; the first click has already selected the item.
                    boolean doubleClick = idx == lastGridClickIndex && now - lastGridClickMs < 350L;
                    lastGridClickIndex = idx;
                    lastGridClickMs = now;
                    if (doubleClick) {
                        setWaypoint(clicked.nearest());
                    } else {
                        selectSummary(clicked);
                    }
                    return true;
                }
            }
        }
        if (mouseX >= locLeft && mouseX < locLeft + locWidth && mouseY >= locTop && mouseY < locTop + locHeight) {
            if (selected != null) {
                // The row index comes from the vertical offset plus the scroll, matching how
                // renderLocations places rows 20 pixels apart.
                int idx = (int) ((mouseY - locTop + locScroll) / LOC_ROW);
                if (idx >= 0 && idx < selectedLocations.size()) {
                    setWaypoint(selectedLocations.get(idx));
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Enter picks the hovered location first, then the selected item's nearest location, then
        // the nearest location of the hovered grid item.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            if (hoveredLocIndex >= 0 && hoveredLocIndex < selectedLocations.size()) {
                setWaypoint(selectedLocations.get(hoveredLocIndex));
                return true;
            }
            if (selected != null) {
                setWaypoint(selected.nearest());
                return true;
            }
            if (hoveredGridIndex >= 0 && hoveredGridIndex < summaries.size()) {
                setWaypoint(summaries.get(hoveredGridIndex).nearest());
                return true;
            }
        }
        // Escape clears an item selection instead of closing the screen, but only while the search
        // box does not have focus.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && selected != null && searchBox != null && !searchBox.method_25370()) {
            selectSummary(null);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
