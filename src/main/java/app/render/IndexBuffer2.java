package app.render;

public abstract class IndexBuffer2 {
    /**
     * Left null until a subclass assigns it.
     */
    public short[] indices;
}
