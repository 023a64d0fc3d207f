/*
 * Draws textured point sprites whose size, brightness and texture rotation cycle over time. Each
 * vertex gets a phase from the time uniform and its own position, so neighbouring points are out
 * of step. onProgramLinked must run first to look up the uniform and attribute locations.
 * applyUniforms then sets the per-frame values, and getVertexCount sets the per-node matrix,
 * color, size and texture before binding the vertex positions.
 */
package app.render

import android.opengl.GLES20

class PointSpriteProgram(renderer: GameRenderer) : BaseShaderProgram(renderer) {
    var modelMatrixLocation: Int = -1
    var nodeColorLocation: Int = -1
    var eyePosLocation: Int = -1
    var maxPixelSizeLocation: Int = -1
    var screenSizeMinLocation: Int = -1
    var kLocation: Int = -1
    var timeLocation: Int = -1
    var textureLocation: Int = -1
    var vertexCoordLocation: Int = -1
    /**
     * phase is fract(time + x*107 + y*31). The size factor abs(phase-0.5)*2 is 1 at phase 0 and 0
     * at 0.5, and rgb gains (phase-0.9)*20 above 0.9, so phase 0.95 adds 1.0. Size is
     * screenSizeMin*maxPixelSize/(dist*u_k): 720*0.05/(2*1.5) gives 12 pixels before scaling.
     */
    private val vertexSource =
        "precision highp float;\n" + "\n" + " attribute  vec4 aVertexCoord0;\n" + " uniform  mat4 u_modelMatrix;\n" + " uniform lowp vec4 u_NodeColor;\n" + " uniform lowp float maxPixelSize;\n" + " uniform lowp vec3 u_EyePos;\n" + " uniform lowp float screenSizeMin;\n" + " uniform lowp float u_k;\n" + " uniform lowp float time;\n" + " varying lowp vec4 vVertexColor;\n" + " varying lowp vec4 rotationMat2;\n" + "void main(){\n" + "\n" + "  vec4 vertexPosition=aVertexCoord0;\n" + "vertexPosition=u_modelMatrix*vertexPosition;\n" + " lowp float phase=fract(time+aVertexCoord0.x*107.0+aVertexCoord0.y*31.0);\n" + " lowp float turn=phase*6.2831855;\n" + " lowp float sin_factor=sin(turn);\n" + " lowp float cos_factor=cos(turn);\n" + " lowp vec4 vertexColor=u_NodeColor;\n" + "vertexColor.rgb += max(0.0,(phase-0.9)*20.0);\n" + " lowp float sizeScale=abs(phase-0.5)*2.0;\n" + " lowp float pointSize=screenSizeMin * maxPixelSize;\n            " + " " +
                "  lowp float dist = length(u_EyePos-vertexPosition.xyz);\n            " +
                "    pointSize /= dist*u_k;\n            " + "   \n        " + "    \n" +
                "pointSize*=sizeScale;\n" + "vVertexColor=vertexColor;\n" +
                "rotationMat2=vec4(cos_factor,sin_factor,-sin_factor,cos_factor);\n" +
                "gl_PointSize=pointSize;\n" + "gl_Position = vertexPosition;\n" + "}\n"
    /**
     * The texture coordinate is rotated about the sprite centre by the 2x2 matrix packed in
     * rotationMat2, then tinted by the vertex color.
     */
    private val fragmentSource = "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" + "precision highp float;\n" +
            "#else\n" + "precision mediump float;\n" + "#endif\n" + "\n" +
            " uniform  sampler2D texture0;\n" + " varying lowp vec4 vVertexColor;\n" +
            " varying lowp vec4 rotationMat2;\n" + "void main(){\n" + "\n" +
            "  vec2 textureCoordinate0=gl_PointCoord;\n" +
            "textureCoordinate0=(textureCoordinate0-0.5)*mat2(rotationMat2)+0.5;\n" +
            "  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\n" +
            "pixelColor*=vVertexColor;\n" + "gl_FragColor = pixelColor;\n" + "}\n"

    init {
        drawMode = 0
    }

    override fun getFragmentSource(): String = this.fragmentSource

    override fun getVertexSource(): String = this.vertexSource

    override fun applyUniforms(viewProjectionControl: ViewProjection) {
        val transform = viewProjectionControl.camera
        val projection = viewProjectionControl.projection
        val vec = transform.eye.values
        GLES20.glUniform3fv(this.eyePosLocation, 1, vec, 0)
        // Using the smaller screen side keeps sprite size tied to the narrow dimension in both
        // orientations.
        val min = Math.min(renderer.widthPixels, renderer.heightPixels)
        GLES20.glUniform1f(this.kLocation, projection.aspect)
        GLES20.glUniform1f(this.screenSizeMinLocation, min.toFloat())
        // time repeats every 30 frames: frame 45 gives 15/30 = 0.5.
        GLES20.glUniform1f(this.timeLocation, ((renderer.frameCount % 30).toFloat()) / 30.0f)
        // The sampler reads unit 0, which getVertexCount makes active before binding the node's
        // texture.
        GLES20.glUniform1i(this.textureLocation, 0)
    }

    override fun getVertexCount(node: RenderNode): Int? {
        // A node without a texture, or without a VertexSource at frame0, is skipped by
        // returning null.
        val texture: Int = (node.texture?.getTextureId() ?: return null).toInt()
        // getOrNull gives null for an out-of-range frame0, but a non-null element of another type
        // makes the cast throw.
        val vertexSource = node.model.materials.getOrNull(node.frame0) as VertexSource?
            ?: return null
        GLES20.glUniformMatrix4fv(this.modelMatrixLocation, 1, false, node.matrix, 0)
        GLES20.glUniform4fv(this.nodeColorLocation, 1, node.color, 0)
        GLES20.glUniform1f(this.maxPixelSizeLocation, node.weight)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        vertexSource.bindPositions(this, this.vertexCoordLocation)
        // The vertex source's state is returned as the vertex count to draw.
        return vertexSource.state
    }

    override fun onProgramLinked() {
        // GL returns -1 for names that are not active in the linked program, and uniform uploads
        // to -1 are ignored.
        this.modelMatrixLocation = GLES20.glGetUniformLocation(programHandles!![0], "u_modelMatrix")
        this.nodeColorLocation = GLES20.glGetUniformLocation(programHandles!![0], "u_NodeColor")
        this.eyePosLocation = GLES20.glGetUniformLocation(programHandles!![0], "u_EyePos")
        this.maxPixelSizeLocation = GLES20.glGetUniformLocation(programHandles!![0], "maxPixelSize")
        this.screenSizeMinLocation = GLES20.glGetUniformLocation(programHandles!![0], "screenSizeMin")
        this.kLocation = GLES20.glGetUniformLocation(programHandles!![0], "u_k")
        this.timeLocation = GLES20.glGetUniformLocation(programHandles!![0], "time")
        this.textureLocation = GLES20.glGetUniformLocation(programHandles!![0], "texture0")
        this.vertexCoordLocation =
            GLES20.glGetAttribLocation(programHandles!![0], "aVertexCoord" + 0)
    }
}
