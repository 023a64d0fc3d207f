/*
 * Back always returns to the menu. Only a press less than 1000 ms after refresh also finishes the
 * activity. The items are built in the order 5, 4, 3, 0, 1, 2, and panel refers to the same item
 * as exitAction.
 */
package app.render;

import asd.kids_games.abstract_game.princess_wings.GameActivity;

/**
 * Back-press screen: refresh stamps the press time, and onBack measures from that stamp.
 */
public final class ExitScreen extends Screen {
    public final MenuItem backAction;
    public final MenuItem exitAction;
    public final MenuItem panel;
    public long pressTime;
    public long timestamp;

    public ExitScreen(MainScene mainScene) {
        super(mainScene);
        this.exitAction = new MenuItem(this, 5);
        this.panel = this.exitAction;
        new MenuItem(this, 4);
        // Only items 5 and 3 are kept in fields; the others are constructed with the screen.
        this.backAction = new MenuItem(this, 3);
        new MenuItem(this, 0);
        new MenuItem(this, 1);
        new MenuItem(this, 2);
    }

    @Override
    public final void onBack() {
        // pressTime is 0 before the first refresh, so elapsed is huge and the first press never
        // closes the app.
        long elapsed = System.currentTimeMillis() - this.pressTime;
        MainScene mainScene = this.scene3D;
        // a second press within one second closes the app
        if (elapsed < 1000) {
            // The menu becomes the default node before finish is called.
            mainScene.defaultNode = mainScene.getMenu();
            GameActivity activity = mainScene.app.getActivity();
            // With no activity attached, only the menu reset takes effect.
            if (activity != null) {
                activity.getGameApplication().getLogger();
                Logger.log("MainActivity closeApp()");
                activity.finish();
            }
            return;
        }
        // A slow press does not count as a first press; the next one-second window opens only at
        // the next refresh.
        mainScene.defaultNode = mainScene.getMenu();
    }

    @Override
    public final void onShown() {
        MainScene scene = this.scene3D;
        scene.host.app.getLogger();
        Logger.logWithTag("TMP", "nextFragment= ExitApp");
    }

    @Override
    public final void refresh() {
        // For example, with refresh at time t, back at t+800 ms closes the app, while back at
        // t+1200 ms only returns to the menu.
        this.pressTime = System.currentTimeMillis();
    }
}
