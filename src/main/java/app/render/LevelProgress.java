/*
 * Loads saved per-level progress from the app's preferences when the object is built. computeTotal
 * walks the levels from 0 up to one less than the config's level count. For each level it stores
 * the "level_N" value in levelCounts and the "bonusesCount_N" value in bonusCounts. It adds up the
 * level values, and the constructor keeps that sum in totalCount.
 */
package app.render;

import android.util.SparseIntArray;
import app.game.DressUpScreen;
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16;

import java.util.ArrayList;

public final class LevelProgress {
    public final GameApplicationSDK16 app;
    /**
     * Always 0, because the constructor sets no other value.
     */
    public final int levelOffset;
    /**
     * Keyed by level index, from 0 up to one less than the config's level count.
     */
    public final SparseIntArray levelCounts = new SparseIntArray();
    public final SparseIntArray bonusCounts = new SparseIntArray();
    /**
     * Fixed when the object is built. It changes only if computeTotal is called again and its
     * result is assigned here.
     */
    public int totalCount;

    public LevelProgress(GameApplicationSDK16 app) {
        this.app = app;
        new ArrayList();
        DressUpScreen scene = app.getGameManager().getRoot().dressUpScreen;
        if (scene != null) {
            ArrayList particles = scene.particles;
            if (particles != null) {
                int size = particles.size();
                int i = 0;
                while (i < size) {
                    ColorChoice particle = (ColorChoice) particles.get(i);
                    i++;
                    if (particle != null) {
                        ArrayList children = particle.children;
                        if (children != null) {
                            int childCount = children.size();
                            int j = 0;
                            while (j < childCount) {
                                ColorItem colorItem = (ColorItem) children.get(j);
                                j++;
                            }
                        }
                    }
                }
            }
        }
        this.levelOffset = 0;
        this.totalCount = computeTotal();
    }

    public final int computeTotal() {
        GameApplicationSDK16 gameApplicationSDK16 = this.app;
        // With a level count of 0 or less, the loop never runs and the total is 0.
        int levelCount = gameApplicationSDK16.getConfig().getLevelCount();
        int total = 0;
        for (int level = 0; level < levelCount; level++) {
            // Example: with a level count of 3 and saved values level_0=2, level_1=0 and
            // level_2=5, the total is 7. Bonus counts are stored but do not enter the sum.
            int levelValue = gameApplicationSDK16.getPreferences().getInt("level_" + level);
            // put replaces an existing entry, so a second call refreshes the arrays rather than
            // adding duplicates.
            this.levelCounts.put(level, levelValue);
            int bonuses = gameApplicationSDK16.getPreferences().getInt("bonusesCount_" + level);
            this.bonusCounts.put(level, bonuses);
            total += levelValue;
        }
        return total;
    }
}
