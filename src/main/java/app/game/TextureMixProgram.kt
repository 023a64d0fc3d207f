/*
 * Draws textured nodes with a GLES 2.0 shader that blends two tiling textures through a large
 * mask. onProgramLinked caches uniform and attribute locations, applyUniforms sets the samplers
 * and view-projection once per pass, and getVertexCount then binds each node's three textures, its
 * model matrix and, when it changes, its vertex positions. Texture coordinates come from the
 * vertex position after the model matrix, so the pattern stays fixed in that space instead of
 * following each mesh's own coordinates.
 */
package app.game

import app.render.textureId
import app.render.GameRenderer
import app.render.GlTexture
import app.render.RenderNode
import app.render.VertexSource
import app.render.BaseShaderProgram
import app.render.ViewProjection
import android.opengl.GLES20
import app.render.DrawMode

class TextureMixProgram(myRenderer: GameRenderer) : BaseShaderProgram(myRenderer) {

    private var vpmLocation: Int = -1
    private var modelMatrixLocation: Int = -1
    private var texture0Location: Int = -1
    private var texture1Location: Int = -1
    private var texture2Location: Int = -1
    private var coordLocation: Int = -1
    private var currentMesh: VertexSource? = null

    override fun getVertexSource(): String = vertexSource
    /**
     * A vertex at x = 10 samples texture0 at u = 2 (repeating every 5 units), texture2 at u = 5
     * (every 2 units) and the mask at 0.75; the +0.5 centres the 40-unit mask on the origin,
     * covering -20..20.
     */
    private val vertexSource: String =
            ("""
            precision highp float;

            attribute  vec4 aVertexCoord0;
 uniform  mat4 u_VPM;
 uniform  mat4 u_modelMatrix;
 varying  vec2 v_TexCoordinate0;
 varying  vec2 v_TexCoordinate1;
 varying  vec2 v_TexCoordinate2;
void main(){

  vec4 vertexPosition=aVertexCoord0;
vertexPosition=u_modelMatrix*vertexPosition;
v_TexCoordinate0=vertexPosition.xy/5.0;
v_TexCoordinate1=(vertexPosition.xy/40.0)  + 0.5;
v_TexCoordinate2=vertexPosition.xy/2.0;
gl_Position = u_VPM*vertexPosition;
}

        """)


    override fun getFragmentSource(): String = fragmentSource
    /**
     * The mask's red channel is the blend weight: 0 shows texture0, 1 shows texture2, and values
     * between mix them linearly.
     */
    private val fragmentSource: String =
            ("""
precision mediump float;


 uniform  sampler2D texture0;
 uniform  sampler2D texture1;
 uniform  sampler2D texture2;
 varying  vec2 v_TexCoordinate0;
 varying  vec2 v_TexCoordinate1;
 varying  vec2 v_TexCoordinate2;
void main(){

 lowp vec4 pixelColor=texture2D(texture0, v_TexCoordinate0);
 lowp vec4 maskPixel_1=texture2D(texture1, v_TexCoordinate1 );
 lowp vec4 pixelColor2=texture2D(texture2, v_TexCoordinate2);
pixelColor=mix(pixelColor,pixelColor2,maskPixel_1.r);
gl_FragColor = pixelColor;
}

            

        """)

    override fun applyUniforms(viewProjectionControl: ViewProjection) {
        // Sampler uniforms point at units 0, 1 and 2, matching the units getVertexCount binds for
        // each node.
        GLES20.glUniform1i(texture0Location, 0)
        GLES20.glUniform1i(texture1Location, 1)
        GLES20.glUniform1i(texture2Location, 2)
        // Clearing the cached mesh makes the first node of the pass rebind its positions to this
        // program's attribute.
        currentMesh = null
        GLES20.glUniformMatrix4fv(vpmLocation, 1, false, viewProjectionControl.matrix(), 0)
    }

    override fun getVertexCount(node: RenderNode): Int? {
        // All lookups happen before any GL call, so a node that lacks a texture, an id, a mesh
        // frame or either extra texture returns null and leaves GL state unchanged.
        val texture = node.texture ?: return null
        val textureId = texture.textureId?.toInt() ?: return null

        val meshes = node.model.meshes
        val mesh = meshes.getOrNull(node.frame0) as VertexSource? ?: return null

        // ExtraTextures holds the mask at index 0 and the second colour texture at index 1.
        val maskTexture = (node.getExtra(DrawMode.ExtraTextures) as? Array<GlTexture?>)?.get(0)
                ?: return null
        val maskTextureId = maskTexture.textureId?.toInt() ?: return null
        val secondTexture = (node.getExtra(DrawMode.ExtraTextures) as? Array<GlTexture?>)?.get(1)
                ?: return null
        val secondTextureId = secondTexture.textureId?.toInt() ?: return null

        GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, node.matrix, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId)


        // GL_TEXTURE1 + 1 is GL_TEXTURE2, because the texture unit constants are consecutive.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + 1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTextureId)

        // Consecutive nodes that share a mesh skip rebinding their positions.
        if (currentMesh != mesh) {
            mesh.bindPositions(this, coordLocation)
            currentMesh = mesh
        }
        return mesh.state
    }

    override fun onProgramLinked() {
        // Must run before drawing; until then every location is -1, and GL ignores glUniform calls
        // at that location.
        vpmLocation = GLES20.glGetUniformLocation(programIds!![0], "u_VPM")
        modelMatrixLocation = GLES20.glGetUniformLocation(programIds!![0], "u_modelMatrix")
        texture0Location = GLES20.glGetUniformLocation(programIds!![0], "texture0")
        texture1Location = GLES20.glGetUniformLocation(programIds!![0], "texture1")
        texture2Location = GLES20.glGetUniformLocation(programIds!![0], "texture2")
        coordLocation = GLES20.glGetAttribLocation(programIds!![0], "aVertexCoord0")
    }
}
