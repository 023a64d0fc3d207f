/*
 * Builds the engine as an inner instance of the service passed in, through a qualified super call,
 * so subclasses take the service as a normal argument.
 */
package app.render;

import android.service.wallpaper.WallpaperService;

/**
 * WallpaperService.Engine is an inner class: Kotlin can't name its service in a supertype call,
 * Java can. WallpaperEngine extends this.
 */
public abstract class WallpaperEngineBase extends WallpaperService.Engine {
    protected WallpaperEngineBase(WallpaperService service) {
        service.super();
    }
}
