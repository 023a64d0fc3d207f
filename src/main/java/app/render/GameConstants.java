/*
 * Shared constants: an opaque white RGBA color, one shared Random, and six four-component
 * positions whose components are 0 or 2 and whose last component is 1.
 */
package app.render;

import java.util.Random;

public abstract class GameConstants {
    public static final float[] WHITE = {1.0f, 1.0f, 1.0f, 1.0f};
    public static final Random RANDOM = new Random();
    public static final float[][] POSITIONS = {
            {2.0f, 0.0f, 0.0f, 1.0f},
            {0.0f, 2.0f, 0.0f, 1.0f},
            {0.0f, 0.0f, 2.0f, 1.0f},
            {2.0f, 2.0f, 0.0f, 1.0f},
            {0.0f, 2.0f, 2.0f, 1.0f},
            {2.0f, 0.0f, 2.0f, 1.0f},
    };
}
