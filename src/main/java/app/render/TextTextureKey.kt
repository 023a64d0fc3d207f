package app.render

import app.appset.SharedHelper

class TextTextureKey(
    val context: SharedHelper,
    private val text: String,
    private val width2: Int,
    private val height2: Int,
    val padding: Int,
    val scale: Float
) : BitmapSource(context, SizedBitmapSupplier(width2, height2, padding, text), 9728, 9728, 10497, 10497) {

    /**
     * Builds the cache key on first use and memoizes it in cacheKey. Later calls return the stored
     * string, even if the fields would now give a different one.
     */
    override fun toString(): String {

        var v2 = super.cacheKey

        if(v2!=null)return v2
        v2 = java.lang.StringBuilder(text)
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
        super.cacheKey = v2
        return v2
    }
}
