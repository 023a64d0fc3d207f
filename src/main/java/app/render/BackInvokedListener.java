/*
 * Handles a system back gesture for the game activity: it flushes the ad manager, then passes the
 * back event to the game root's current screen, if there is one.
 */
package app.render;

import android.window.OnBackInvokedCallback;

import asd.kids_games.abstract_game.princess_wings.GameActivity;

public final class BackInvokedListener implements OnBackInvokedCallback {

    public final GameActivity activity;

    public BackInvokedListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackInvoked() {
        GameActivity activity = this.activity;
        int i = GameActivity.zero;
        // The flush is outside the try, so its errors are not caught here.
        activity.getGameApplication().getAdManager().flush();
        try {
            Screen screen = activity.getGameApplication().getGameManager().getRoot().currentNode;
            if (screen != null) {
                screen.onBack();
            }
        } catch (Throwable th) {
            Logger.logError(th);
        }
    }
}
