/*
 * Base for GL textures shared across the scene. Subclasses choose filter and wrap modes and upload
 * data through uploadBitmap, which creates a texture name, fills it from a Bitmap and records its
 * size. Holders are counted in refCount, and release drops one. At zero or below, release deletes
 * the ids kept per GL thread in the inherited cache, queuing deletes for other threads to their
 * renderer. It then removes the entry from gl.textures by its toString key.
 */
package app.render

import android.graphics.Bitmap
import android.opengl.GLES20
import app.appset.SharedHelper
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask

abstract class GlTexture(
    private val gl: SharedHelper,
    @JvmField val minFilter: Int,
    @JvmField val magFilter: Int,
    @JvmField val wrapS: Int,
    @JvmField val wrapT: Int
) : SceneElement() {
    /**
     * Number of holders; release frees GL resources once this falls to zero or below, so each
     * holder pairs with one release.
     */
    @JvmField
    var refCount: Int = 0

    @JvmField
    var width: Int = 0

    @JvmField
    var height: Int = 0

    /**
     * Lazily built key; BitmapTexture fills it in its toString.
     */
    @JvmField
    var cacheKey: String? = null

    open fun genTextureIds(): IntArray? {
        val textureId = intArrayOf(-2)
        GLES20.glGenTextures(1, textureId, 0)
        println("TTT glGenTextures ${textureId[0]} thread =${Thread.currentThread().id}")
        return textureId
    }

    /**
     * Returns the first id from getIds, or null when getIds gives null.
     */
    open fun getTextureId(): Int? {
        val texIds = getIds()
        return texIds?.get(0)
    }

    protected fun uploadBitmap(bitmap: Bitmap, mipMapped: Boolean): IntArray? {
        // Checked before generating a name so a recycled bitmap costs no GL texture.
        val recycled = bitmap.isRecycled
        if (recycled) {
            return null
        }

        val texIds = genTextureIds()!!
        val texId = texIds[0]

        // Locking on this keeps width, height and the upload from interleaving with another thread
        // using the same texture. The bitmap is checked again because it may be recycled after the
        // first check.
        var ok =
            synchronized(this) {

                try {
                    if (!bitmap.isRecycled) {
                        width = bitmap.width
                        height = bitmap.height

                        ResultUtils.loadBitmapToTexture(
                            texId,
                            bitmap,
                            minFilter,
                            magFilter,
                            mipMapped,
                            wrapS,
                            wrapT
                        )

                    } else false
                } catch (e: ExecutionException) {
                    e.printStackTrace()
                    false
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    false
                }

            }
        if (ok) {
            return texIds
        } else {
            // On failure the freshly generated name is deleted so it is not left allocated, and
            // null is returned.
            Logger.logError(
                Throwable("loadBitmapToGLESTexture failed")
            )
            GLES20.glDeleteTextures(1, texIds, 0)
            return null
        }

    }

    open fun release() {
        refCount--;
        if (refCount <= 0) {
            val textCache = this.cache
            var it = textCache.keys.iterator()
            while (it.hasNext()) {
                // Keys are ids of the threads that own each set of texture ids.
                val threadKey: Long? = it.next()
                val ids = textCache[threadKey]
                val threadId = Thread.currentThread().id
                if (threadId != threadKey) {
                    // Textures must be deleted on the GL thread that created them
                    gl.renderer.queueTask(FutureTask(TextureTask(1, ids, threadKey)), threadKey!!)
                } else {
                    if (ids != null) {
                        GLES20.glDeleteTextures(1, ids, 0)
                    }
                }
            }
            // Clearing the cache and the cached id and thread fields leaves no reference to the
            // deleted names.
            textCache.clear()
            cachedIds = null
            cachedThreadId = null
            gl.textures.remove(toString())
        }
    }
}
