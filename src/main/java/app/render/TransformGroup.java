/*
 * View transform state: a 16-float matrix with a dirty flag that starts set, plus vectors that set
 * that flag when they are changed through Float3Vector.set. position, eyePosition and eye all
 * refer to the same offset vector, so changing one changes all of them.
 */
package app.render;

public final class TransformGroup {

    public final float[] matrix;
    public boolean dirty;
    public final Float3Vector offset;
    public final Float3Vector origin;
    public final Float3Vector up;
    public final Float3Vector position;
    public final Float3Vector eyePosition;
    public final Float3Vector eye;
    public final ViewProjection viewProjection;

    public TransformGroup(ViewProjection viewProjection) {
        this.viewProjection = viewProjection;
        this.matrix = new float[16];
        this.dirty = true;
        this.offset = new Float3Vector(this, -10.0f, 0.0f);
        this.origin = new Float3Vector(this, 0.0f, 0.0f);
        this.up = new Float3Vector(this, 0.0f, 1.0f);
        this.position = this.offset;
        this.eyePosition = this.offset;
        this.eye = this.offset;
    }
}
