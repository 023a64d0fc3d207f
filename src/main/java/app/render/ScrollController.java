/*
 * Holds the level wheel's scroll state and the widgets for the items near it; position is a float
 * measured in items. setPosition stores the position, moves the config's currentLevel to the
 * rounded value (capped at levelId) and calls updateItems. updateItems recomputes itemCount from
 * levelId, removes WheelItems more than three items away, creates the missing ones in range and
 * redraws them. Each removed item is also taken out of the menu screen's widget and wheel lists.
 */
package app.render;

import android.util.SparseArray;

import java.util.ArrayList;

import app.appset.SharedHelper;

public final class ScrollController {

    public final LevelWheel wheel;
    public final FlingInput flingInput;
    public final GlTexture indicator;
    public float position;
    /**
     * Sparse map from item index to WheelItem; only indices near position are kept.
     */
    public final SparseArray items;
    public int itemCount;
    public float velocity;

    public ScrollController(LevelWheel wheel, GameRenderer renderer) {
        this.wheel = wheel;
        // Overwritten below with the config's levelId, so the wheel starts on that item.
        this.position = -1.0f;
        this.items = new SparseArray();
        this.indicator = SharedHelper.cacheTexture(renderer.textures, 2131099876, 0, 0, 0, 0, 62);
        this.flingInput = new FlingInput(this, renderer);

        Screen screen = wheel.menu;
        screen.mainScene.app.getSettings().getClass();

        int levelId = screen.mainScene.host.app.getConfig().levelId;
        this.position = Integer.MAX_VALUE <= levelId ? Integer.MAX_VALUE : levelId;
    }

    public final void updateItems() {
        // The fling strip is laid out first, so in landscape the items read its fresh width and
        // height.
        this.flingInput.redraw();

        MainMenuScreen screen = this.wheel.menu;
        screen.mainScene.app.getSettings().getClass();

        // Items with a higher index than itemCount get the shared indicator texture in WheelItem.
        this.itemCount = Math.min(Integer.MAX_VALUE, screen.mainScene.host.app.getConfig().levelId);

        float visibleMin = this.position - 3;
        float rangeStart = Math.max(0.0f, visibleMin);
        float visibleMax = this.position + 3;
        // The range is three items either side of position, cut at 0 and itemCount + 2; position
        // 4.6 with itemCount 5 gives 1.6..7.0, which keeps indices 1 to 7.
        float rangeEnd = Math.min(this.itemCount + 2.0f, visibleMax);

        SparseArray items = this.items;
        int index = items.size() - 1;

        // drop items that scrolled out of the visible range
        while (-1 < index) {
            if (items.keyAt(index) < ((int) rangeStart) || items.keyAt(index) > ((int) rangeEnd)) {
                int key = items.keyAt(index);
                // Only items up to itemCount release their number texture in child 1; higher items
                // hold the shared indicator, which the other items still use.
                if (key <= this.itemCount) {
                    Widget widget = (WheelItem) items.get(key);
                    if (widget != null) {
                        ArrayList<RenderNode> children = widget.children;
                        if (children != null) {
                            RenderNode child = (RenderNode) children.get(1);
                            if (child != null) {
                                GlTexture texture = child.texture;
                                if (texture != null) {
                                    texture.release();
                                }
                            }
                        }
                    }
                }
                // The item is removed from the screen's widget and wheel lists as well as from the
                // map.
                screen.widgets.remove(items.valueAt(index));
                screen.wheels.remove(items.valueAt(index));
                items.remove(key);
            }
            index--;
        }

        int pos = (int) rangeStart;
        // Inclusive range; the break before pos++ stops the loop exactly at limit.
        long limit = (int) rangeEnd;

        if (pos <= limit) {
            while (true) {
                if (items.get(pos) == null) {
                    // Items are created only for indices not yet present, so existing widgets and
                    // textures are reused.
                    items.put(pos, new WheelItem(this, screen.mainScene.host, pos));
                }

                if (pos == limit) break;
                pos++;
            }
        }

        int count = items.size();
        // Every kept item is redrawn so that its alpha and offset follow the new position.
        for (int i = 0; i < count; i++) {
            WheelItem item = (WheelItem) items.valueAt(i);
            if (item != null) {
                item.redraw();
            }
        }
    }

    public final void setPosition(float pos) {
        this.position = pos;
        // Math.round rounds halves up, so 2.5 selects level 3.
        int round = Math.round(pos);
        LevelWheel wheel = this.wheel;
        Screen screen = wheel.menu;
        LevelIdHolder config = screen.mainScene.host.app.getConfig();

        if (config.currentLevel != round) {
            // currentLevel never goes above levelId, even when the position is past it.
            config.currentLevel = (int) Math.min(config.levelId, round);
        }

        wheel.scrollController.updateItems();
    }

    public final int getSelectedLevel() {
        // Reads the config's currentLevel, which setPosition keeps in step with the rounded
        // position.
        return this.wheel.menu.scene.host.app.getConfig().currentLevel;
    }

    /** Turns the wheel to the given level (and selects it, within the unlocked ones). */
    public final void setSelectedLevel(int level) {
        setPosition(level);
    }
}
