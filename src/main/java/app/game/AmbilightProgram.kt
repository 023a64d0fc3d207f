/*
 * Draws textured meshes in OpenGL ES 2.0. Each mesh is tinted by its node color, shaded by a fixed
 * light direction, spun about its local Z axis over time and faded out past a distance. The
 * constructor bakes the light vector into the vertex shader text, and onProgramLinked looks up
 * every uniform and attribute location. applyUniforms sets the per-pass eye position, fade
 * distance, view-projection and spin angle, and getVertexCount sets per-node state and returns the
 * count to draw. lastMesh is shared between those two methods so vertex attributes are rebound
 * only when the mesh changes within a pass.
 */
package app.game

import app.render.textureId
import android.opengl.GLES20
import app.render.GameRenderer
import app.render.RenderNode
import app.render.VertexSource
import app.render.BaseShaderProgram
import app.render.Vector3
import app.render.ViewProjection
import kotlin.math.PI

class AmbilightProgram (myRenderer: GameRenderer, ambilightVector: Vector3, private val ambilightColors: FloatArray) : BaseShaderProgram(myRenderer) {
    private var lightX = 0f
    private var lightY = 0f
    private var lightZ = 0f
    /**
     * Every location stays -1 until onProgramLinked fills it in, and GLES ignores uniform writes
     * to location -1.
     */
    var modelMatrixLocation: Int = -1
    var vpmLocation: Int = -1
    var nodeColorLocation: Int = -1
    var eyePosLocation: Int = -1
    var pelenaDistLocation: Int = -1
    var texture0Location: Int = -1
    var vertexCoordLocation: Int = -1
    var normalLocation: Int = -1
    var textureCoordLocation: Int = -1
    /**
     * Mesh whose attributes are currently bound; applyUniforms clears it so the first node of each
     * pass always rebinds.
     */
    var lastMesh: VertexSource? = null
    init {
        lightX = ambilightVector.x
        lightY = ambilightVector.y
        lightZ = ambilightVector.z
    }

    // The light direction is baked into the shader text once, at construction.
    private val vertexSource = "precision highp float;\n" +
                "\n" +
                "            attribute  vec4 aVertexCoord0;\n" +
                "            attribute lowp vec3 aNormal0;\n" +
                "            attribute mediump vec2 aTextureCoord0;\n" +
                " uniform  mat4 u_modelMatrix;\n" +
                " uniform  mat4 u_VPM;\n" +
                " uniform  float u_TurnZ;\n" +
                " uniform lowp vec4 u_NodeColor;\n" +
                " uniform  vec3 u_eyePos;\n" +
                " uniform  float pelenaDist;\n" +
                " varying  vec2 v_TexCoordinate0;\n" +
                " varying lowp vec4 vVertexColor;\n" +
                " const lowp vec3 AmbilightVec3 = vec3(${ambilightVector.values[0]},${ambilightVector.values[1]},${ambilightVector.values[2]});\n" +
                "void main(){\n" +
                "\n" +
                "  vec4 vertexPosition=aVertexCoord0;\n" +
                "float cosZ=cos(u_TurnZ);\n" +
                "float sinZ=sin(u_TurnZ);\n" +
                "mat2 turnMatrix = mat2(cosZ,sinZ,-sinZ,cosZ);vertexPosition.xy=turnMatrix*vertexPosition.xy;\n" +
                "vertexPosition=u_modelMatrix*vertexPosition;\n" +
                " lowp vec3 normal=aNormal0;\n" +
                " normal.xy=turnMatrix*aNormal0.xy;\n" +
                "normal=(u_modelMatrix*vec4(normal,0.0)).xyz;\n" +
                "normal=normal/length(normal);\n" +
                " lowp float ambilightPower=1.7 - length(AmbilightVec3+normal)*${1.4f / 2};\n" +
                " lowp vec4 vertexColor=u_NodeColor;\n" +
                "vertexColor.rgb*=ambilightPower;\n" +
                "vertexColor.a *= clamp(1.0 - (length(vertexPosition.xyz-u_eyePos.xyz)-pelenaDist)/(pelenaDist*0.1),0.0,1.0);\n" +
                "v_TexCoordinate0=aTextureCoord0;\n" +
                "vVertexColor=vertexColor;\n" +
                "gl_Position = u_VPM*vertexPosition;\n" +
                "}\n"

    /**
     * The vertex shader rotates position and normal by u_TurnZ, then applies the model matrix and
     * renormalizes the normal. Brightness is 1.7 - 0.7 * length(light + normal); for a unit light
     * vector, a normal pointing opposite it gives 1.7 and one pointing along it gives 0.3. Alpha
     * is kept in full up to pelenaDist from the eye and drops linearly to zero at 1.1 times it, so
     * with pelenaDist 100 a vertex 105 away gets half alpha.
     */
    override fun getVertexSource(): String {
        return vertexSource
    }

    /**
     * Multiplies the texture sample from unit 0 by the interpolated vertex color.
     */
    override fun getFragmentSource(): String {
        return "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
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
    }

    override fun applyUniforms(viewProjectionControl: ViewProjection) {
        GLES20.glUniform3fv(eyePosLocation, 1, viewProjectionControl.camera.position.values, 0)
        // Only the first element of ambilightColors is read, and it becomes the fade distance.
        GLES20.glUniform1fv(pelenaDistLocation, 1, ambilightColors, 0)
        GLES20.glUniformMatrix4fv(vpmLocation, 1, false, viewProjectionControl.matrix(), 0)
        lastMesh = null
        // The angle sweeps from 0 to 2π every 2000 ms; at 1500 ms into the cycle it is 1.5π.
        GLES20.glUniform1f(
            turnZLocation,
            ((System.currentTimeMillis() % 2000 / 1000f) * PI).toFloat()
        )
    }

    var turnZLocation = -1
    /**
     * Returns null to skip the node. Otherwise it sets the model matrix, the color, the texture on
     * unit 0 and, if needed, the attributes, then returns mesh.state.
     */
    override fun getVertexCount(node: RenderNode): Int? {

        // Nodes without a texture or a VertexSource at frame0 are skipped by returning null.
        val textureId = node.texture?.textureId?.toInt() ?: return  null
        // getOrNull makes an out-of-range frame0 skip the node instead of throwing.
        val mesh = node.model.meshes.getOrNull(node.frame0) as? VertexSource ?: return null
        GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, node.matrix, 0)
        GLES20.glUniform4fv(nodeColorLocation, 1, node.color, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(texture0Location, 0)
            if (lastMesh != mesh) {
                mesh.bindPositions(this, vertexCoordLocation)
                mesh.bindNormals(this, normalLocation)
                mesh.bindTexCoords(this, textureCoordLocation)
                lastMesh = mesh
            }
            return mesh.state
    }

    override fun onProgramLinked() {
        // programIds!! throws if the program ids are not set when this runs.
        modelMatrixLocation = GLES20.glGetUniformLocation(programIds!![0], "u_modelMatrix")
        vpmLocation = GLES20.glGetUniformLocation(programIds!![0], "u_VPM")
        nodeColorLocation = GLES20.glGetUniformLocation(programIds!![0], "u_NodeColor")
        eyePosLocation = GLES20.glGetUniformLocation(programIds!![0], "u_eyePos")
        pelenaDistLocation = GLES20.glGetUniformLocation(programIds!![0], "pelenaDist")
        texture0Location = GLES20.glGetUniformLocation(programIds!![0], "texture0")
        vertexCoordLocation = GLES20.glGetAttribLocation(programIds!![0], "aVertexCoord0")
        normalLocation = GLES20.glGetAttribLocation(programIds!![0], "aNormal0")
        textureCoordLocation = GLES20.glGetAttribLocation(programIds!![0], "aTextureCoord0")
        turnZLocation = GLES20.glGetUniformLocation(programIds!![0], "u_TurnZ")
    }

}
