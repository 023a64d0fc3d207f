/*
 * Draws a list of render nodes into an offscreen colour texture, with an optional 16-bit depth
 * renderbuffer, separately for each GL thread. Asking for the indices, or for the texture id at a
 * rate set by fpsQuality and qualityScale, adds the node to the context's queue for the calling
 * thread. drawFrame, which drawCallback wraps, binds the framebuffer and clears it. It then draws
 * every item and restores the screen's framebuffer, viewport and clear colour. release deletes
 * each thread's GL objects on that thread and empties every id cache.
 */
package app.render

import android.opengl.GLES20
import app.appset.SharedHelper
import app.work.tasks.BackgroundTask

import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.FutureTask

open class OffscreenRenderNode(context: SharedHelper,
                               items: ArrayList<Any>,
                               defaultShader: BaseShaderProgram,
                               transform: FloatArray,
                               width2: Int,
                               height2: Int,
                               @JvmField val width3: Int,
                               @JvmField val height3: Int,
                               wrapS: Int,
                               wrapT: Int,
                               val hasDepth: Boolean,
                               val flags: ViewProjection):
    GlTexture(context, width2, height2, wrapS, wrapT)
{
    val context = context
    val host = context.renderer
    val items = items
    val transform = transform
    val defaultShader = defaultShader
    val enabled = true
    val textureCache = ColorSource(this)
    /** 0..1 quality scale for the redraw rate (GameRenderer has no quality setting of its own). */
    var qualityScale = 1f
    var clearColor = floatArrayOf(0f, 0f, 0f, 0f)

    /**
     * Flags view, camera and projection as dirty on construction so the first draw does not use
     * matrices left from before.
     */
    init {
        flags.viewDirty = true
        flags.camera.dirty = true
        flags.projectionDirty = true
    }

    val updateCallback = BackgroundTask(6, this)
    val drawCallback = { drawFrame() }

    /**
     * Draws the items into this thread's framebuffer, then restores the screen's framebuffer,
     * viewport and clear colour. Once all items drew, the texture is ready on this thread.
     */
    fun drawFrame() {
        // Without ids from textureCache there is no framebuffer to draw into, so nothing is drawn.
        val ids = textureCache.getIds() ?: return
        val viewport = IntArray(4)
        // The viewport is read before the offscreen viewport of width3 by height3 replaces it, so
        // it can be put back afterwards.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[1])
        GLES20.glViewport(0, 0, width3, height3)
        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3])
        // The depth buffer is cleared only when hasDepth says a depth renderbuffer was attached.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or (if (hasDepth) GLES20.GL_DEPTH_BUFFER_BIT else 0))
        val done = updateItems()
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3])
        // glClearColor above changed the clear colour, so the host's colour is set again.
        host.setClearColor(host.clearColor)
        // Ids are cached for this thread only when every item drew; otherwise the earlier cache
        // entries stay as they were.
        if (done) {
            val threadId = Thread.currentThread().id
            cache[threadId] = ids
            cachedIds = ids
            cachedThreadId = threadId
        }
    }
    var fpsQuality = FpsQuality.quality10fps

    /** Queues this node for drawing on the thread with [threadId]. */
    fun registerThread(threadId: Long) {
        // threadNodes maps a thread id to the nodes that thread must draw, and a list is created
        // the first time a thread is seen. Locking the list and checking contains keep each node
        // at most once per thread.
        @Suppress("UNCHECKED_CAST")
        val threads = context.threadNodes as ConcurrentHashMap<Long, ArrayList<OffscreenRenderNode>>
        var nodes = threads[threadId]
        if (nodes == null) {
            nodes = ArrayList()
            threads[threadId] = nodes
        }
        synchronized(nodes) {
            if (!nodes.contains(this))
                nodes.add(this)
        }
    }
    /**
     * Only registers the node on the calling thread and returns null.
     */
    final override fun computeIndices(): IntArray? {
        registerThread(Thread.currentThread().id)
        return null
    }
    final override fun getTextureId(): Int? {
        val scale = qualityScale
        // by entry order of FpsQuality: 1 always redraws, 2 and 3 redraw at a rate that grows with the scale
        when (fpsQuality.ordinal)
        {
            1 -> {
                registerThread(Thread.currentThread().id)
            }
            2 -> {
                // e.g. scale 0 gives 30 - 10 = 20, so about one call in three registers; scale 1
                // gives 0, so nearly every call does.
                if (30 - (20f * scale + 10f).toInt() < Math.random() * 30)
                    registerThread(Thread.currentThread().id)
            }
            3 -> {
                // e.g. scale 0 gives 29, so about one call in thirty registers; scale 0.5 gives 30
                // - 15 = 15, so about one in two does.
                if (30 - (29f * scale + 1f).toInt() < Math.random() * 30)
                    registerThread(Thread.currentThread().id)
            }
        }
        // Entry 0 never registers, and every entry returns GlTexture's texture id.
        return super.getTextureId()
    }
    final override fun genTextureIds(): IntArray? {
        // Slot 0 holds the colour texture, slot 1 the framebuffer and slot 2 the depth
        // renderbuffer. -1 marks a slot that was never generated, and release checks for it before
        // deleting slots 1 and 2.
        val textures: IntArray? = IntArray(3)
        textures!![0] = -1
        textures[1] = -1
        textures[2] = -1
        GLES20.glGenFramebuffers(1, textures, 1)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, textures!![1])
        GLES20.glGenTextures(1, textures, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures!![0])
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width3, height3, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
        // The size becomes the framebuffer's width3 by height3, not the width2 and height2 passed
        // to GlTexture.
        width = width3
        height = height3
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapS)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapT)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter)
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures!![0], 0)
        if (hasDepth) {
            GLES20.glGenRenderbuffers(1, textures, 2)
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, textures!![2])
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width3, height3)
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0)
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                GLES20.GL_RENDERBUFFER, textures!![2]
            )
        }

        // Unbinds both objects so later drawing targets the screen again.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        return textures
    }

    override fun release() {
        val cache = textureCache
        val textures = cache.cache
        val owner = cache.source
        // The calling thread deletes its own ids directly; the ids of every other thread are
        // handed to that thread through a queued TextureTask.
        for (threadId in textures.keys) {
            val ids = textures[threadId]!!
            if (threadId != Thread.currentThread().id) {
                // GL objects must be deleted on the thread that created them
                owner.host.queueTask(FutureTask(TextureTask(0, ids, threadId)), threadId)
                continue
            }
            GLES20.glDeleteTextures(1, ids, 0)
            if (ids[1] >= 0) {
                GLES20.glDeleteFramebuffers(1, ids, 1)
            }
            if (ids[2] >= 0) {
                GLES20.glDeleteRenderbuffers(1, ids, 2)
            }
        }
        // Both textureCache's maps and this node's own cache and cached ids are emptied, so no
        // deleted id stays recorded.
        textures.clear()
        cache.cachedThreadId = null
        cache.cachedIds = null
        this.cache.clear()
        cachedIds = null
        cachedThreadId = null
    }

    /**
     * Returns true only when every item's shader drew it; a DrawMode.Program extra on a node
     * replaces defaultShader for that node. Items after a failure are still drawn, and an empty
     * list returns true.
     */
    open fun updateItems(): Boolean {
        var order = true
        items.forEach {
                i ->
            val node = i as RenderNode
            val shader =
                node.getExtra(DrawMode.Program) as? BaseShaderProgram ?: defaultShader

            if (!shader.drawNode(node, flags))
                order = false
        }
        return order
    }
    override fun toString(): String {
        // Builds the key once by concatenating the fields' string forms, then keeps it in
        // cacheKey.
        return cacheKey ?: run {
            ("" + items + defaultShader + transform + minFilter + magFilter + width3 + height3 + wrapS + wrapT).also { cacheKey = it }
        }
    }
}
