/*
 * Live wallpaper service that switches the shared application to gravity controls when it is
 * created, and answers each engine request with a WallpaperEngine on this service.
 */
package asd.kids_games.abstract_game.princess_wings

import app.render.ControlType
import app.render.WallpaperEngine

import android.service.wallpaper.WallpaperService

class Wallpaper : WallpaperService() {
    lateinit var myApplication: GameApplicationSDK16

    fun setUp() {
        println("OpenGLES2WallpaperService onCreate")
        // setUp makes the super.onCreate call itself, because onCreate only calls setUp.
        super.onCreate()
        myApplication = application as GameApplicationSDK16
        myApplication.settings["Gravity"] = ControlType.gravity
        myApplication.controlMode = ControlType.gravity
    }

    override fun onCreate() {
        setUp()
    }

    override fun onCreateEngine(): WallpaperService.Engine {
        return WallpaperEngine(this)
    }

    override fun onDestroy() {
        println("OpenGLES2WallpaperService onDestroy")
        super.onDestroy()
    }


}
