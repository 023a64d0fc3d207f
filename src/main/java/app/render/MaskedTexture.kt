/*
 * Builds a texture by drawing textureMain through mask and uploading the result. computeIndices is
 * meant to be called repeatedly. Once both source textures have GL ids, it creates a TextureSprite
 * a single time. That sprite holds one RenderNode that draws textureMain, with mask as its extra
 * texture, through the renderer's worldProgram. Later calls fetch the sprite's bitmap from the
 * app's bitmap cache and upload it into this texture. Until both ids and a bitmap exist, the
 * method returns null.
 */
package app.render

import android.opengl.GLES20
import app.appset.SharedHelper

class MaskedTexture(
    private val context: SharedHelper,
    private val textureMain: GlTexture,
    private val mask : GlTexture
) :
    GlTexture(context, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_REPEAT, GLES20.GL_REPEAT) {

     private var loadTask: TextureSprite? = null


    override fun computeIndices(): IntArray? {

        if(loadTask==null) {
            if (
                textureMain.getTextureId() != null && mask.getTextureId() != null
            ) {

                width = textureMain.width
                height = textureMain.height

                val nodes:Array<RenderNode> = arrayOf(RenderNode( (context.owner as GameRenderer).model, 0,  textureMain , 0f, 0f, 0f, 2f, -2f, 2f, 0f).also {
                        it.putExtra(
                            arrayOf(mask)
                        )

                })

                val m = (context.owner as GameRenderer).worldProgram
                loadTask = TextureSprite(
                    context,
                    ArrayList<Any>(nodes.asList()),
                    m,
                    floatArrayOf(0f,0f,0f,0f),
                    minFilter,
                    magFilter,
                    width, height, wrapS, wrapT
                )

            }

        }


    loadTask?.apply {
            // A recycled bitmap is dropped, so it is reloaded from the cache by cacheFileName
            // rather than uploaded.
            if (bitmap?.isRecycled==true) {
                bitmap = null
            }

            if (bitmap == null) {
                val loadedBitmap = renderer.renderer.app.bitmapCache.loadBitmap(cacheFileName, width3, height3)
                bitmap = loadedBitmap
                if (loadedBitmap != null) {
                    loaded = true
                }

                println( "TTT _bitmap load fromStorage = " + cacheFileName + " = " + loadedBitmap + " ")
            }

            val bit = bitmap
            if(bit == null){
                // With no bitmap yet, the current thread id is registered with the sprite and the
                // method returns null.
                registerThread(Thread.currentThread().getId())
            }

            return bit?.let { this@MaskedTexture.uploadBitmap(it,  true) }
    }

        return null
    }


    /**
     * Frees this texture and the sprite, and clears loadTask so that a later computeIndices call
     * would build a new sprite.
     */
    override fun release() {
        super.release()
        loadTask?.release()
        loadTask =null

    }

    override fun toString(): String {

        // The key is built once from both source textures and the sampler settings, then kept in
        // cacheKey.
        var key = super.cacheKey
        if(key!==null)return key
        key = "textureMain=${textureMain}"+"mask=${mask}"+"  "+ minFilter+ magFilter+ wrapS+ wrapT

        super.cacheKey = key
        return key
    }
}
