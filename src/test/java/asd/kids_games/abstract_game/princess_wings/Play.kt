package asd.kids_games.abstract_game.princess_wings

import android.opengl.GLSurfaceView
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import app.render.GameRenderer
import app.render.TextTextureKey
import app.render.TextureSprite2
import app.render.ViewportRenderer
import gameserver.GameServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.lang.reflect.Proxy
import java.nio.file.Paths
import javax.microedition.khronos.opengles.GL10

/**
 * The start command: starts the real GameActivity (or the Wallpaper service) under Robolectric and
 * does the host's part: calls the GL view's renderer (surface created, changed, frames) and turns
 * the lines of a script (-Dplay.script=FILE) into touches, swipes and key presses on the real view.
 * The game's server stand-in runs with it. Not a test: surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner::class)
class Play {
    private val gl = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, _, _ -> null } as GL10

    @Test
    fun play() {
        val script = File(System.getProperty("play.script") ?: error("-Dplay.script=FILE names the script")).readLines()
        GameServer(Paths.get("stubs/gameserver/files"), 0, 600_000).use { server ->
            System.setProperty("game.server", server.address())
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
            Session().run(script)
        }
    }

    inner class Session {
        private val app = RuntimeEnvironment.getApplication() as GameApplicationSDK16
        private var width = 720
        private var height = 1280
        private lateinit var controller: org.robolectric.android.controller.ActivityController<GameActivity>
        private val activity get() = controller.get()
        private lateinit var renderer: GLSurfaceView.Renderer

        fun run(script: List<String>) {
            for (raw in script) {
                val line = raw.trim()
                if (line.isEmpty() || line.startsWith("#")) continue
                println("> $line")
                val w = line.split(Regex("\\s+"))
                val f = { i: Int -> w[i].toFloat() }
                when (w[0]) {
                    "start" -> start()
                    "wallpaper" -> wallpaper(w.getOrNull(1)?.toInt() ?: 30)
                    "frames" -> frames(w[1].toInt())
                    "tap" -> { touch(MotionEvent.ACTION_DOWN, f(1), f(2)); frames(2); touch(MotionEvent.ACTION_UP, f(1), f(2)); frames(2) }
                    "swipe" -> swipe(f(1), f(2), f(3), f(4))
                    "back" -> key(KeyEvent.KEYCODE_BACK)
                    "key" -> key(KeyEvent.keyCodeFromString(w[1]))
                    "wait" -> { val until = System.currentTimeMillis() + w[1].toLong(); while (System.currentTimeMillis() < until) { idle(); Thread.sleep(20) } }
                    "pause" -> { controller.pause(); idle() }
                    "resume" -> { controller.resume(); idle() }
                    "fill" -> com.zenvovel.ads.fullscreen.FullscreenAd.fill = w[1].toBoolean()
                    "dump" -> dump()
                    else -> println("unknown command: $line")
                }
            }
        }

        private fun idle() = shadowOf(Looper.getMainLooper()).idle()

        private fun start() {
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            controller = Robolectric.buildActivity(GameActivity::class.java, intent).setup()
            renderer = GLSurfaceView::class.java.getDeclaredField("mRenderer").let { it.isAccessible = true; it.get(activity.view) as GLSurfaceView.Renderer }
            surface()
        }

        private fun surface() {
            renderer.onSurfaceCreated(gl, null)
            renderer.onSurfaceChanged(gl, width, height)
        }

        private fun wallpaper(n: Int) {
            val service = Robolectric.setupService(Wallpaper::class.java)
            val engine = service.onCreateEngine()
            engine.onCreate(null)
            engine.onVisibilityChanged(true)
            renderer = ViewportRenderer(app.gameManager, true, 30)
            surface()
            frames(n)
            println("wallpaper frames ${app.gameManager.frameCount}, world ${app.gameManager.state != null}")
            engine.onVisibilityChanged(false)
        }

        private fun frames(n: Int) {
            repeat(n) {
                renderer.onDrawFrame(gl)
                idle()
            }
        }

        private fun touch(action: Int, x: Float, y: Float) {
            val t = SystemClock.uptimeMillis()
            activity.view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x * width, y * height, 0))
            // the touch dispatcher hands the batch on from its own thread
            Thread.sleep(30)
            idle()
        }

        private fun swipe(x1: Float, y1: Float, x2: Float, y2: Float) {
            touch(MotionEvent.ACTION_DOWN, x1, y1)
            for (i in 1..4) {
                touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4)
                frames(1)
            }
            touch(MotionEvent.ACTION_UP, x2, y2)
            frames(2)
        }

        private fun key(code: Int) {
            if (code == KeyEvent.KEYCODE_BACK) activity.onBackPressed() else {
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            }
            idle()
            println("finishing ${activity.isFinishing}")
        }

        private fun textOf(key: TextTextureKey) =
            TextTextureKey::class.java.getDeclaredField("text").let { it.isAccessible = true; it.get(key) as String }

        private fun dump() {
            val host: GameRenderer = app.gameManager
            val screen = host.root.currentNode
            println("screen ${screen.javaClass.simpleName}")
            for (widget in screen.children) {
                val texts = widget.children.mapNotNull { ((it as? TextureSprite2)?.texture as? TextTextureKey)?.let(::textOf) }
                println("  ${widget.javaClass.simpleName} x=%.2f y=%.2f w=%.2f h=%.2f %s".format(widget.x, widget.y, widget.width, widget.height, texts.joinToString(" | ")))
            }
            val level = app.game
            if (level != null) {
                println("level ${level.difficulty} phase ${level.phase} score ${level.spawnCount} energy ${level.helper.jumpForce}")
            }
            println("music playing ${app.musicHolder.player?.isPlaying}")
        }
    }
}
