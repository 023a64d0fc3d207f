/*
 * matrix() rebuilds lazily and returns projection times view. A part is rebuilt when its own dirty
 * flag or the matching flag here is set, and either rebuild sets dirty so the product is
 * recomputed; code that changes a part only needs to raise a flag. The result is always the same
 * array, overwritten on the next change.
 */
package app.render

import android.opengl.Matrix

/**
 * Camera: the view (camera, a look-at TransformGroup) times the projection (ProjectionState).
 * Each part rebuilds its matrix only when marked dirty.
 */
class ViewProjection {
    @JvmField
    var dirty = true
    @JvmField
    var viewDirty = true
    @JvmField
    var projectionDirty = true
    @JvmField
    val camera = TransformGroup(this)
    @JvmField
    val projection = ProjectionState(this)
    private val product = FloatArray(16)

    fun matrix(): FloatArray {
        val view = camera
        if (view.dirty || viewDirty) {
            Matrix.setLookAtM(view.matrix, 0, view.offset.values[0], view.offset.values[1], view.offset.values[2],
                view.origin.values[0], view.origin.values[1], view.origin.values[2],
                view.up.values[0], view.up.values[1], view.up.values[2])
            view.dirty = false
            viewDirty = false
            dirty = true
        }
        val p = projection
        if (p.dirty || projectionDirty) {
            // WorldRenderer stores the surface width in left and the height in right, so 1920 by
            // 1080 gives 1.78; until both are positive the ratio is 1.
            val ratio = if (p.left > 0 && p.right > 0) p.left / p.right else 1f
            if (p.mode == ProjectionMode.Persp) {
                // aspect is the tangent of half the vertical view angle
                val h = p.near * p.aspect
                // Near 0.7 and aspect 0.35 give h 0.245: the near plane spans ±0.245 vertically
                // and, at ratio 1.78, ±0.436 horizontally.
                Matrix.frustumM(p.matrix, 0, -h * ratio, h * ratio, -h, h, p.near, p.far)
            } else {
                // aspect is half the visible height
                Matrix.orthoM(p.matrix, 0, -p.aspect * ratio, p.aspect * ratio, -p.aspect, p.aspect, p.near, p.far)
            }
            p.dirty = false
            projectionDirty = false
            dirty = true
        }
        if (dirty) {
            // Projection on the left, so a point is transformed by the view first and then
            // projected.
            Matrix.multiplyMM(product, 0, p.matrix, 0, view.matrix, 0)
            dirty = false
        }
        return product
    }
}
