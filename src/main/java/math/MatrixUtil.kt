/*
 * Fills a caller-owned 4x4 column-major float array in place through android.opengl.Matrix, and
 * keeps nothing between calls.
 */
package math

import android.opengl.Matrix

/** Model matrices: translate, then turn angleZ degrees about z and angleX degrees about x, then scale. */
object MatrixUtil {
    @JvmStatic
    fun setTransform(m: FloatArray, x: Float, y: Float, z: Float, angleX: Float, angleZ: Float, sx: Float, sy: Float, sz: Float) {
        // Starting from identity discards whatever m held. Each later call post-multiplies, so the
        // scale acts on the model first and the translation last; a zero angle skips its rotation.
        Matrix.setIdentityM(m, 0)
        Matrix.translateM(m, 0, x, y, z)
        if (angleZ != 0f) Matrix.rotateM(m, 0, angleZ, 0f, 0f, 1f)
        if (angleX != 0f) Matrix.rotateM(m, 0, angleX, 1f, 0f, 0f)
        Matrix.scaleM(m, 0, sx, sy, sz)
    }

    /** setTransform with a whole-degree turn about z. */
    @JvmStatic
    fun composeMatrix(m: FloatArray, x: Float, y: Float, z: Float, angleX: Float, angleZ: Int, sx: Float, sy: Float, sz: Float) =
        setTransform(m, x, y, z, angleX, angleZ.toFloat(), sx, sy, sz)

    /**
     * Unlike setTransform, this shifts the existing contents of m instead of resetting them.
     */
    @JvmStatic
    fun translate(x: Float, y: Float, m: FloatArray) {
        Matrix.translateM(m, 0, x, y, 0f)
    }
}
