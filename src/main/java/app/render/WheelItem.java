/*
 * One numbered entry on the level wheel, kept by ScrollController.updateItems for indices near the
 * scroll position. Its first child is a background texture. Its second child shows the number
 * index + 1, or the controller's shared indicator when the index is above itemCount. redraw fades
 * both children by their distance from the position, tints entries below itemCount by bonus
 * progress, and lays the entry out along the wheel. onTap scrolls to the entry and stops any
 * fling.
 */
package app.render;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import layout.LayoutMath;
import app.appset.SharedHelper;

public final class WheelItem extends Widget {

    public final ScrollController scroller;
    public final int index;
    public final GlTexture sprite;

    public WheelItem(ScrollController scroller, GameRenderer renderer, int index) {
        super(scroller.wheel.menu, renderer);
        this.scroller = scroller;
        this.index = index;

        // Text for index + 1, so item 0 reads "1"; redraw swaps it in, and updateItems releases it
        // through child 1 when the item leaves range.
        this.sprite = SharedHelper.createTextTexture(renderer.textures, String.valueOf(index + 1), renderer.fontSize * 2, 60);

        addTexture(SharedHelper.cacheTexture(renderer.textures, 2131099809, 0, 0, 0, 0, 62));
        addSprite(scroller.indicator, true);
        ((WidgetSprite) CollectionsKt.first(this.children)).scale = 0.7f;

        MainMenuScreen screen = scroller.wheel.menu;
        // updateItems removes the item from this list again once it scrolls out of range.
        screen.wheels.add(this);
    }

    @Override
    public final void onTap() {
        ScrollController scroller = this.scroller;
        int i = this.index;
        // Indices above itemCount do not move the wheel, but any tap still stops the fling.
        if (i <= scroller.itemCount) {
            scroller.setPosition(i);
        }

        scroller.velocity = 0.0f;
        scroller.flingInput.velocityHistory.clear();
    }

    @Override
    public final void redraw() {
        ArrayList<RenderNode> children = this.children;
        RenderNode itemSprite = (RenderNode) children.get(1);
        ScrollController scroller = this.scroller;
        int itemCount = scroller.itemCount;
        int index = this.index;
        // Reset on every redraw, so an index shows its number once itemCount grows to reach it.
        itemSprite.texture = index > itemCount ? scroller.indicator : this.sprite;

        float[] color = ((WidgetSprite) children.get(1)).color;
        // Alpha falls linearly with distance: a distance of 1.1 gives 0.5, and a distance of 2.2
        // reaches 0.
        color[3] = 1 - (Math.abs(index - scroller.position) / 2.2f);

        ((WidgetSprite) children.get(0)).color[3] = ((WidgetSprite) children.get(1)).color[3];

        LevelProgress progress = scroller.wheel.menu.scene.host.app.getLevelProgress();
        int bonus = progress.bonusCounts.get(index);
        int level = progress.levelCounts.get(index);

        // Indices at or above itemCount are drawn white; with a bonus of 0, the tint stays as the
        // last redraw left it.
        if (index >= itemCount) {
            color[0] = 1.0f;
            color[1] = 1.0f;
            color[2] = 1.0f;
        } else if (bonus != 0) {
            // tint from red to green by the share of the level's bonus collected
            float ratio = ((level * 1.0f / bonus) - 0.5f) * 3.0f;
            color[0] = 1 - ratio;
            color[1] = ratio;
            color[2] = 0.0f;
        }

        // In landscape the item takes a fifth of the fling strip's width and its full height, and
        // x comes from LayoutMath.layoutOffset with that width and 0.5.
        if (scroller.wheel.menu.mainScene.host.getAspect() > 1.0f) {
            Widget fling = this.scroller.flingInput;
            width = fling.width / 5;
            float scrollerWidth = scroller.flingInput.width / 5;
            float height = scroller.flingInput.height;
            this.height = height;
            x = LayoutMath.layoutOffset(index, scroller.position, scrollerWidth, 0.5f);
            y = (height * scroller.wheel.shownPosition) - (height / 2);
        } else {
            LevelWheel wheel = scroller.wheel;
            MainScene mainScene = wheel.menu.mainScene;
            float marginXLarge = mainScene.marginXLarge;
            width = marginXLarge;
            float marginMedium = wheel.menu.mainScene.marginMedium;
            height = marginMedium;
            x = LayoutMath.layoutOffset(index, scroller.position, marginXLarge, 0.5f);
            // Portrait uses the main scene's margins, and y follows shownPosition with the same
            // formula as the fling strip's portrait y.
            y = (marginMedium * 2 * scroller.wheel.shownPosition) - (marginMedium / 2);
        }

        super.redraw();
    }
}
