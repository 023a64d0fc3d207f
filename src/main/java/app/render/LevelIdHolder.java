package app.render;

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16;

public final class LevelIdHolder {
    public final GameApplicationSDK16 app;
    public int levelId;
    public int currentLevel;
    /** Levels are generated from their number, so there is no last one. */
    public int totalLevels = Integer.MAX_VALUE;
    public int availableLevels = Integer.MAX_VALUE;

    public LevelIdHolder(GameApplicationSDK16 app) {
        this.app = app;
        // Both fields start from the saved levelId preference.
        int levelId = app.getPreferences().getInt("levelId");
        this.currentLevel = levelId;
        this.levelId = levelId;
    }

    /** Levels that can hold a saved score: 0 up to the highest unlocked one. */
    public int getLevelCount() {
        return levelId + 1;
    }
}
