package app.render;

/**
 * Camera-style transform. The three vectors mark this group dirty through Float3Vector.set, and it
 * starts dirty.
 */
public final class TransformGroup {

    public final float[] matrix;
    public boolean dirty;
    public final Float3Vector eye;
    public final Float3Vector target;
    public final Float3Vector up;
    public final ViewProjection viewProjection;

    public TransformGroup(ViewProjection viewProjection) {
        this.viewProjection = viewProjection;
        this.matrix = new float[16];
        this.dirty = true;
        this.eye = new Float3Vector(this, -10.0f, 0.0f);
        this.target = new Float3Vector(this, 0.0f, 0.0f);
        this.up = new Float3Vector(this, 0.0f, 1.0f);
    }
}
