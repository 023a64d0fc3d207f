/*
 * Drives each OpenGL ES 2 frame. Under a shared lock, drawFrame reapplies the viewport through
 * onSurfaceChanged when it changes, then sleeps to hold the frame rate set by backgroundMode. It
 * runs a bounded batch of tasks queued for the current thread, clears the screen and records the
 * frame rate. It then draws the world through state and the UI node tree through root. The world
 * and the scene are built on an IO coroutine scope, and their getters block until they are ready.
 * The scene starts building at once, and the world starts only after it.
 */
package app.render

import android.graphics.BlurMaskFilter
import android.opengl.GLES20
import app.appset.SharedHelper
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import asd.kids_games.abstract_game.princess_wings.R
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import javax.microedition.khronos.opengles.GL10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

class GameRenderer(@JvmField val app: GameApplicationSDK16) {
    /**
     * This is the viewport applied most recently. While it is null, the size getters fall back to
     * the display metrics.
     */
    var lastConfig : ViewportRenderer? = null
    var listener : BaseShaderProgram?= null
    /**
     * A negative value is cleared at the start of each frame's drawing.
     */
    var pendingDelay: Long? = null
    var frameCount = 0
    @JvmField
    var frameTimeMs = 0L
    var frameStartNs = 0L
    val pendingTasks = ArrayList<Any>()
    /**
     * Nodes added here are drawn once with uiProgram and then removed at the end of the frame, so
     * they must be added again for every frame.
     */
    val drawList = ArrayList<RenderNode>()
    @JvmField
    val textures = SharedHelper(this)
    val context: SharedHelper get() = textures
    val frameRateCounter = FrameRateCounter()
    /**
     * Task queues keyed by thread id. drawFrame drains only the queue of the thread that is
     * calling it.
     */
    val queues = ConcurrentHashMap<Long, ConcurrentLinkedQueue<FutureTask<*>>>()
    var clearBits = GLES20.GL_DEPTH_BUFFER_BIT or GLES20.GL_COLOR_BUFFER_BIT
    @JvmField
    var clearColor = floatArrayOf(0.0F, 0.0F, 0.0F, 1.0F)
    val highlightColor = floatArrayOf(1.0F, 0.0F, 1.0F, 0.5F)
    val selectColor = floatArrayOf(1.0F, 1.0F, 0.0F, 0.5F)
    val uiProgram = ShaderProgram(this, 2).also{it.label="uiProgram"}
    val worldProgram = ShaderProgram(this, 0)
    /**
     * A stall caps the reported frame time: a 200 ms gap is passed on as 30.
     */
    val maxFrameMs = 30L

    init {
        ConcurrentLinkedQueue<Any>()
        ConcurrentLinkedQueue<Any>()
    }

    /**
     * drawFrame draws the UI only once this model is loaded, and it checks the model's first mesh.
     */
    val model = Model3D(this, R.raw.plane, 28)
    val spriteModel: Model3D get() = model
    val texturePrimary = SharedHelper.cacheTexture(textures, R.drawable.sound_bar, 0, 0, 0, 0, 0x3e)
    val textureSecondary = SharedHelper.cacheTexture(textures, R.drawable.ic_vector, 0, 0, 0, 0, 0x3e)
    val textureTertiary = SharedHelper.cacheTexture(textures, R.drawable.orange_heart, 0, 0, 0, 0, 0x3e)
    val textureQuaternary = SharedHelper.cacheTexture(textures, R.drawable.blue_flame, 0, 0, 0, 0, 0x3e)
    // The widgets' shared textures, on drawables the tree already names: a plain box tinted by
    // its sprite's colour (a button's body), the backing under it (tinted by highlightColor), the
    // frame of panels and dialogs, and the three layers of a dialog button (body, overlay, frame).
    @JvmField
    val whiteTexture: GlTexture = SharedHelper.createTextureFromArgs(textures, R.drawable.rounded_rect, 0, 0, 0, 0, 0x3e)
    @JvmField
    val blankTexture: GlTexture = SharedHelper.createTextureFromArgs(textures, R.drawable.out, 0, 0, 0, 0, 0x3e)
    @JvmField
    val ramka0: GlTexture = SharedHelper.createTextureFromArgs(textures, R.drawable.bg_progress, 0, 0, 0, 0, 0x3e)
    @JvmField
    val buttonTexture: GlTexture = whiteTexture
    @JvmField
    val buttonOverlayTexture: GlTexture = textureSecondary
    @JvmField
    val buttonFrameTexture: GlTexture = ramka0
    /**
     * Recomputed from the viewport size in onSurfaceChanged.
     */
    @JvmField
    var fontSize = 128
    /**
     * Lazy: this does not start until the init block that follows screen, because building the
     * world reads root.
     */
    val appInfo: Deferred<game.WorldRenderer?> = AsyncRunner.ioScope.async(start = CoroutineStart.LAZY) { game.WorldRenderer(this@GameRenderer) }
    val cellScale = 1.0f / 6.0f
    /**
     * Starts building the scene as soon as the renderer is constructed.
     */
    val screen: Deferred<MainScene?> = AsyncRunner.ioScope.async { MainScene(this@GameRenderer, this@GameRenderer.app) }
    // The world reads root while it is built: it starts once screen is set, not before.
    init { appInfo.start() }
    /**
     * At most this many queued tasks run per frame.
     */
    val drawLimit = 5
    /**
     * Shared by drawFrame and onSurfaceChanged. drawFrame calls onSurfaceChanged while holding it,
     * which works because synchronized locks are reentrant.
     */
    val lock = Any()

    /**
     * The queue for a thread is created on first use. A task runs only when drawFrame is called on
     * the thread whose id it was queued under.
     */
    fun queueTask(task: FutureTask<*>, thread: Long) {
        val queue = queues.getOrPut(thread) { ConcurrentLinkedQueue() }
        queue.add(task)
    }


    /**
     * Blocks the caller until the world is built. The result may be null.
     */
    val state: game.WorldRenderer?
        get() = runBlocking { appInfo.await() }
    /**
     * Blocks the caller until the scene is built. A null scene throws NullPointerException here.
     */
    val root: MainScene
        get() = runBlocking { screen.await()!! }


    val heightPixels: Int
        get() {
            val vp = lastConfig
            return if (vp !== null) vp.renderHeight else app.resources.displayMetrics.heightPixels
        }
    /**
     * Without a viewport, this is height divided by the integer mean of width and height. For 1080
     * by 1920 the mean is 1500, so scale is 1.28 and aspect is 0.72.
     */
    val scale: Float
        get() {
            val vp = lastConfig
            return if (vp !== null) vp.scaleY else  heightPixels*1.0f/ ((widthPixels+ heightPixels)/2)
        }
    val aspect: Float
        get() {
            val vp = lastConfig
            return if (vp !== null) vp.scaleX else  widthPixels*1.0f/ ((widthPixels+ heightPixels)/2)
        }
    val widthPixels: Int
        get() {
            val vp = lastConfig
            return if (vp !== null) vp.renderWidth else app.resources.displayMetrics.widthPixels
        }


    @Throws(InterruptedException::class)
    fun drawFrame(gl: GL10?, viewport: ViewportRenderer) {
        synchronized(lock) {
            val config = viewport
            with(config) {
                // The viewport is reapplied when it is a different object. It is also reapplied
                // when it is the same object but the world's projection has a different last scale
                // in either axis. With the same object and no world yet, nothing is reapplied.
                if (config == lastConfig) {
                    if (state != null) {
                        if (state?.viewProjection?.projection?.lastScaleX == config.scaleX) {
                            if (state?.viewProjection?.projection?.lastScaleY != config.scaleY) {
                                lastConfig = config
                                onSurfaceChanged(config)
                            }
                        } else {
                            lastConfig = config
                            onSurfaceChanged(config)
                        }
                    }
                } else {
                    lastConfig = config
                    onSurfaceChanged(config)
                }
            val fn = System.nanoTime()-this@GameRenderer.frameStartNs

            // This is the target frame period in nanoseconds; for example, 60 gives 16666666. A
            // shorter gap sleeps for the remainder. A gap more than twice the period is logged.
            val minFn = (1000000000 / backgroundMode).toLong()
                val daltaFn = minFn - fn
            if (daltaFn <= 0) {
                if (fn > minFn * 2) {
                    app.logger.logWithTag("frameTimeMs",  "${this@GameRenderer.frameTimeMs}   ${frameRateCounter.lastFps}fps.")
                }
            }
            else {
                TimeUnit.NANOSECONDS.sleep(daltaFn)
            }

            // Measured after the sleep, so it includes it. frameStartNs is then reset for the next
            // frame.
            val frameNanos = System.nanoTime()-this@GameRenderer.frameStartNs
                this@GameRenderer.frameStartNs = System.nanoTime()
                this@GameRenderer.frameTimeMs = max(0L, min(this@GameRenderer.maxFrameMs, frameNanos/1000000))

            // --- Блок кода для обработки очереди задач ---
            try {
                // Only tasks present when draining starts are counted, and no more than drawLimit
                // of them run. With 8 queued, 5 run and 3 wait for the next frame. A task's own
                // exception is kept in its FutureTask and is not thrown here.
                val queue = queues[Thread.currentThread().id]
                queue?.let {
                    if (it.isNotEmpty()) {
                        var tasksProcessed = 0
                        val limit = drawLimit // Используем свойство drawLimit как лимит

                        // Итерируем элементы очереди безопасно для многопоточности
                        val initialTaskCount = it.size // Запоминаем начальный размер для итерации

                        for (i in 0 until initialTaskCount) {
                            if (tasksProcessed >= limit) break // Выходим, если достигли лимита

                            val task = it.poll() // Извлекаем задачу из начала очереди
                            task?.run()
                            tasksProcessed++
                        }
                    }
                }
            }
            catch (ignored: Throwable) {
                ignored.printStackTrace()
            }
            listener?.let {
                it.disableVertexAttribs(this@GameRenderer)
            }
            // When the viewport is disabled, reading root blocks the frame until the scene exists.
            val back = viewport.enabled
            if (!back) {
                root
            }
            try {
                with(this@GameRenderer) {
                    frameCount++
                    pendingDelay?.let {
                        if (it < 0) {
                            pendingDelay = null
                        }
                    }
                    // Pending texture work runs before the clear and before any drawing that might
                    // use it.
                    textures.runPendingTasks()
                    GLES20.glClear(clearBits)
                   try {
                        frameRateCounter.recordFrame(this@GameRenderer, viewport)
                       // frameCount is only incremented, so the FPS log fires once, on the 3600th
                       // frame.
                       if (frameCount == 3600) {
                          val  rateCounter = frameRateCounter
                           app.logger.logWithTag("FPS",  "${rateCounter.lastFps}")

                       }
                   }
                    catch (ignored : Throwable) {
                    }
                    try {
                        val current = with(this@GameRenderer) { state }
                        // The world is drawn before the UI. Its exceptions are printed, and the UI
                        // still draws.
                        current?.drawFrame(this@GameRenderer.frameCount,this@GameRenderer.frameTimeMs,frameNanos)
                    }
                    catch (ignored : Throwable) {
                        ignored.printStackTrace()
                    }
                    if (model.loaded) {
                        val meshes = model.meshes
                        val plane = meshes[0]
                        // A first mesh whose state is 0 is logged as an error, but drawing
                        // continues.
                        if ((plane as VertexSource).state == 0) {
                            app.logger.logError(Throwable("plane.vertexes=0"))
                        }

                        with(uiProgram) {
                            if (!viewport.enabled) {
                                with(root) {
                                    // Leaving a node: the current one is paused, defaultNode
                                    // becomes current and is updated and refreshed, then onShown
                                    // runs on it. The current node then ticks every frame.
                                    if (currentNode != defaultNode) {
                                        currentNode?.let {
                                            it.onPause()
                                        }
                                        currentNode = defaultNode
                                        currentNode?.let {
                                            it.update()
                                        }
                                        defaultNode?.let {
                                            it.refresh()
                                        }
                                        defaultNode?.let {
                                            it.onShown()
                                        }
                                    }
                                    currentNode?.let {
                                        it.tick()
                                    }
                                }
                            }
                            // Draws the collected nodes with uiProgram as the receiver. This
                            // happens whether or not the viewport is enabled, and node switching
                            // and afterDraw happen only when it is not enabled.
                            drawNodes(drawList)
                            if (!viewport.enabled) {
                                root.currentNode?.let {
                                    it.afterDraw()
                                }
                            }
                        }
                    }
                }
            } catch (err: Throwable) {
                    app.logger.logError(err)
                }

            // Runs after any error in drawing, so nodes never carry over to the next frame.
            drawList.clear()
        }
    }
    }


    /**
     * Applies a new viewport size and resets the GL state that drawing relies on.
     */
    fun onSurfaceChanged(config: ViewportRenderer) {
        synchronized(lock) {
            Thread.currentThread().priority = Thread.MAX_PRIORITY
            app.logger.logWithTag("OpenGLES2",  "onSurfaceChanged ${Thread.currentThread().name} w=${config.renderWidth} h=${config.renderHeight}")
            // fontSize becomes the largest of 32, 64 and 128 that does not exceed one sixth of the
            // smaller side, and 16 if none fits. For example, 720 gives 120 and so 64, 1080 gives
            // 180 and so 128, and 150 gives 25 and so 16.
            val text = (kotlin.math.min(config.renderWidth, config.renderHeight) * cellScale).toInt()
            var size = 16
            for (i in 5..7)
            {
                if (text >= kotlin.math.round(2.0.pow(i.toDouble())).toInt())
                    size = kotlin.math.round(2.0.pow(i.toDouble())).toInt()
                else
                    break
            }
            fontSize = size
            println("fontSize=$size")
            GLES20.glViewport(0, 0, config.renderWidth, config.renderHeight)
            // The next frame's elapsed time is counted from here.
            frameStartNs = System.nanoTime()

            // A game in Progress is moved to Pause whenever the surface changes.
            if (app.getGame().phase== GamePhase.Progress) {
                app.getGame().phase = GamePhase.Pause
            }
            root.currentNode?.let {  it.update() }
            // The clear colour, depth test and alpha blending are set again here for the new
            // surface.
            setClearColor(clearColor)
            GLES20.glEnable(GLES20.GL_DEPTH_TEST)
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // The world is told about the new viewport before lastConfig records it.
            state?.let { it.onSurfaceChanged(config) }
            lastConfig = config
        }
    }

    /**
     * Stores the caller's array itself, not a copy. Later changes to that array show up in
     * clearColor, but they reach GL only when this method runs again.
     */
    fun setClearColor(bgColor: FloatArray) {
        clearColor = bgColor
        GLES20.glClearColor(bgColor[0], bgColor[1], bgColor[2], bgColor[3])
    }
    companion object {

        init {
            Vector3(1, 0, 0)
            Vector3(0, 1, 0)
            Vector3(0, 0, 1)
        }

        /**
         * A normal blur with radius 7, shared by every renderer.
         */
        val blurFilter = BlurMaskFilter(7.0f, BlurMaskFilter.Blur.NORMAL)
    }
}
