/*
 * Base for renderers that hold a scale, a limit and two lists, and that build themselves through
 * setup().
 */
package app.render;

import java.util.ArrayList;

public abstract class BufferedRenderer {
    public float scale = 1.0f;
    public float limit = 1024.0f;
    public final ArrayList items = new ArrayList<>();
    public final ArrayList pending = new ArrayList<>();

    public BufferedRenderer() {
        // setup() runs inside this constructor. The base fields above are already set at that
        // point, but a subclass's own fields still hold their defaults, because subclass
        // initializers run afterwards.
        setup();
    }

    public abstract void setup();
}
