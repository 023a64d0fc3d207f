/*
 * Live wallpaper engine that hosts a GL surface view drawn by a ViewportRenderer for the
 * application's game manager. onCreate builds the view and renderer and leaves the view paused.
 * Becoming visible resumes the application and the view; on the first show outside preview it also
 * saves a flag and calls showInterstitialIfDue. Becoming hidden pauses the view and moves a game
 * in progress to Pause. Touches go to the application's touch dispatcher.
 */
package app.render

import android.view.MotionEvent
import android.view.SurfaceHolder

import asd.kids_games.abstract_game.princess_wings.Wallpaper

class WallpaperEngine(input: Wallpaper) :
    WallpaperEngineBase(input) {
    var view: WallpaperSurfaceView? = null
    var renderer: ViewportRenderer? = null
    val wallpaper = input
    val firstStartKey = "wallpaperNotFirstStart"
    public override fun onCreate(surfaceHolder: SurfaceHolder) {

        println("OpenGLES2Engine onCreate")
        view = WallpaperSurfaceView(this, wallpaper)
        val viewportRenderer = ViewportRenderer(wallpaper.myApplication.gameManager, true, 30)
        renderer = viewportRenderer
        view!!.setRenderer(viewportRenderer)
        // The engine's surface events reach the GL view through its callback.
        surfaceHolder.addCallback(view!!)
        // The view stays paused until onVisibilityChanged reports the wallpaper as visible.
        view!!.onPause()
        super.onCreate(surfaceHolder)
    }

    public override fun onTouchEvent(event: MotionEvent?) {
        super.onTouchEvent(event)
        val v = view
        if (v != null && event != null) {
            // Blocks the touch thread until the touch dispatcher is loaded.
            wallpaper.myApplication.touchDispatcher.onTouch(v, event)
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {

        println("OpenGLES2Engine onVisibilityChanged visible=$visible")
        super.onVisibilityChanged(visible)
        if (visible) {

                val sdk = wallpaper.myApplication
                sdk.resume()
                view?.onResume()
           // Previews are skipped, so the first-start flag is saved and the interstitial check
           // runs only on a non-preview show.
           if (!isPreview) {
               // The flag is read back as a string, and a missing value or one other than "true"
               // counts as a first start.
               if (wallpaper.myApplication.preferences.
                   getString(firstStartKey)?.toBoolean() != true
               )
               {
                   wallpaper.myApplication.preferences.saveValue(true, firstStartKey)
                   wallpaper.myApplication.showInterstitialIfDue()
               }
           }
        } else {
            view?.onPause()
            val sdk = wallpaper.myApplication
            // Only a game in Progress is switched to Pause; other phases stay as they are when the
            // wallpaper hides.
            if (sdk.getGame().phase == GamePhase.Progress) {

                sdk.getGame().phase = GamePhase.Pause
            }
        }
    }
}
