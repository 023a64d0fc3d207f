package app.render;

// Maps ScreenType (= GamePhase) ordinals to the case labels of switch statements over it.
public abstract class ScreenTypeMapping {
    public static final int[] $SwitchMap$app$render$ScreenType;

    static {
        // Ordinals 1, 4 and 3 map to labels 1, 2 and 3. Every other ordinal stays at 0 and falls
        // to the switch's default branch.
        int[] map = new int[GamePhase.values().length];
        // A NoSuchFieldError is swallowed, so a missing constant leaves its slot at 0 instead of
        // stopping the class from loading.
        try {
            GamePhase type = GamePhase.New;
            map[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            GamePhase type = GamePhase.New;
            map[4] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            GamePhase type = GamePhase.New;
            map[3] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$render$ScreenType = map;
    }
}
