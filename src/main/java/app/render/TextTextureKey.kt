/*
 * Text texture whose pixels come from SizedBitmapSupplier, sampled with nearest filtering and
 * repeat wrapping. toString builds a key from the text, sizes, padding, scale and sampler settings
 * a single time, then returns the copy stored in cacheKey.
 */
package app.render

import android.opengl.GLES20
import app.appset.SharedHelper

class TextTextureKey(
    val context: SharedHelper,
    private val text: String,
    private val width2: Int,
    private val height2: Int,
    val padding: Int,
    val scale: Float
) : BitmapSource(context, SizedBitmapSupplier(width2, height2, padding, text), GLES20.GL_NEAREST, GLES20.GL_NEAREST, GLES20.GL_REPEAT, GLES20.GL_REPEAT) {

    override fun toString(): String {

        var key = super.cacheKey

        if(key!=null)return key
        key = java.lang.StringBuilder(text)
            .append(width2)
            .append(height2)
            .append(width2)
            .append(padding)
            .append(scale)
            .append(0.0f)
            .append(magFilter)
            .append(wrapS)
            .append(wrapT)
            .toString()
        super.cacheKey = key
        return key
    }
}
