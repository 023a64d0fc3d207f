/*
 * GL surface view that requests an OpenGL ES 2.0 context and asks to keep it across pauses.
 */
package app.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GameSurfaceView extends GLSurfaceView {
    public GameSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setPreserveEGLContextOnPause(true);
    }
}
