/*
 * The activity registers itself with the application on create and unregisters only if it is still
 * the registered one, so a newer instance is not cleared by an older one's teardown. Back goes
 * through BackInvokedListener either way: as a registered callback from API 33, through
 * onBackPressed below it. Pausing stops the game, the GL view and the music in that order;
 * resuming restarts the view and, once loading is done, the next track.
 */
package asd.kids_games.abstract_game.princess_wings

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.window.OnBackInvokedDispatcher
import app.render.BackInvokedListener
import app.render.GameSurfaceView
import app.render.ViewportRenderer

/**
 * The launcher activity: shows the game's GL view over the application's GameRenderer and hands
 * it touches, back presses and the pause/resume of the game, the view and the music. Started with
 * ACTION_SET_WALLPAPER it opens the live-wallpaper chooser and closes when that returns.
 */
class GameActivity : Activity() {
    lateinit var view: GameSurfaceView
    private var backCallback: BackInvokedListener? = null

    /**
     * Casts on every read, so an application that is not a GameApplicationSDK16 makes each use
     * throw ClassCastException.
     */
    val gameApplication: GameApplicationSDK16 get() = application as GameApplicationSDK16

    fun gameApplication(): GameApplicationSDK16 = gameApplication

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Counts every creation, including a recreated activity after a configuration change.
        GameApplicationSDK16.launchCount++
        val app = gameApplication
        app.activity = this
        // A new view on every create, given its renderer before it is shown.
        view = GameSurfaceView(this)
        // false: the renderer ticks and draws the UI scenes; 60 is the target frame rate.
        view.setRenderer(ViewportRenderer(app.gameManager, false, 60))
        // All touches on the view go to the application's one touchDispatcher.
        view.setOnTouchListener(app.touchDispatcher)
        setContentView(view)
        if (Build.VERSION.SDK_INT >= 33) {
            val callback = BackInvokedListener(this)
            backCallback = callback
            onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback)
        }
        if (intent?.action == Intent.ACTION_SET_WALLPAPER) {
            // Starts from the method saved by the last attempt.
            app.wallpaperAttempt = app.preferences.getInt("WallpaperMethod")
            app.openWallpaperChooser()
        }
    }

    @Deprecated("Below API 33; the registered BackInvokedListener takes over from 33 on")
    override fun onBackPressed() {
        BackInvokedListener(this).onBackInvoked()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a wallpaper launch closes on a result; a normal launch, or another request code,
        // keeps the game open.
        if (requestCode == 221 && intent?.action == Intent.ACTION_SET_WALLPAPER) {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        val app = gameApplication
        app.pauseGame()
        view.onPause()
        app.musicHolder.stopPlayback()
    }

    override fun onResume() {
        super.onResume()
        view.onResume()
        val app = gameApplication
        // Before loading ends, loadAll starts the music itself.
        if (app.loaded) {
            app.playNextTrack()
        }
    }

    override fun onDestroy() {
        val callback = backCallback
        if (callback != null && Build.VERSION.SDK_INT >= 33) {
            // The callback holds this activity, so it is removed before the activity is destroyed.
            onBackInvokedDispatcher.unregisterOnBackInvokedCallback(callback)
        }
        val app = gameApplication
        if (app.activity === this) {
            app.activity = null
        }
        super.onDestroy()
    }

    companion object {
        @JvmField
        val zero = 0
    }
}
