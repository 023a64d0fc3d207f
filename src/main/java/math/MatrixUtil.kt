package math

import android.opengl.Matrix

/** Model matrices: translate, then turn a2 degrees about z and a1 degrees about x, then scale. */
object MatrixUtil {
    @JvmStatic
    fun setTransform(m: FloatArray, x: Float, y: Float, z: Float, a1: Float, a2: Float, sx: Float, sy: Float, sz: Float) {
        Matrix.setIdentityM(m, 0)
        Matrix.translateM(m, 0, x, y, z)
        if (a2 != 0f) Matrix.rotateM(m, 0, a2, 0f, 0f, 1f)
        if (a1 != 0f) Matrix.rotateM(m, 0, a1, 1f, 0f, 0f)
        Matrix.scaleM(m, 0, sx, sy, sz)
    }

    /** setTransform with a whole-degree turn about z. */
    @JvmStatic
    fun composeMatrix(m: FloatArray, x: Float, y: Float, z: Float, a1: Float, a2: Int, sx: Float, sy: Float, sz: Float) =
        setTransform(m, x, y, z, a1, a2.toFloat(), sx, sy, sz)

    @JvmStatic
    fun translate(x: Float, y: Float, m: FloatArray) {
        Matrix.translateM(m, 0, x, y, 0f)
    }
}
