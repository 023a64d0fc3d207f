/*
 * Draws a sky mesh tinted by the node color, with texture coordinates blended by node.progress
 * between aTextureCoord0 and the texture coordinates of the mesh at frame1. Positions pass through
 * the model matrix only, with no view-projection applied. To its ShaderProgram base this class
 * adds the frame1 texture coordinate attribute, the progress uniform and the color uniform,
 * looking them up after the base's own locations.
 */
package app.game

import android.opengl.GLES20
import app.render.GameRenderer
import app.render.RenderNode
import app.render.VertexSource
import app.render.ShaderProgram
import app.render.ViewProjection

class SkyInterpolateProgram(myRenderer: GameRenderer) : ShaderProgram(myRenderer, 1) {
    var subframeLocation: Int = -1
    var skyColorLocation: Int = -1
    var textureCoord1Location: Int = -1
    private var lastMesh: VertexSource? = null

    private val vertexSource2 = """precision highp float;

            attribute  vec4 aVertexCoord0;
            attribute mediump vec2 aTextureCoord0;
            attribute  mediump vec2 aTextureCoord1;
 uniform  mat4 u_modelMatrix;
 uniform lowp float subframe1Progress;
 varying lowp vec4 vVertexColor;
 varying  vec2 v_TexCoordinate0;
void main(){

  vec4 vertexPosition=aVertexCoord0;
vertexPosition=u_modelMatrix*vertexPosition;
v_TexCoordinate0 = aTextureCoord0 + (aTextureCoord1-aTextureCoord0)*subframe1Progress;
gl_Position = vertexPosition;
}
"""

    private val fragmentSource2 = """#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

 uniform  sampler2D texture0;
 uniform  vec4 u_skyColor;
 varying  vec2 v_TexCoordinate0;
void main(){

 mediump vec2 textureCoordinate0=v_TexCoordinate0;
  vec4 pixelColor=texture2D(texture0, textureCoordinate0)*u_skyColor;
gl_FragColor = pixelColor;
}
"""

    /**
     * With progress 0.25, a coordinate moving from 0.0 to 0.4 samples at 0.1.
     */
    override fun getVertexSource(): String  = vertexSource2


    override fun getFragmentSource(): String = fragmentSource2


    override fun applyUniforms(viewProjectionControl: ViewProjection) {
        super.applyUniforms(viewProjectionControl)
        lastMesh = null
    }

    override fun getVertexCount(node: RenderNode): Int? {
        // Color and progress are set before the mesh lookup, so they are written even for a node
        // that is then skipped.
        GLES20.glUniform4fv(skyColorLocation, 1, node.color, 0)
        GLES20.glUniform1f(subframeLocation, node.progress)
        val mesh = node.model.meshes.getOrNull(node.frame1) as? VertexSource ?: return null

            // lastMesh tracks the frame1 mesh, so frame1 coordinates are rebound only when that
            // mesh changes.
            if (lastMesh != mesh) {
                mesh.bindTexCoords(this, textureCoord1Location)
                lastMesh = mesh
            }
            return super.getVertexCount(node)
    }

    override fun onProgramLinked() {
        super.onProgramLinked()
        subframeLocation = GLES20.glGetUniformLocation(programIds!![0], "subframe1Progress")
        textureCoord1Location = GLES20.glGetAttribLocation(programIds!![0], "aTextureCoord1")
        skyColorLocation = GLES20.glGetUniformLocation(programIds!![0], "u_skyColor")
    }
}
