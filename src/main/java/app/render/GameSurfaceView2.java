package app.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GameSurfaceView2 extends GLSurfaceView {
    public GameSurfaceView2(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        // Keeps the GL context across pause where the device allows, avoiding a reload of GL
        // resources.
        setPreserveEGLContextOnPause(true);
    }
}
