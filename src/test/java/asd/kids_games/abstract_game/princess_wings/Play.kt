/*
 * Reads the script file named by -Dplay.script and runs it line by line against one GameHost,
 * printing each command before it runs. Blank lines and lines starting with # are skipped. Words
 * are split on whitespace, and the first word picks the command. An unknown command is printed and
 * skipped, but a missing or non-numeric argument throws and ends the run.
 */
package asd.kids_games.abstract_game.princess_wings

import android.view.KeyEvent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command: starts the real GameActivity (or the Wallpaper service) under Robolectric and
 * does the host's part: calls the GL view's renderer (surface created, changed, frames) and turns
 * the lines of a script (-Dplay.script=FILE) into touches, swipes and key presses on the real view.
 * The game's server stand-in runs with it. Images are decoded with their pixels, as on a device
 * (native graphics). Not a test: surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Play {
    @Test
    fun play() {
        val script = File(System.getProperty("play.script") ?: error("-Dplay.script=FILE names the script")).readLines()
        // use closes the host after the last line, or when a command throws.
        GameHost().use { run(it, script) }
    }

    private fun run(host: GameHost, script: List<String>) {
        for (raw in script) {
            val line = raw.trim()
            if (line.isEmpty() || line.startsWith("#")) continue
            println("> $line")
            val w = line.split(Regex("\\s+"))
            // Parses word i as a float; a missing word throws IndexOutOfBoundsException.
            val f = { i: Int -> w[i].toFloat() }
            // wait drains the main looper every 20 ms for the given milliseconds and draws no
            // frames. fill is true only for the word true in any case. The start action is
            // optional, and wallpaper draws 30 frames unless a count follows.
            when (w[0]) {
                "start" -> host.start(w.getOrNull(1))
                "wallpaper" -> {
                    host.wallpaper()
                    host.frames(w.getOrNull(1)?.toInt() ?: 30)
                    println("wallpaper frames ${host.app.gameManager.frameCount}, world ${host.app.gameManager.state != null}")
                }
                "frames" -> host.frames(w[1].toInt())
                "tap" -> host.tap(f(1), f(2))
                "swipe" -> host.swipe(f(1), f(2), f(3), f(4))
                "back" -> { host.key(KeyEvent.KEYCODE_BACK); println("finishing ${host.activity.isFinishing}") }
                "key" -> host.key(KeyEvent.keyCodeFromString(w[1]))
                "wait" -> { val until = System.currentTimeMillis() + w[1].toLong(); while (System.currentTimeMillis() < until) { host.idle(); Thread.sleep(20) } }
                "pause" -> { host.controller.pause(); host.idle() }
                "resume" -> { host.controller.resume(); host.idle() }
                "fill" -> com.zenvovel.ads.fullscreen.FullscreenAd.fill = w[1].toBoolean()
                "dump" -> print(host.dump())
                else -> println("unknown command: $line")
            }
        }
    }
}
