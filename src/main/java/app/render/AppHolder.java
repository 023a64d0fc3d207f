/*
 * Holds the game application for coroutine bodies such as AdsSettingsLoader and
 * BackgroundImageLoader.
 */
package app.render;

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16;

public final class AppHolder {
    public final GameApplicationSDK16 app;

    public AppHolder(GameApplicationSDK16 application) {
        this.app = application;
    }
}
