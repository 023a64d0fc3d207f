/*
 * Immutable value holder for a level outcome: a success flag, the scores and the unlocked paints,
 * with value-based equals, hashCode and toString.
 */
package app.render;

import java.util.List;

public final class LevelResults {
    public final int levelScore;
    public final boolean isSuccess;
    public final int maxScore;
    public final Object unlockedPaints;

    public LevelResults(boolean isSuccess, int levelScore, int maxScore, List unlockedPaints) {
        this.isSuccess = isSuccess;
        this.levelScore = levelScore;
        this.maxScore = maxScore;
        this.unlockedPaints = unlockedPaints;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof LevelResults) {
                LevelResults dreamEntity = (LevelResults) o;
                // !isSuccess == other.isSuccess is true exactly when the two flags differ. Here
                // and in hashCode, unlockedPaints is called directly, so it must be non-null.
                if (!this.isSuccess == dreamEntity.isSuccess || this.levelScore != dreamEntity.levelScore || this.maxScore != dreamEntity.maxScore || !this.unlockedPaints.equals(dreamEntity.unlockedPaints)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the Boolean hash values 1231 and 1237. For example, true, 3 and 5 give
        // ((1231*31+3)*31+5)*31 = 36675759, plus the list's hash.
        return (((this.isSuccess ? 1231 : 1237) * 31 + this.levelScore) * 31 + this.maxScore) * 31 + this.unlockedPaints.hashCode();
    }

    @Override
    public String toString() {
        return "LevelResults(isSuccess=" + this.isSuccess + ", levelScore=" + this.levelScore + ", maxScore=" + this.maxScore + ", unlockedPaints=" + this.unlockedPaints + ')';
    }
}
