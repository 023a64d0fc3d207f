/*
 * Shows a throttled message built from the color group's label: every "10" in it is replaced with
 * count minus the player's clamped balance. The text is posted to the UI thread through an
 * ActionRunnable, at most once every two seconds for a given game screen.
 */
package app.render;

import android.app.Activity;

import kotlin.jvm.functions.Function0;
import app.game.DressUpScreen;
import kotlin.Unit;
import kotlin.text.StringsKt;

public final class CountdownAction implements Function0 {
    public final int count;
    public final DressUpScreen game;
    public final DressUpScreen scene;
    public final ColorItem item;

    public CountdownAction(DressUpScreen scene, DressUpScreen game, ColorItem colorItem, int i) {
        this.scene = scene;
        this.game = game;
        this.item = colorItem;
        this.count = i;
    }

    @Override
    public final Object invoke() {
        this.scene.scene.host.getClass();
        ColorChoice colorChoice = this.item.group;
        String label = colorChoice.label;
        LevelProgress progress = colorChoice.paintState.scene.app.getLevelProgress();
        // Same clamped balance as in AffordableCheck; count 12 with a balance of 4 turns a label
        // containing "10" into one containing "8".
        int max = Math.max(0, progress.totalCount - progress.levelOffset);
        // The final false makes the match case-sensitive.
        String replace = StringsKt.replace(label, "10", "" + (this.count - max), false);

        DressUpScreen game = this.game;
        game.getClass();
        // show the message at most once every two seconds
        if (System.currentTimeMillis() - game.lastTime > 2000L) {
            // lastTime lives on the game screen, so every action built for that screen shares the
            // same throttle.
            game.lastTime = System.currentTimeMillis();
            Activity activity = game.scene.app.getActivity();
            // With no activity the message is dropped, although lastTime has already been
            // advanced.
            if (activity != null) {
                activity.runOnUiThread(new ActionRunnable(1, activity, replace));
            }
        }

        return Unit.INSTANCE;
    }
}
