package app.render;

// Maps ScreenType ordinals to the case labels of switch statements over it.
public abstract class ScreenTypeMapping {
    public static final int[] $SwitchMap$app$render$ScreenType;

    static {
        // Indexed by ordinal. Ordinals left unset stay 0 and fall to the switch default.
        int[] map = new int[ScreenType.values().length];
        try {
            ScreenType type = ScreenType.New;
            map[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ScreenType type = ScreenType.New;
            map[4] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ScreenType type = ScreenType.New;
            map[3] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$render$ScreenType = map;
    }
}
