/*
 * Shows one row's priority number as a fading text label in a LeaderboardPanel's level pager. The
 * constructor reads the priority at index i of the scene's fragments list and builds a text sprite
 * at 0.8 scale and zero alpha. Each registerSprites call then raises alpha toward 1, except while
 * the board's layout is active. redraw places the label in the right column of
 * board.previousPanel, sizing it from the panel width and the pager's scrollSpeed.
 * LayoutMath.layoutOffset derives the row's y from the index and the scroll offset.
 */
package app.render;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import layout.LayoutMath;
import app.appset.SharedHelper;

/**
 * Right-column label for one row of the level pager, showing the fragment entry's priority.
 */
public final class PriorityLabel extends Widget {
    public final int index;
    public final LevelPager pager;

    public PriorityLabel(LevelPager pager, GameRenderer renderer, int i) {
        super(pager.board.scene, renderer);
        this.pager = pager;
        this.index = i;

        SharedHelper textures = renderer.textures;
        // Elements are cast to PriorityEntry, so any other type stored in fragments throws a
        // ClassCastException.
        ArrayList entries = pager.board.scene.fragments;
        Integer value = null;

        if (entries != null) {
            // Throws if i is beyond the list size. A null list or entry renders "null".
            PriorityEntry entry = (PriorityEntry) entries.get(i);
            if (entry != null) {
                value = entry.priority;
            }
        }

        addSprite(SharedHelper.createTextTexture(textures, String.valueOf(value), 0, 62), true);

        ((WidgetSprite) CollectionsKt.first(this.children)).scale = 0.8f;
        ((WidgetSprite) CollectionsKt.first(this.children)).color[3] = 0.0f;
    }

    @Override
    public final void registerSprites() {
        LeaderboardPanel board = this.pager.board;
        // While the keyboard layout is active, the fade pauses and no sprites are registered.
        if (board.layout.active) return;

        // fade in step by step
        RenderNode last = (RenderNode) CollectionsKt.lastOrNull(this.children);
        if (last != null) {
            float[] dims = last.color;
            if (dims != null) {
                WidgetSprite first = (WidgetSprite) this.children.get(0);
                // Alpha rises by 0.1 per call, so it reaches full after ten calls.
                dims[3] = Math.min(1.0f, first.color[3] + 0.1f);
            }
        }
        super.registerSprites();
    }

    @Override
    public final void redraw() {
        LevelPager pager = this.pager;
        Widget panel = pager.board.previousPanel;
        // Without a previous panel the layout keeps its old values, but the base redraw still
        // runs.
        if (panel != null) {
            width = panel.width * 0.15f;
            float scrollSpeed = pager.scrollSpeed;
            // Each row is scrollSpeed tall, the same value passed to layoutOffset.
            height = scrollSpeed;

            // Mirrors ItemBadge: 0.4 panel widths right of the centre.
            x = panel.x + panel.width * 0.4f;
            // innerY is half a row past panel.y minus half the panel height. For example, panel y
            // 0.5, height 0.8 and scrollSpeed 0.1 give 0.15.
            float innerY = (panel.y - (panel.height / 2)) + (scrollSpeed / 2);
            y = LayoutMath.layoutOffset(this.index, pager.scrollOffset, scrollSpeed, innerY);

            // The last row has its blue channel zeroed.
            if (this.index == pager.loadedLevelRates.size() - 1) {
                ((WidgetSprite) CollectionsKt.first(this.children)).color[2] = 0.0f;
            }
        }

        super.redraw();
    }
}
