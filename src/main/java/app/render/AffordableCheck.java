/*
 * Tells whether a color item's type index is within reach by comparing it with the player's
 * remaining balance from the level progress.
 */
package app.render;

import kotlin.jvm.functions.Function0;

public final class AffordableCheck implements Function0<Boolean> {
    public final int typeIndex;
    public final ColorItem item;

    public AffordableCheck(ColorItem colorItem, int i) {
        this.item = colorItem;
        this.typeIndex = i;
    }

    @Override
    public final Boolean invoke() {
        ColorItem item = this.item;
        item.group.getClass();

        LevelProgress progress = item.canvas.scene.app.getLevelProgress();
        // Clamped at zero, so totalCount 5 and levelOffset 8 give 0, and only an index of 0
        // passes.
        int max = Math.max(0, progress.totalCount - progress.levelOffset);
        return max >= this.typeIndex;
    }
}
