/*
 * drawNode rebinds only when needed. The renderer's listener records which program is current, and
 * boundFrame and boundViewProjection record when and for which camera this program last applied
 * its uniforms. Before another program takes over, the previous program's enabled attribute arrays
 * are switched off. Linking happens in computeIndices, which stores the id triple for the calling
 * thread before subclasses look up their locations.
 */
package app.render

import android.opengl.GLES20

/**
 * Base GL program. Each GL thread compiles and links its own copy from getVertexSource and
 * getFragmentSource (onProgramLinked then looks up the locations); useProgram binds it and
 * applies the pass uniforms; drawNode draws getVertexCount(node) vertices with drawMode.
 */
abstract class BaseShaderProgram(@JvmField val renderer: GameRenderer) : SceneElement() {
    @JvmField
    var drawMode = GLES20.GL_TRIANGLES
    @JvmField
    var label: String = javaClass.simpleName
    /**
     * Attribute locations enabled since the last disable, kept so they can all be switched off
     * when another program becomes current.
     */
    private val enabledAttribs = HashSet<Int>()
    /**
     * The frame in which useProgram last ran; it is compared with the renderer's frameCount so the
     * uniforms are applied again in each new frame.
     */
    private var boundFrame = -1
    /**
     * Compared by identity, so a different ViewProjection object forces a rebind even when its
     * contents are equal.
     */
    private var boundViewProjection: ViewProjection? = null

    /** Program id of the calling GL thread (index 0), or null when it failed to link. */
    val programHandles: IntArray? get() = getIds()
    val program: IntArray? get() = programHandles
    val programIds: IntArray? get() = programHandles

    abstract fun getVertexSource(): String
    abstract fun getFragmentSource(): String
    open fun applyUniforms(viewProjectionControl: ViewProjection) {}
    /**
     * A null count makes drawNode skip the draw and return false.
     */
    open fun getVertexCount(node: RenderNode): Int? = null
    open fun onProgramLinked() {}
    open fun update(delay: Long) {}

    override fun computeIndices(): IntArray? {
        // On a failed compile this returns null, so no ids are stored for this thread.
        val vertex = compile(GLES20.GL_VERTEX_SHADER, getVertexSource()) ?: return null
        val fragment = compile(GLES20.GL_FRAGMENT_SHADER, getFragmentSource()) ?: return null
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertex)
        GLES20.glAttachShader(program, fragment)
        GLES20.glLinkProgram(program)
        val status = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
        if (status[0] == 0) {
            Logger.logWithTag(label, "link failed: " + GLES20.glGetProgramInfoLog(program))
            GLES20.glDeleteProgram(program)
            return null
        }
        // Index 0 is the program that useProgram binds; indexes 1 and 2 are its vertex and
        // fragment shaders.
        val ids = intArrayOf(program, vertex, fragment)
        // The locations are looked up with this thread's id in place.
        cache[Thread.currentThread().id] = ids
        cachedIds = ids
        cachedThreadId = Thread.currentThread().id
        // The hook runs only after a successful link.
        onProgramLinked()
        return ids
    }

    private fun compile(type: Int, source: String): Int? {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val status = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
        if (status[0] == 0) {
            Logger.logWithTag(label, "compile failed: " + GLES20.glGetShaderInfoLog(shader))
            GLES20.glDeleteShader(shader)
            return null
        }
        return shader
    }

    /** Binds this program and applies the pass uniforms; false when it is not linked. */
    fun useProgram(viewProjection: ViewProjection): Boolean {
        val ids = programHandles ?: return false
        // Only when another program was current are its arrays disabled, so they do not stay
        // enabled during this program's draws.
        if (renderer.listener !== this) renderer.listener?.disableVertexAttribs(renderer)
        GLES20.glUseProgram(ids[0])
        // Recording this program as current is what lets drawNode skip the next bind.
        renderer.listener = this
        boundFrame = renderer.frameCount
        boundViewProjection = viewProjection
        applyUniforms(viewProjection)
        return true
    }

    fun enableVertexAttrib(location: Int) {
        // A negative location, which GL returns for an attribute the shader does not have, is
        // ignored.
        if (location < 0) return
        GLES20.glEnableVertexAttribArray(location)
        enabledAttribs.add(location)
    }

    fun disableVertexAttribs(renderer: GameRenderer) {
        for (location in enabledAttribs) GLES20.glDisableVertexAttribArray(location)
        enabledAttribs.clear()
    }

    /** Draws one node; binds the program first when another one, frame or camera was current. */
    fun drawNode(node: RenderNode, viewProjection: ViewProjection): Boolean {
        // Two nodes drawn in the same frame with the same camera bind once. A node drawn after
        // another program, or in the next frame, binds again and applies the uniforms again.
        if (renderer.listener !== this || boundFrame != renderer.frameCount || boundViewProjection !== viewProjection) {
            if (!useProgram(viewProjection)) return false
        }
        // When the count is null, the program stays bound and nothing is drawn.
        val count = getVertexCount(node) ?: return false
        GLES20.glDrawArrays(drawMode, 0, count)
        return true
    }

    fun draw(node: RenderNode, viewProjection: ViewProjection) {
        drawNode(node, viewProjection)
    }
}
