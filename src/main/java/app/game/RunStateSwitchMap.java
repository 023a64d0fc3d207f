/*
 * Builds an int table, indexed by PlayerState position, for switch statements. Slot 0 maps to 1
 * and slot 5 to 2, other slots stay 0, and NoSuchFieldError is swallowed.
 */
package app.game;

public abstract class RunStateSwitchMap {
    public static final int[] $SwitchMap$app$game$PlayerState;

    static {
        int[] iArr = new int[PlayerState.values().length];
        try {
            PlayerState state = PlayerState.Run;
            iArr[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            PlayerState state = PlayerState.Run;
            iArr[5] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $SwitchMap$app$game$PlayerState = iArr;
    }
}
