package app.render;

/**
 * Projection parameters plus a 16-float matrix. It starts dirty so the matrix is built on first
 * use. scale is the view size (half-height for Ortho, tangent of the half-angle for Persp), and
 * width/height give the aspect ratio.
 */
public final class ProjectionState {

    public final float[] matrix;
    public boolean dirty;
    public ProjectionMode mode;
    public float width;
    public float height;
    public float scale;
    public float near;
    public float far;
    public float lastScaleX;
    public float lastScaleY;
    public final ViewProjection viewProjection;

    public ProjectionState(ViewProjection viewProjection) {
        // Defaults: orthographic, no surface size yet (width -1), scale 0.5.
        ProjectionMode side = ProjectionMode.Ortho;
        this.viewProjection = viewProjection;
        this.matrix = new float[16];
        this.dirty = true;
        this.mode = side;
        this.width = -1.0f;
        this.height = 1.0f;
        this.scale = 0.5f;
        this.near = 1.0f;
        this.far = 1.0f;
    }
}
