/*
 * Runs the real game under Robolectric the way a device hosts it: it builds GameActivity or the
 * wallpaper engine, takes out the GL renderer and drives it with a GL10 proxy and explicit frames.
 * Every input helper scales 0..1 coordinates to pixels, dispatches the event, then drains the main
 * looper and draws frames so the game can react. start or wallpaper must run first, because
 * frames, taps and until use controller and renderer. ReportingSoundPool and InlineQueuedWork are
 * Robolectric shadows that report sound loads and run QueuedWork writes at once.
 */
package asd.kids_games.abstract_game.princess_wings

import android.content.Context
import android.content.Intent
import android.media.SoundPool
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import app.render.TextTextureKey
import app.render.WidgetSprite
import gameserver.GameServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSoundPool
import java.lang.reflect.Proxy
import java.nio.file.Paths
import javax.microedition.khronos.opengles.GL10

/**
 * The host's part under Robolectric, for the start command (Play) and the tests: starts the real
 * GameActivity, calls its GL view's renderer (surface created, changed, frames) and turns taps,
 * swipes and key presses into events on the real view. Screen coordinates are 0..1, top-left.
 */
class GameHost(val width: Int = 720, val height: Int = 1280, files: String = "stubs/gameserver/files") : java.io.Closeable {
    /** The game's servers: the stand-in on 127.0.0.1, which the setting game.server points the code at. */
    val server = GameServer(Paths.get(files), System.getProperty("game.server")?.substringAfterLast(':')?.toInt() ?: 0, 120_000)
    val app = RuntimeEnvironment.getApplication() as GameApplicationSDK16
    lateinit var controller: ActivityController<GameActivity>
    val activity: GameActivity get() = controller.get()
    lateinit var renderer: GLSurfaceView.Renderer
    /**
     * A dynamic proxy in which every GL10 method returns null, so the renderer's GL calls reach no
     * real context and draw nothing.
     */
    private val gl = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, _, _ -> null } as GL10

    init {
        // The server took its port from the text after the last ':' of game.server, or port 0 (any
        // free port) when the property was unset. Storing its address here makes later hosts in
        // the same JVM bind that same port: a first host on port 41234 leads the next one to
        // 41234.
        System.setProperty("game.server", server.address())
        // Every media file reports a 500 ms duration and no preparation delay, so the music player
        // can prepare and play any track.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
    }

    override fun close() {
        settle(app)
        server.close()
    }

    companion object {
        /**
         * Waits (at most 20 s) until the app's loading has ended, so that no test leaves it
         * loading on AsyncRunner's threads, which all tests share.
         */
        fun settle(app: GameApplicationSDK16) {
            // Polls every 10 ms. After 20 s it returns without failing, even if loaded is still
            // false.
            val end = System.currentTimeMillis() + 20000
            while (!app.loaded && System.currentTimeMillis() < end) Thread.sleep(10)
        }
    }

    /** Sends a score to the leaderboard stand-in, as a player would: "<device id>/<login>/<score>". */
    fun rate(player: String) = java.net.URL("http://${server.address()}/game_rate/${app.packageName}/$player").readText()

    /** Starts the launcher activity (or GameActivity with the given intent action) and its surface. */
    fun start(action: String? = null): GameHost {
        val intent = if (action == null) app.packageManager.getLaunchIntentForPackage(app.packageName) else Intent(action)
        controller = Robolectric.buildActivity(GameActivity::class.java, intent).setup()
        // GLSurfaceView keeps its renderer in the private field mRenderer, so the field is read by
        // reflection after setup() has run the activity's creation.
        renderer = GLSurfaceView::class.java.getDeclaredField("mRenderer").let { it.isAccessible = true; it.get(activity.view) as GLSurfaceView.Renderer }
        // The renderer's calls wait for the screens; here they run on the main thread, which also
        // delivers the replies of network requests, so the surface comes once the screens are built.
        val screen = app.gameManager.screen
        // The step only idles the main looper and draws nothing, because no surface exists yet.
        until(step = ::idle) { screen.isCompleted }
        surface()
        return this
    }

    /** Starts, then draws frames until loading has ended and the main menu is current. */
    fun startToMenu(): GameHost {
        start()
        until { app.loaded && app.gameManager.root.currentNode === app.gameManager.root.getMenu() }
        return this
    }

    fun surface() {
        renderer.onSurfaceCreated(gl, null)
        renderer.onSurfaceChanged(gl, width, height)
    }

    /** The Wallpaper service's engine, attached (not as a preview), created on its surface and shown. */
    fun wallpaper(): app.render.WallpaperEngine {
        // The system attaches the engine and hands it its surface holder; Robolectric does neither.
        val engine = Robolectric.setupService(Wallpaper::class.java).onCreateEngine() as app.render.WallpaperEngine
        // allocateInstance builds an IWallpaperEngineWrapper without running any constructor, so
        // the engine's mIWallpaperEngine is non-null while all of the wrapper's fields stay empty.
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        android.service.wallpaper.WallpaperService.Engine::class.java.getDeclaredField("mIWallpaperEngine").apply { isAccessible = true }
            .set(engine, unsafe.allocateInstance(Class.forName(android.service.wallpaper.WallpaperService::class.java.name + "\$IWallpaperEngineWrapper")))
        engine.onCreate(engine.surfaceHolder)
        engine.onVisibilityChanged(true)
        renderer = engine.renderer!!
        surface()
        return engine
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * idle() after each frame lets the work that frame posted run before the next frame.
     */
    fun frames(n: Int) = repeat(n) {
        renderer.onDrawFrame(gl)
        idle()
    }

    /** Draws frames (or does another step) until the condition holds (at most timeoutMs). */
    fun until(timeoutMs: Long = 20000, step: () -> Unit = { frames(1) }, condition: () -> Boolean) {
        // The condition is checked before any step, so a condition that already holds returns at
        // once. One still false when the time is up throws IllegalStateException with "timed out".
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            step()
            Thread.sleep(10)
        }
    }

    fun touch(action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        // Fractions become pixels: x 0.5 at the default width of 720 gives 360.
        activity.view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x * width, y * height, 0))
        // the touch dispatcher hands the batch on from its own thread
        Thread.sleep(30)
        idle()
    }

    fun tap(x: Float, y: Float) {
        // Two frames between down and up let the game see the press before the release, and two
        // frames after let it act on the release.
        touch(MotionEvent.ACTION_DOWN, x, y)
        frames(2)
        touch(MotionEvent.ACTION_UP, x, y)
        frames(2)
    }

    fun swipe(x1: Float, y1: Float, x2: Float, y2: Float) {
        touch(MotionEvent.ACTION_DOWN, x1, y1)
        // Four moves at quarter steps, each followed by a frame. From y 0.2 to 0.6 the moves land
        // at 0.3, 0.4, 0.5 and 0.6, so the last move already sits on the end point.
        for (i in 1..4) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4)
            frames(1)
        }
        touch(MotionEvent.ACTION_UP, x2, y2)
        frames(2)
    }

    /**
     * Back goes through onBackPressed, which is deprecated and hence suppressed. Any other code is
     * sent as a down and up pair.
     */
    fun key(code: Int) {
        @Suppress("DEPRECATION")
        if (code == KeyEvent.KEYCODE_BACK) activity.onBackPressed() else {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        }
        idle()
    }

    /** The texts drawn on a widget's sprites. */
    fun texts(widget: app.render.Widget): List<String> =
        widget.children.mapNotNull { ((it as? WidgetSprite)?.texture as? TextTextureKey)?.let(::textOf) }

    /**
     * Reads the private field text by reflection. texts applies it only to direct children that
     * are WidgetSprite with a TextTextureKey texture, so a widget without text gives an empty
     * list.
     */
    private fun textOf(key: TextTextureKey) =
        TextTextureKey::class.java.getDeclaredField("text").let { it.isAccessible = true; it.get(key) as String }

    /**
     * The current screen: its widgets with their texts and places, and the game's state; then the
     * sound effects played and the activities the game started since the last dump.
     */
    fun dump(): String = buildString {
        val screen = app.gameManager.root.currentNode
        appendLine("screen ${screen.javaClass.simpleName}")
        // a copy: the leaderboard rebuilds the menu's widgets on another thread
        for (widget in screen.children.toList()) {
            appendLine("  ${widget.javaClass.simpleName} x=%.2f y=%.2f w=%.2f h=%.2f %s".format(widget.x, widget.y, widget.width, widget.height, texts(widget).joinToString(" | ")))
        }
        val level = app.game
        if (level != null) {
            val girl = level.helper
            appendLine("level ${level.difficulty} phase ${level.phase} score ${level.score} energy ${level.helper.energy}")
            appendLine("girl at x=%.2f y=%.2f z=%.2f, lane %d, height %d".format(girl.x(), girl.y(), girl.z(), girl.targetLane, girl.targetHeight))
        }
        appendLine("music playing ${app.musicHolder.player?.isPlaying}")
        // The cast holds only while ReportingSoundPool is the active SoundPool shadow. distinct()
        // reports each resource once, even when several sound ids share it.
        val sounds = shadowOf(app.soundManager.soundPool) as ReportingSoundPool
        for (res in sounds.loads.values.distinct()) {
            for (played in sounds.getResourcePlaybacks(res)) appendLine("sound ${app.resources.getResourceEntryName(res)} volume ${played.leftVolume}")
        }
        sounds.clearPlayed()
        while (true) {
            // Drains the queue of started activities, so each one appears in exactly one dump.
            val started = shadowOf(app).nextStartedActivity ?: break
            appendLine("started activity ${started.action} ${started.dataString} ${started.component?.className}")
        }
    }
}

/** A device reports each sound's load to the pool's listener (on the main looper): so does the host here. */
@Implements(SoundPool::class)
class ReportingSoundPool : ShadowSoundPool() {
    /** The pool's sound ids and the resources they were loaded from. */
    val loads = java.util.concurrent.ConcurrentHashMap<Int, Int>()

    @Implementation
    override fun load(context: Context, resId: Int, priority: Int): Int = super.load(context, resId, priority).also {
        loads[it] = resId
        // The report is posted, not sent at once, so the pool's listener hears of the load on the
        // next idle(), after load has returned.
        Handler(Looper.getMainLooper()).post { notifyResourceLoaded(resId, true) }
    }
}

/**
 * Robolectric (robolectric.properties) drops QueuedWork's pending writes when a test ends, and a
 * preference commit waiting for one would hold a thread of AsyncRunner's pool for good: the
 * writes run at once instead.
 */
@Implements(className = "android.app.QueuedWork")
class InlineQueuedWork {
    companion object {
        /**
         * Runs the work at once on the calling thread whatever shouldDelay says, so no write is
         * left queued.
         */
        @JvmStatic @Implementation fun queue(work: Runnable, shouldDelay: Boolean) = work.run()
    }
}
