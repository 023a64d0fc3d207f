package app.render;

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16;

public final class LevelIdHolder {
    public final GameApplicationSDK16 app;
    public int levelId;
    public int currentLevel;

    public LevelIdHolder(GameApplicationSDK16 app) {
        this.app = app;
        // Both fields start from the saved levelId preference.
        int levelId = app.getPreferences().getInt("levelId");
        this.currentLevel = levelId;
        this.levelId = levelId;
    }
}
