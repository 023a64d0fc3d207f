/*
 * Connects GameRenderer to GLSurfaceView callbacks. Each frame is forwarded to the renderer.
 * Surface creation resets the frame counter and clear bits under the renderer lock. A surface
 * change records the size and aspect scales before notifying the renderer. Until the first surface
 * size arrives, the size falls back to the display metrics.
 */
package app.render

import android.opengl.GLES20
import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class ViewportRenderer(val renderer: GameRenderer, val enabled: Boolean, val backgroundMode: Int) : GLSurfaceView.Renderer {

    override fun onDrawFrame(gl: GL10) {
        try {
            // Exceptions from a frame are printed and swallowed rather than thrown back to the
            // caller.
            renderer.drawFrame(gl, this)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        try {
            synchronized(renderer.lock) {
                renderer.app.logger.logWithTag("OpenGLES2", "onSurfaceCreated")
                renderer.frameCount = 0
                renderer.clearBits = GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    var widthOverride: Int? = null
    var heightOverride: Int? = null

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {

        try {
            widthOverride = width
            heightOverride = height

            // Uses the integer mean of the two sides, so 1080x1920 gives 1500, scaleX 0.72 and
            // scaleY 1.28.
            val scale = (width + height) / 2
            scaleX = 1f * width / scale
            scaleY = 1f * height / scale

            renderer.onSurfaceChanged(this)

        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }

    var scaleX = 0f
        get() {
            // A value of 0 means unset, so the first read computes the scale from the current size
            // and caches it.
            if (field == 0f) {
                val scale = (renderHeight + renderWidth) / 2
                field = 1f * renderWidth / scale
            }
            return field
        }

    var scaleY = 0f
        get() {
            if (field == 0f) {
                val scale = (renderHeight + renderWidth) / 2
                field = 1f * renderHeight / scale
            }
            return field
        }

    val renderHeight: Int
        get() {
            // The override is set by onSurfaceChanged; before that, the display height is used.
            return heightOverride ?: rend.app.resources.displayMetrics.heightPixels
        }

    private val rend: GameRenderer
        get() {
            return renderer
        }

    val renderWidth: Int
        get() {
            return widthOverride ?: rend.app.resources.displayMetrics.widthPixels
        }
}
