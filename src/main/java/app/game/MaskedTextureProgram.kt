/*
 * Draws a mesh whose texture coordinates come from its world-space xy position rather than from
 * vertex attributes. It blends two textures by a mask and takes alpha from a fourth texture.
 * applyUniforms ties the four samplers to texture units 0 to 3 and sets the view-projection.
 * getVertexCount binds one node's four textures to those same units, sets its model matrix and
 * binds positions only when the mesh changes. Nodes missing the main texture, the mesh or any of
 * the three extra textures are skipped.
 */
package app.game

import app.render.textureId
import android.opengl.GLES20
import app.render.DrawMode
import app.render.GameRenderer
import app.render.GlTexture
import app.render.RenderNode
import app.render.VertexSource
import app.render.BaseShaderProgram
import app.render.ViewProjection

class MaskedTextureProgram(myRenderer: GameRenderer) : BaseShaderProgram(myRenderer) {
    var modelMatrixLocation: Int = -1
    var texture0Location: Int = -1
    var texture1Location: Int = -1
    var texture2Location: Int = -1
    var texture3Location: Int = -1

    var vertexCoordLocation: Int = -1
    private var lastMesh: VertexSource? = null
    var vpmLocation: Int = -1

    /**
     * Texture coordinates are world xy divided by a scale. There is one texture0 span per 5 units
     * and one texture2 and texture3 span per 2 units. The mask uses xy/40 + 0.5, so world x from
     * -20 to 20 covers mask coordinates 0 to 1.
     */
    override fun getVertexSource(): String {
        return """
            precision highp float;

            attribute  vec4 aVertexCoord0;
 uniform  mat4 u_VPM;
 uniform  mat4 u_modelMatrix;
 varying  vec2 v_TexCoordinate0;
 varying  vec2 v_TexCoordinate1;
 varying  vec2 v_TexCoordinate2;
 varying  vec2 v_TexCoordinate3;
void main(){

  vec4 vertexPosition=aVertexCoord0;
vertexPosition=u_modelMatrix*vertexPosition;
v_TexCoordinate0=vertexPosition.xy/5.0;
v_TexCoordinate1=(vertexPosition.xy/40.0)  + 0.5;
v_TexCoordinate2=vertexPosition.xy/2.0;
v_TexCoordinate3=vertexPosition.xy/2.0;
gl_Position = u_VPM*vertexPosition;
}

        """
    }

    /**
     * mask.r picks between texture0 and texture2, so a value of 0.25 gives 75% texture0 and 25%
     * texture2. The result's alpha is then scaled by texture3's red channel.
     */
    override fun getFragmentSource(): String {
        return """
precision mediump float;


 uniform  sampler2D texture0;
 uniform  sampler2D texture1;
 uniform  sampler2D texture2;
 uniform  sampler2D texture3;
 varying  vec2 v_TexCoordinate0;
 varying  vec2 v_TexCoordinate1;
 varying  vec2 v_TexCoordinate2;
 varying  vec2 v_TexCoordinate3;
void main(){

 lowp vec4 pixelColor=texture2D(texture0, v_TexCoordinate0);
 lowp vec4 maskPixel_1=texture2D(texture1, v_TexCoordinate1 );
 lowp vec4 pixelColor2=texture2D(texture2, v_TexCoordinate2);
 lowp vec4 pixelColor3=texture2D(texture3, v_TexCoordinate3);
pixelColor=mix(pixelColor,pixelColor2,maskPixel_1.r);
pixelColor.a*=pixelColor3.r;
gl_FragColor = pixelColor;
}

            

        """
    }

    override fun applyUniforms(viewProjectionControl: ViewProjection) {
        // Units 0 to 3 here must match the glActiveTexture units used in getVertexCount.
        GLES20.glUniform1i(texture0Location, 0)
        GLES20.glUniform1i(texture1Location, 1)
        GLES20.glUniform1i(texture2Location, 2)
        GLES20.glUniform1i(texture3Location, 3)
        lastMesh = null
        GLES20.glUniformMatrix4fv(vpmLocation, 1, false, viewProjectionControl.matrix(), 0)
    }

    override fun getVertexCount(node: RenderNode): Int? {
        val textureId0 = node.texture?.textureId ?: return null
        val mesh = node.model.meshes.getOrNull(node.frame0) as? VertexSource ?: return null
        // The extra textures come from the node's ExtraTextures entry as an array. A failed cast
        // or a null entry skips the node, but an array shorter than three throws.
        val textureId1 = (node.getExtra(DrawMode.ExtraTextures) as? Array<GlTexture?>)?.get(0)?.textureId ?: return null
        val textureId2 = (node.getExtra(DrawMode.ExtraTextures) as? Array<GlTexture?>)?.get(1)?.textureId ?: return null
        val textureId3 = (node.getExtra(DrawMode.ExtraTextures) as? Array<GlTexture?>)?.get(2)?.textureId ?: return null
        GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, node.matrix, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId1)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId2)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId3)

        // Only positions are bound because the shader reads no other attribute.
        if (lastMesh != mesh) {
            mesh.bindPositions(this, vertexCoordLocation)
            lastMesh = mesh
        }
        return mesh.state
    }

    override fun onProgramLinked() {
        vpmLocation = GLES20.glGetUniformLocation(programIds!![0], "u_VPM")
        modelMatrixLocation = GLES20.glGetUniformLocation(programIds!![0], "u_modelMatrix")
        texture0Location = GLES20.glGetUniformLocation(programIds!![0], "texture0")
        texture1Location = GLES20.glGetUniformLocation(programIds!![0], "texture1")
        texture2Location = GLES20.glGetUniformLocation(programIds!![0], "texture2")
        texture3Location = GLES20.glGetUniformLocation(programIds!![0], "texture3")
        vertexCoordLocation = GLES20.glGetAttribLocation(programIds!![0], "aVertexCoord0")
    }


}
