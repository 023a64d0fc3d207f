/*
 * A variant of the ambilight tint that also adds per-node lights, built on ViewProjectionProgram,
 * which handles the shared uniforms and supplies the count. For each light index, a declaration
 * chunk and a shading chunk come from ProcessorFunction(7) and ProcessorFunction(8) and are
 * spliced into the vertex source. getVertexCount binds normals and each light's two uniform
 * vectors, then defers to the base class.
 */
package app.render

import android.opengl.GLES20
import functions.ProcessorFunction

class VertexLightShader(myRenderer: GameRenderer, viewVector: Vector3) : ViewProjectionProgram(myRenderer) {
    /**
     * Sets both how many source chunks are generated and the size of the location arrays, so the
     * two always agree.
     */
    val lightCount = 1
    /**
     * With unit vectors, power = 1.6 - length(V+N)*0.6: a normal opposite V gives 1.6, one equal
     * to V gives 0.4.
     */
    val vertexShaderSource =
        "precision highp float;\n" +
                "\n" +
                "            attribute  vec4 aVertexCoord0;\n" +
                "            attribute lowp vec3 aNormal0;\n" +
                "            attribute mediump vec2 aTextureCoord0;\n" +
                " uniform  mat4 u_modelMatrix;\n" +
                " uniform  mat4 u_VPM;\n" +
                " uniform lowp vec4 u_NodeColor;\n" +
            (0 until lightCount).joinToString("", transform = { ProcessorFunction(7)(it) as String }) +
                " varying  vec2 v_TexCoordinate0;\n" +
                " varying lowp vec4 vVertexColor;\n" +
                " const lowp vec3 " + "AmbilightVec3 = vec3(" + viewVector.values[0] + "," + viewVector.values[1] + "," + viewVector.values[2] + ");\n" +
            "void main(){\n" +
                "\n" +
                "  vec4 vertexPosition=aVertexCoord0;\n" +
                "vertexPosition=u_modelMatrix*vertexPosition;\n" +
                " lowp vec3 normal=aNormal0;\n" +
                "normal=(u_modelMatrix*vec4(normal,0.0)).xyz;" + "normal=normal/length(normal);\n" +
                " lowp float ambilightPower=" + (1f + 0.6f).toString() + " - length(AmbilightVec3+normal)*" + (0.6f * 2 / 2).toString() + ";\n" +
                " lowp vec4 vertexColor=u_NodeColor;\n" +
                "vertexColor.rgb*=ambilightPower;\n" +
            (0 until lightCount).joinToString("", transform = { ProcessorFunction(8)(it) as String }) +
                "\n" +
                "v_TexCoordinate0=aTextureCoord0;\n" +
                "vVertexColor=vertexColor;\n" +
                "gl_Position = u_VPM*vertexPosition;\n" +
            "}\n"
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
    var normalLoc = -1
    /**
     * Eight zeros are used whenever a node has no light array at an index.
     */
    val defaultLight = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
    val spotColorLocs = IntArray(lightCount)
    val spotDistLocs = IntArray(lightCount)


    override fun getVertexSource(): String = vertexShaderSource

    override fun getFragmentSource(): String = fragmentShaderSource

    override fun getVertexCount(node: RenderNode): Int? {
        val material = node.model.meshes.getOrNull(node.frame0) as VertexSource? ?: return null
        // Normals are bound for every node; there is no identity cache as in the ambilight shader.
        material.bindNormals(this, normalLoc)
        repeat(lightCount) { i ->
            // Each light is 8 floats: position/distance first, then RGBA.
            val light: FloatArray = (node.lights?.getOrNull(i) as FloatArray?) ?: defaultLight
            // Floats 0 to 3 go to the xyzDist uniform, and the same array from offset 4 goes to
            // RGBA.
            GLES20.glUniform4fv(spotDistLocs[i], 1, light, 0)
            GLES20.glUniform4fv(spotColorLocs[i], 1, light, 4)
        }
        // The base class sets the remaining per-node state and supplies the returned value.
        return super.getVertexCount(node)
    }

    override fun onProgramLinked() {
        // The base class caches its own locations first, then this class adds the normal and light
        // locations.
        super.onProgramLinked()
        normalLoc = GLES20.glGetAttribLocation((programIds as IntArray)[0], "aNormal0")
        repeat(lightCount) { i ->
            spotColorLocs[i] = GLES20.glGetUniformLocation((programIds as IntArray)[0], "vertexSpotLight_RGBA$i")
            spotDistLocs[i] = GLES20.glGetUniformLocation((programIds as IntArray)[0], "vertexSpotLight_xyzDist$i")
        }
    }
}
