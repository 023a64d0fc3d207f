/*
 * A GameSurfaceView for the live wallpaper: it keeps its WallpaperEngine and, once that is set,
 * hands out the engine's SurfaceHolder instead of its own.
 */
package app.render;

import android.content.Context;
import android.view.SurfaceHolder;

public final class WallpaperSurfaceView extends GameSurfaceView {

    /**
     * Final and set after super(context), so it is null only while the superclass constructor
     * runs.
     */
    public final WallpaperEngine surfaceProvider;

    public WallpaperSurfaceView(WallpaperEngine wallpaperEngine, Context context) {
        super(context);
        this.surfaceProvider = wallpaperEngine;
    }

    /**
     * The holder comes from the wallpaper engine, so drawing goes to the engine's surface instead
     * of this view's own.
     */
    @Override
    public SurfaceHolder getHolder() {
        // GLSurfaceView's constructor asks before surfaceProvider is set: it gets the view's own
        // holder, and WallpaperEngine adds the view to the engine's holder itself.
        if (this.surfaceProvider == null) return super.getHolder();
        return this.surfaceProvider.getSurfaceHolder();
    }
}
