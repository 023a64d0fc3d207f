/*
 * Offscreen node without depth that also keeps its result as a bitmap. After each draw in which
 * every item drew, it uploads through the renderer, reusing the previous bitmap while it is not
 * recycled. The cache key, and so cacheFileName, come from the hash of the items joined with a
 * vertical bar. release frees the GL objects and then launches a background task.
 */
package app.render

import android.graphics.Bitmap
import app.appset.SharedHelper
import app.work.tasks.BackgroundTask

class TextureSprite(values: SharedHelper, items: ArrayList<Any>, defaultShader: ShaderProgram, transform: FloatArray,
    width2: Int,
    height2: Int,
    width3: Int,
    height3: Int,
    wrapS: Int,
    wrapT: Int):
    OffscreenRenderNode(values, items, defaultShader, transform, width2, height2, width3, height3, wrapS, wrapT, false,
        ViewProjection()
    ) {
    val renderer = values
    /**
     * Computed once when the sprite is built, so later changes to items do not change the file
     * name.
     */
    val cacheFileName = toString() + ".png"

    override fun release() {
        super.release()
        AsyncRunner.launch(BackgroundTask(7, this))
    }
    var bitmap: Bitmap? = null
    var loaded = false
    override fun updateItems(): Boolean {

        val drawn = super.updateItems()
        if (drawn) {
            val current = bitmap
            if (current != null && !current.isRecycled) {
                // reuse the bitmap that is still alive
                bitmap = renderer.upload(this, bitmap = bitmap!!)
                return drawn
            }
            bitmap = renderer.upload(this)
        }
        return drawn
    }

    override fun toString(): String {
        if (cacheKey == null) {
            cacheKey = "ri" + items.joinToString("|").hashCode()
        }
        return cacheKey!!
    }
}
