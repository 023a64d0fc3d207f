/*
 * Moves the game between phases as the screen is paused or refreshed, and sends a back press to
 * the menu. Its only widget is a StartButton, created in the constructor and hit-tested by hand on
 * every touch after the base Screen handling.
 */
package app.render;

import app.game.LevelMap;

/**
 * Screen with a start button. Pausing it sets the game phase to Progress, and refresh sets it to
 * Pause.
 */
public final class PauseScreen extends Screen {

    public final StartButton startButton;

    public PauseScreen(MainScene mainScene) {
        super(mainScene);
        this.startButton = new StartButton(this);
    }

    @Override
    public final void handleTouch(float x, float y) {
        // The base handling runs first, then the start button fires if it was hit.
        super.handleTouch(x, y);

        StartButton button = this.startButton;
        // The hit test uses the same raw touch coordinates the base handling received.
        if (button.contains(x, y)) {
            button.onTap();
        }
    }

    @Override
    public final void onPause() {
        LevelMap game = this.scene.app.getGame();
        GamePhase phase = GamePhase.Progress;
        game.setPhase(phase);
    }

    @Override
    public final void onBack() {
        MainScene scene = this.mainScene;
        // Back makes the menu the scene's default node.
        scene.defaultNode = scene.getMenu();
    }

    @Override
    public final void onShown() {
        // getClass throws if getLogger returns null, so nothing is logged in that case.
        this.mainScene.host.app.getLogger().getClass();
        Logger.logWithTag("TMP", "nextFragment= Pause");
    }

    @Override
    public final void refresh() {
        LevelMap game = this.scene.app.getGame();
        GamePhase phase = GamePhase.Pause;
        game.setPhase(phase);
    }
}
