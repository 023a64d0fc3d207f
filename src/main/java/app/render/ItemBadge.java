/*
 * A badge in the leaderboard's level pager. Indices 0 to 2 show fixed textures, and higher indices
 * show a text texture of the value from the scene's fragment entry at that index. Each badge
 * starts at scale 0.8 and fully transparent. It fades in while the board layout is inactive. Its
 * position is taken from the board's previous panel, in a column spaced by the pager's scroll
 * offset and speed.
 */
package app.render;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import layout.LayoutMath;
import app.appset.SharedHelper;

public final class ItemBadge extends Widget {
    public final int index;
    public final LevelPager pager;

    public ItemBadge(LevelPager pager, GameRenderer renderer, int i) {
        super(pager.board.scene, renderer);
        this.pager = pager;
        this.index = i;

        GlTexture texture;
        if (i == 0) {
            texture = SharedHelper.cacheTexture(renderer.textures, 2131099792, 0, 0, 0, 0, 62);
        } else if (i == 1) {
            texture = SharedHelper.cacheTexture(renderer.textures, 2131099842, 0, 0, 0, 0, 62);
        } else if (i == 2) {
            texture = SharedHelper.cacheTexture(renderer.textures, 2131099739, 0, 0, 0, 0, 62);
        } else {
            SharedHelper textures = renderer.textures;
            ArrayList entries = pager.board.scene.fragments;

            // With no fragment list or a null entry, value stays null and the badge shows the text
            // "null"; i must be below the list's size.
            Integer value = null;
            if (entries != null) {
                PriorityEntry entry = (PriorityEntry) entries.get(i);
                if (entry != null) {
                    value = entry.value;
                }
            }
            texture = SharedHelper.createTextTexture(textures, String.valueOf(value), 0, 62);
        }

        addSprite(texture, true);

        ((WidgetSprite) CollectionsKt.first(this.children)).scale = 0.8f;
        ((WidgetSprite) CollectionsKt.first(this.children)).color[3] = 0.0f;
    }

    @Override
    public final void registerSprites() {
        LeaderboardPanel board = this.pager.board;
        // While the board layout is active, the badge neither fades nor registers its sprites for
        // that frame.
        if (board.layout.active) return;

        // fade in step by step
        RenderNode last = (RenderNode) CollectionsKt.lastOrNull(this.children);
        if (last != null) {
            float[] dims = last.color;
            if (dims != null) {
                WidgetSprite first = (WidgetSprite) this.children.get(0);
                // Alpha rises by 0.1 per call from the first child's alpha and is capped at 1, so
                // about ten calls take it from 0 to opaque.
                dims[3] = Math.min(1.0f, first.color[3] + 0.1f);
            }
        }
        super.registerSprites();
    }

    @Override
    public final void redraw() {
        LevelPager pager = this.pager;
        Widget panel = pager.board.previousPanel;
        // Without a previous panel no layout is set and the badge keeps its last bounds.
        if (panel != null) {
            width = panel.width * 0.1f;
            float scrollSpeed = pager.scrollSpeed;
            height = scrollSpeed;
            x = panel.x - (panel.width * 0.4f);
            // Height equals the pager's scrollSpeed, and the column starts from the panel's y
            // minus half its height, shifted by half a row.
            y = LayoutMath.layoutOffset(this.index, pager.scrollOffset, scrollSpeed, (panel.y - (panel.height / 2)) + (scrollSpeed / 2));

            // The last badge, at index loadedLevelRates.size() - 1, has its blue channel set to
            // zero; nothing shown here restores it.
            if (this.index == pager.loadedLevelRates.size() - 1) {
                ((WidgetSprite) CollectionsKt.first(this.children)).color[2] = 0.0f;
            }
        }

        super.redraw();
    }
}
