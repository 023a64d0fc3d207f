package app.render;

/**
 * Projection parameters plus a 16-float matrix. It starts dirty so the matrix is built on first
 * use. aspect is the view size (half-height for Ortho, tangent of the half-angle for Persp), and
 * left/right, once the surface is set, its width and height.
 */
public final class ProjectionState {

    public final float[] matrix;
    public boolean dirty;
    public ProjectionMode mode;
    public float left;
    public float right;
    public float aspect;
    public float near;
    public float far;
    public float lastScaleX;
    public float lastScaleY;
    public final ViewProjection viewProjection;
    public final ViewProjection camera;
    public final ViewProjection owner;

    public ProjectionState(ViewProjection viewProjection) {
        // Defaults: orthographic, left -1, right 1, aspect 0.5.
        ProjectionMode side = ProjectionMode.Ortho;
        this.viewProjection = viewProjection;
        this.camera = viewProjection;
        this.owner = viewProjection;
        this.matrix = new float[16];
        this.dirty = true;
        this.mode = side;
        this.left = -1.0f;
        this.right = 1.0f;
        this.aspect = 0.5f;
        this.near = 1.0f;
        this.far = 1.0f;
    }
}
