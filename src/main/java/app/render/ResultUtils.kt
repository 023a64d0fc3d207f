/*
 * Uploads an Android Bitmap as level 0 of a GL texture and sets its filters and wrap modes. It
 * optionally builds mipmaps, then reports whether the GL error flag is clear.
 */
package app.render

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils

object ResultUtils {
    /** Uploads the bitmap into texture texId with the given filters and wraps. */
    @JvmStatic
    fun loadBitmapToTexture(texId: Int, bitmap: Bitmap, min: Int, mag: Int, mipmap: Boolean, wrapS: Int, wrapT: Int): Boolean {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, min)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, mag)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapS)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapT)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        if (mipmap) GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)
        // Unbinding leaves no texture bound, so later texture calls cannot change texId by
        // accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        // glGetError also reports an error left by earlier GL calls, so false does not by itself
        // show that this upload failed.
        return GLES20.glGetError() == GLES20.GL_NO_ERROR
    }
}
