/*
 * A GLES 2.0 shader program that draws textured nodes with a rippling water effect. The vertex
 * shader offsets positions by a camera-snapped moveVec, and the fragment shader samples the tiled
 * texture with a sine wobble plus one radial wave per drop entry. It also fades alpha with
 * distance from the eye. onProgramLinked caches every uniform location, including one per drop.
 * applyUniforms sets the per-pass values and resets the binding cache, and getVertexCount binds
 * each node's matrix, texture and vertex source.
 */
package app.render

import android.opengl.GLES20
import functions.ProcessorFunction
import kotlin.math.PI
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.roundToInt

class WaveShader (myRenderer: GameRenderer, private val pelena_distances: FloatArray,  private val time: FloatArray,
                  private val drops_xy_power: Array<List<FloatArray>>
) : BaseShaderProgram(myRenderer) {

    private var model_matrix_index = -1
    private var viewproj_index = -1
    private var texture0_index = -1
    private var aVertexCoord0_index = -1
    private var move_index = -1
    private var time_index = -1
    private var pelenaDist_index = -1
    private var eye_index = -1
    private var lastBoundTextureToUse = -1
    private var mCurrentMaterial: VertexSource? = null
    /**
     * roundToInt turns 3.1830988 into 3, so the tile size is about 18.85 world units.
     */
    private val TEXTURE_SIZE = 3.1830988f.roundToInt() * 6.2831855f

    private val reusableMovePos = floatArrayOf(0f, 0f)

    /**
     * Holds one uniform location per drop, named drop_xy_power0, drop_xy_power1 and so on, filled
     * in onProgramLinked.
     */
    private val drops_xy_power_index = IntArray(min(drops_xy_power.size, drops_xy_power.size))
    private val vertex = """precision highp float;

 attribute  vec4 aVertexCoord0;
 uniform  mat4 u_modelMatrix;
 uniform  mat4 u_VPM;
 uniform  vec2 moveVec;
 varying  vec2 vPosition;
 varying  vec2 vPositionReal;
void main(){
 vec4 vertexPosition=u_modelMatrix*aVertexCoord0;
vPosition=vertexPosition.xy-moveVec;
vPositionReal=vertexPosition.xy;
gl_Position = u_VPM*vertexPosition;
}
"""

    /**
     * The per-drop declarations and texture-coordinate offset terms are text produced by
     * ProcessorFunction(9) and ProcessorFunction(10) for each index. Each drop pushes pixels
     * outward with an amplitude that falls linearly to zero at distance 12. Alpha is 1 within
     * pelenaDist of the eye and fades to 0 at 1.5 times pelenaDist.
     */
    private val fragment =
"""#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

 uniform  sampler2D texture0;
 uniform  float time;
 uniform  float pelenaDist;
 uniform  vec3 u_eyePos;
""" + (0..drops_xy_power.size - 1).joinToString("", transform = { ProcessorFunction(9)(it) as String }) + """ varying  vec2 vPosition;
 varying  vec2 vPositionReal;
vec2 wave(vec2 vPosition,vec3 xy_power){vec2 drop = vPosition-xy_power.xy;
float dropLength=length(drop);
return drop/dropLength*max(0.0,${17f-5f}-dropLength)*xy_power.z*0.02*sin(time*5.0-dropLength*${2f*PI/.5f});
}
void main(){
vec4 pixelColor = texture2D(texture0, vPosition/$TEXTURE_SIZE +(${0.01f}*sin(time+vPosition.x/${1f}))""" +
                (0..drops_xy_power.size - 1).joinToString("", transform = { ProcessorFunction(10)(it) as String }) + ");\n" +
"pixelColor.a *= clamp(1.0 - (length(vPositionReal.xy-u_eyePos.xy)-pelenaDist)/(pelenaDist*0.5),0.0,1.0);\ngl_FragColor=pixelColor;\n}\n"

    override fun getVertexSource(): String = vertex
    override fun getFragmentSource(): String = fragment
    /**
     * Returns null, so nothing is drawn, when the node has no texture, no texture id, or no
     * VertexSource frame. The texture and material are rebound only when they change from the
     * previous node.
     */
    override fun getVertexCount(node: RenderNode): Int? {
        val texture = node.texture ?: return null
        // Nodes without a texture id or VertexSource frame return null before any GL state
        // changes.
        val boundTexture = texture.getTextureId()?.toInt() ?: return null
        val shader =
            (node.model.frames.getOrNull(node.frame0) as VertexSource?)
                ?: return null
        GLES20.glUniformMatrix4fv(model_matrix_index, 1, false, node.matrix, 0)
        if (lastBoundTextureToUse != boundTexture) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, boundTexture)
            lastBoundTextureToUse = boundTexture
        }
        // The vertex source is rebound only when it differs from the previous node's, which saves
        // attribute setup on runs of nodes that share one.
        if (mCurrentMaterial != shader) {
            shader.bindPositions(this, aVertexCoord0_index)
            mCurrentMaterial = shader
        }
        return shader.state
    }

    override fun applyUniforms(viewProjectionControl: ViewProjection) {
        GLES20.glUniform1i(texture0_index, 0)
        GLES20.glUniformMatrix4fv(
            viewproj_index,
            1,
            false,
            viewProjectionControl.matrix(),
            0
        )
        // Clearing the caches forces the first node of the pass to rebind its texture and vertex
        // source.
        mCurrentMaterial = null
        lastBoundTextureToUse = -1
        val transformGroup = viewProjectionControl.camera as TransformGroup
        val pos = transformGroup.position.values[0]
        // Snaps the camera position down to a multiple of the tile size, for example x = 40 gives
        // floor(40 / 18.85) * 18.85 ≈ 37.70. The subtraction in the shader then keeps texture
        // coordinates small without a visible seam.
        reusableMovePos[0] = (floor(pos / TEXTURE_SIZE) * TEXTURE_SIZE)
        reusableMovePos[1] =
            floor(transformGroup.position.values[1] / TEXTURE_SIZE) * TEXTURE_SIZE
        GLES20.glUniform2fv(move_index, 1, reusableMovePos, 0)
        GLES20.glUniform1fv(time_index, 1, time, 0)
        GLES20.glUniform3fv(eye_index, 1, transformGroup.position.values, 0)
        GLES20.glUniform1fv(pelenaDist_index, 1, pelena_distances, 0)

        for (idx in drops_xy_power_index.indices) {
            val xy_power = drops_xy_power[0]
            // Drop strength decays by 1% per call, so a strength of 1 falls to about 0.37 after
            // 100 calls.
            xy_power[idx][2] *= 0.99f

            // Drop positions are shifted by moveVec so they are in the same space as vPosition in
            // the fragment shader.
            GLES20.glUniform3fv(
                drops_xy_power_index[idx], 1, floatArrayOf(
                    xy_power[idx][0]-reusableMovePos[0], xy_power[idx][1]-reusableMovePos[1],
                    xy_power[idx][2]
                ), 0
            )

        }
    }

    override fun onProgramLinked() {
        model_matrix_index = GLES20.glGetUniformLocation(
            (program as IntArray?)!![0],
            "u_modelMatrix"
        )
        viewproj_index = GLES20.glGetUniformLocation(
            (program as IntArray?)!![0],
            "u_VPM"
        )
        texture0_index = GLES20.glGetUniformLocation(
            (program as IntArray?)!![0],
            "texture0"
        )
        aVertexCoord0_index = GLES20.glGetAttribLocation(
            (program as IntArray?)!![0],
            "aVertexCoord0"
        )
        move_index = GLES20.glGetUniformLocation(
            (program as IntArray?)!![0],
            "moveVec"
        )
        time_index = GLES20.glGetUniformLocation(
            (program as IntArray?)!![0],
            "time"
        )
        pelenaDist_index = GLES20.glGetUniformLocation(
            (program as IntArray?)!![0],
            "pelenaDist"
        )
        eye_index = GLES20.glGetUniformLocation(
            (program as IntArray?)!![0],
            "u_eyePos"
        )

        // Looks up one location per drop index, which must match the uniform names in the
        // generated fragment text.
        drops_xy_power_index.indices.forEach {

            drops_xy_power_index[it] = GLES20.glGetUniformLocation(
                (program as IntArray?)!![0],
                "drop_xy_power$it"
            )
        }
    }
}
