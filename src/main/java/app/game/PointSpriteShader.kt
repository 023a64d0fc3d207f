/*
 * Draws textured point sprites with a GL_POINTS program. The vertex stage sizes each point from
 * the screen's short edge, the node's weight, the distance to the camera and the projection
 * aspect. The fragment stage samples the texture across gl_PointCoord. onProgramLinked caches the
 * locations of the uniforms and the attribute. applyUniforms then sets the per-frame values and
 * clears the bound-texture and mesh caches. getVertexCount runs per node: it sets the model matrix
 * and point size, and binds the texture and positions only when they differ from the last node's.
 */
package app.game

import android.opengl.GLES20
import app.render.GameRenderer
import app.render.ProjectionState
import app.render.RenderNode
import app.render.VertexSource
import app.render.BaseShaderProgram
import app.render.TransformGroup
import app.render.ViewProjection

class PointSpriteShader (myRenderer: GameRenderer) : BaseShaderProgram(myRenderer)
{
    /**
     * Locations stay -1 until onProgramLinked fills them.
     */
    var modelMatrixLocation = -1
    var textureLocation = -1
    var vertexCoordLocation = -1
    /**
     * Caches of the last bound mesh and texture id, so consecutive nodes that share them skip
     * rebinding.
     */
    var currentMesh: VertexSource? = null
    var matrixLocation = -1
    var boundTextureId = -1
    var maxPixelSizeLocation = -1
    var screenSizeMinLocation = -1
    var eyePosLocation = -1
    var kLocation = -1
    init
    {
        drawMode = GLES20.GL_POINTS
    }

    override fun getVertexSource(): String {
        return vertexShaderSource
    }

    override fun getFragmentSource(): String {
        return fragmentShaderSource

    }

    override fun applyUniforms(viewProjectionControl: ViewProjection) {
        GLES20.glUniform1i (textureLocation, 0)
        // Cleared every frame so that the frame's first node always binds its own texture and
        // mesh.
        currentMesh = null
        boundTextureId = -1
        GLES20.glUniformMatrix4fv (matrixLocation, 1, false, viewProjectionControl.matrix(), 0)

        // Screen size (short edge)
        val shortEdge = minOf (renderer.widthPixels, renderer.heightPixels)
        GLES20.glUniform1f (screenSizeMinLocation, shortEdge.toFloat())

        // Camera position
        GLES20.glUniform3fv (eyePosLocation, 1, viewProjectionControl.camera.offset.values, 0)

        // The projection aspect goes to u_k, which divides the point size in the vertex shader.
        GLES20.glUniform1f (kLocation, viewProjectionControl.projection.aspect)

    }

    override fun onProgramLinked() {
        // The first entry of programIds is the linked program that the locations are read from.
        val ids=programIds as IntArray
        modelMatrixLocation = GLES20.glGetUniformLocation (ids[0], "u_modelMatrix")
        textureLocation = GLES20.glGetUniformLocation (ids[0], "texture0")
        vertexCoordLocation = GLES20.glGetAttribLocation (ids[0], "aVertexCoord0")
        matrixLocation = GLES20.glGetUniformLocation (ids[0], "u_VPM")
        maxPixelSizeLocation = GLES20.glGetUniformLocation (ids[0], "maxPixelSize")
        screenSizeMinLocation = GLES20.glGetUniformLocation (ids[0], "screenSizeMin")
        eyePosLocation = GLES20.glGetUniformLocation (ids[0], "u_EyePos")
        kLocation = GLES20.glGetUniformLocation (ids[0], "u_k")

    }

    /**
     * Returns null, and so draws nothing for the node, when it has no texture, the texture has no
     * id, or frame0 is out of range (getOrNull). Otherwise it returns mesh.state as the vertex
     * count.
     */
    override fun getVertexCount(node: RenderNode): Int? {

        // Texture
        val texture = node.texture?:return null
        val textureId=texture.getTextureId()?:return null
        val textureIdInt=textureId.toInt()



        // Geometry of the node's current frame
        val frameIndex= node.frame0
        val frame= node.model.frames.getOrNull(frameIndex)
        val mesh = frame as VertexSource? ?:return null


        GLES20.glUniformMatrix4fv (modelMatrixLocation, 1, false, node.matrix, 0)

        // Texture activation
        if (boundTextureId!=textureIdInt)
        {
            GLES20.glActiveTexture (GLES20.GL_TEXTURE0)
            GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, textureIdInt)
            boundTextureId=textureIdInt
        }

        // Geometry reconfiguration
        if (currentMesh !== mesh)
        {
            mesh.bindPositions (this, vertexCoordLocation)
            currentMesh = mesh
        }

        // The node's weight sets the point's size factor.
        GLES20.glUniform1f (maxPixelSizeLocation, node.weight)


        return mesh.state
    }

    /**
     * Point size is screenSizeMin × maxPixelSize / (distance × u_k). For example, a 1080 short
     * edge, weight 0.05, distance 10 and aspect 1.5 give 54 / 15 = 3.6 pixels.
     */
    val vertexShaderSource =
        """precision highp float;

            attribute  vec4 aVertexCoord0;
 uniform  mat4 u_modelMatrix;
 uniform  mat4 u_VPM;
 uniform lowp float maxPixelSize;
 uniform highp float screenSizeMin;
 uniform highp vec3 u_EyePos;
 uniform lowp float u_k;
void main(){

  vec4 vertexPosition=aVertexCoord0;
vertexPosition=u_modelMatrix*vertexPosition;
gl_Position = u_VPM*vertexPosition;
 highp float pointSize=screenSizeMin * maxPixelSize;
 highp float dist = length(u_EyePos-vertexPosition.xyz);
  pointSize /= dist*u_k;
gl_PointSize=pointSize;
}
"""

    /**
     * Texels with alpha below 0.3 are discarded rather than blended, which cuts each point to its
     * texture's opaque shape.
     */
    val fragmentShaderSource =
        """#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

 uniform  sampler2D texture0;
void main(){

 mediump vec2 textureCoordinate0=gl_PointCoord;
  vec4 pixelColor=texture2D(texture0, textureCoordinate0);
if(pixelColor.a<0.3){discard;};gl_FragColor = pixelColor;
}
"""

}
