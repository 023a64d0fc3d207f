/*
 * Abstract base holding a short index array that subclasses fill in.
 */
package app.render;

public abstract class IndexBuffer {
    /**
     * Left null until a subclass assigns it.
     */
    public short[] indices;
}
