/*
 * A GLES 2.0 program that tints textured nodes by how their normals face a fixed direction baked
 * into the shader, blends positions between two mesh frames, and fades alpha beyond a distance
 * from the eye. onProgramLinked caches the uniform and attribute locations; applyUniforms sets the
 * per-frame camera uniforms and clears the attribute cache; getVertexCount then sets per-node
 * uniforms, binds the node's frame meshes and returns the mesh state. applyUniforms has to run
 * before the nodes of a frame so the right program is in use and stale bindings are not reused.
 */
package app.render

import android.opengl.GLES20

class AmbilightShader(myRenderer: GameRenderer, viewVector: Vector3, val distances: FloatArray) : BaseShaderProgram(myRenderer) {
    /**
     * The view vector is written into the source as a constant, so a different vector needs a new
     * program. With unit vectors, power = 1.7 - length(V+N)*0.7: a normal opposite V gives 1.7,
     * one equal to V gives 0.3. Alpha stays 1 up to pelenaDist and falls to 0 over the next tenth:
     * with pelenaDist 100, a vertex 105 away gets 0.5, one 110 away gets 0. subframe1Progress 0
     * gives frame 0's position, 1 gives frame 1's.
     */
    val vertexShaderSource =
        "precision highp float;\n" +
                "\n" +
                "            attribute  vec4 aVertexCoord0;\n" +
                "            attribute  vec4 aVertexCoord1;\n" +
                "            attribute lowp vec3 aNormal0;\n" +
                "            attribute mediump vec2 aTextureCoord0;\n" +
                " uniform  mat4 u_modelMatrix;\n" +
                " uniform  mat4 u_VPM;\n" +
                " uniform lowp vec4 u_NodeColor;\n" +
                " uniform  vec3 u_eyePos;\n" +
                " uniform  float pelenaDist;\n" +
                " uniform lowp float subframe1Progress;\n" +
                " varying  vec2 v_TexCoordinate0;\n" +
                " varying lowp vec4 vVertexColor;\n" +
                " const lowp vec3 " + "AmbilightVec3 = vec3(" + viewVector.values[0] + "," + viewVector.values[1] + "," + viewVector.values[2] + ");\n" +
            "void main(){\n" +
                "\n" +
                "  vec4 vertexPosition=aVertexCoord0;\n" +
                "vertexPosition+=(aVertexCoord1-vertexPosition)*subframe1Progress;\n" +
                "vertexPosition=u_modelMatrix*vertexPosition;\n" +
                " lowp vec3 normal=aNormal0;\n" +
                "normal=(u_modelMatrix*vec4(normal,0.0)).xyz;\n" +
                "normal=normal/length(normal);\n" +
                " lowp float ambilightPower=" + (1.7f).toString() + " - length(AmbilightVec3+normal)*" + (1.4f / 2).toString() + ";\n" +
                " lowp vec4 vertexColor=u_NodeColor;\n" +
                "vertexColor.rgb*=ambilightPower;\n" +
                "vertexColor.a *= clamp(1.0 - (length(vertexPosition.xyz-u_eyePos.xyz)-pelenaDist)/(pelenaDist*0.1),0.0,1.0);\n" +
                "v_TexCoordinate0=aTextureCoord0;\n" +
                "vVertexColor=vertexColor;\n" +
                "gl_Position = u_VPM*vertexPosition;\n" +
            "}\n"
    /**
     * Each pixel is the texture sample multiplied by the interpolated vertex color.
     */
    val fragmentShaderSource =
        "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
                "precision highp float;\n" +
                "#else\n" +
                "precision mediump float;\n" +
                "#endif\n" +
                "\n" +
                " uniform  sampler2D texture0;\n" +
                " varying  vec2 v_TexCoordinate0;\n" +
                " varying lowp vec4 vVertexColor;\n" +
            "void main(){\n" +
                "\n" +
                " mediump vec2 textureCoordinate0=v_TexCoordinate0;\n" +
                "  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\n" +
                "pixelColor*=vVertexColor;\n" +
                "gl_FragColor = pixelColor;\n" +
            "}\n"
    /**
     * All locations stay -1 until onProgramLinked; GL ignores uniform writes to location -1.
     */
    var modelMatrixLoc = -1
    var viewProjectionLoc = -1
    var nodeColorLoc = -1
    var eyePosLoc = -1
    var pelenaDistLoc = -1
    var textureLoc = -1
    var vertexCoordLoc = -1
    var normalLoc = -1
    var textureCoordLoc = -1
    var subframeLoc = -1
    var vertexCoord1Loc = -1
    /**
     * The last meshes bound to each position attribute, compared by identity so consecutive nodes
     * sharing a mesh skip rebinding.
     */
    var lastMaterial: VertexSource? = null
    var lastSecondMaterial: VertexSource? = null

    override fun getVertexSource(): String = vertexShaderSource

    override fun getFragmentSource(): String = fragmentShaderSource

    override fun applyUniforms(viewProjectionControl: ViewProjection) {
        GLES20.glUseProgram((programIds as IntArray)[0])
        GLES20.glUniform3fv(eyePosLoc, 1, viewProjectionControl.camera.offset.values, 0)
        // Only the first value of distances is read, as pelenaDist.
        GLES20.glUniform1fv(pelenaDistLoc, 1, distances, 0)
        GLES20.glUniformMatrix4fv(viewProjectionLoc, 1, false, viewProjectionControl.matrix(), 0)
        // Cleared here because attribute bindings from an earlier frame or program can't be
        // trusted.
        lastMaterial = null
        lastSecondMaterial = null
    }

    override fun getVertexCount(node: RenderNode): Int? {
        // A node without a texture, a texture id or a frame0 mesh yields null before any uniform
        // is set.
        val texture = node.texture ?: return null
        val textureId = texture.getTextureId() ?: return null
        val material = node.model.meshes.getOrNull(node.frame0) as VertexSource? ?: return null
        GLES20.glUniformMatrix4fv(modelMatrixLoc, 1, false, node.matrix, 0)
        GLES20.glUniform4fv(nodeColorLoc, 1, node.color, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId.toInt())
        GLES20.glUniform1i(textureLoc, 0)
        // Positions, normals and texture coordinates are rebound only when frame0's mesh changes.
        if (lastMaterial !== material) {
            material.bindPositions(this, vertexCoordLoc)
            material.bindNormals(this, normalLoc)
            material.bindTexCoords(this, textureCoordLoc)
            lastMaterial = material
        }
        GLES20.glUniform1f(subframeLoc, node.progress)
        // A missing frame1 mesh yields null even though frame0's uniforms and attributes were
        // already set.
        val secondMaterial = node.model.meshes.getOrNull(node.frame1) as VertexSource? ?: return null
        if (lastSecondMaterial !== secondMaterial) {
            secondMaterial.bindPositions(this, vertexCoord1Loc)
            lastSecondMaterial = secondMaterial
        }
        // The returned value is the frame0 mesh's state, not anything read from frame1.
        return material.state
    }

    override fun onProgramLinked() {
        modelMatrixLoc = GLES20.glGetUniformLocation((programIds as IntArray)[0], "u_modelMatrix")
        viewProjectionLoc = GLES20.glGetUniformLocation((programIds as IntArray)[0], "u_VPM")
        nodeColorLoc = GLES20.glGetUniformLocation((programIds as IntArray)[0], "u_NodeColor")
        eyePosLoc = GLES20.glGetUniformLocation((programIds as IntArray)[0], "u_eyePos")
        pelenaDistLoc = GLES20.glGetUniformLocation((programIds as IntArray)[0], "pelenaDist")
        textureLoc = GLES20.glGetUniformLocation((programIds as IntArray)[0], "texture0")
        vertexCoordLoc = GLES20.glGetAttribLocation((programIds as IntArray)[0], "aVertexCoord0")
        normalLoc = GLES20.glGetAttribLocation((programIds as IntArray)[0], "aNormal0")
        textureCoordLoc = GLES20.glGetAttribLocation((programIds as IntArray)[0], "aTextureCoord0")
        subframeLoc = GLES20.glGetUniformLocation((programIds as IntArray)[0], "subframe1Progress")
        vertexCoord1Loc = GLES20.glGetAttribLocation((programIds as IntArray)[0], "aVertexCoord1")
    }
}
