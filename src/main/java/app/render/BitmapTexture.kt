/*
 * Turns one Bitmap into a GL texture with linear filtering and repeat wrapping, and builds the
 * string key that GlTexture.release uses to remove it from the shared texture map.
 */
package app.render

import android.graphics.Bitmap
import android.opengl.GLES20
import app.appset.SharedHelper

class BitmapTexture(
    gl: SharedHelper,
    private val bitmap: Bitmap
) : GlTexture(gl, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_REPEAT, GLES20.GL_REPEAT) {

    /**
     * Uploads without mipmaps and returns the new ids, or null when the bitmap is recycled or the
     * upload fails.
     */
    override fun computeIndices(): IntArray? {
        val result = uploadBitmap(bitmap, false)
        return result
    }
    override fun toString(): String {
        // The key is built once and then cached. The ints are appended without separators, so with
        // these constants the bitmap string is followed by 9729972910497 10497 run together.
        val s = cacheKey
        return if (s != null) {
            s
        } else {
            val p = StringBuilder(bitmap.toString())
            p.append(minFilter)
            p.append(magFilter)
            p.append(wrapS)
            p.append(wrapT)
            val newKey = p.toString()
            cacheKey = newKey
            newKey
        }
    }
}
