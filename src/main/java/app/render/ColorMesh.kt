/*
 * Builds one GLSL program in either of two variants, picked by the constructor. Mode 1 blends
 * vertex positions between two mesh frames and shades the node colour by a fixed light vector.
 * Mode 0 scales the node colour by the normal's x and fades alpha past a distance from the eye.
 * Both fragment shaders multiply a texture sample by the per-vertex colour. onProgramLinked must
 * run before drawing, because applyUniforms, getVertexCount and bindMaterial read the locations it
 * fills in.
 */
package app.render

import android.opengl.GLES20

class ColorMesh : ViewProjectionProgram {
    // 0: mesh faded out beyond a distance from the eye, 1: lit mesh interpolated between two frames
    val mode: Int

    /**
     * The light vector is baked into the shader text as a constant, so changing it needs a new
     * instance.
     */
    constructor(myRenderer: AppContext, vector: Vector3) : super(myRenderer) {
        mode = 1
        val values = vector.values
        // Light factor is 1.7 - length(L+n)*0.7, where 1.4f/2 is interpolated as 0.7. With a unit
        // L and n = -L it is 1.7; with n = L it is 1.7 - 2*0.7 = 0.3. Progress 0 draws frame 0 and
        // progress 1 draws frame 1.
        vertexShaderSource = "precision highp float;\n\n            attribute  vec4 aVertexCoord0;\n            attribute  vec4 aVertexCoord1;\n            attribute lowp vec3 aNormal0;\n            attribute mediump vec2 aTextureCoord0;\n uniform  mat4 u_modelMatrix;\n uniform  mat4 u_VPM;\n uniform lowp vec4 u_NodeColor;\n uniform lowp float subframe1Progress;\n varying  vec2 v_TexCoordinate0;\n varying lowp vec4 vVertexColor;\n const lowp vec3 AmbilightVec3 = vec3(" +
            "${values[0]},${values[1]},${values[2]}" +
            ");\nvoid main(){\n\n  vec4 vertexPosition=aVertexCoord0;\nvertexPosition+=(aVertexCoord1-vertexPosition)*subframe1Progress;\nvertexPosition=u_modelMatrix*vertexPosition;\n lowp vec3 normal=aNormal0;\nnormal=(u_modelMatrix*vec4(normal,0.0)).xyz;normal=normal/length(normal);\n lowp float ambilightPower=" +
            "${1.7f} - length(AmbilightVec3+normal)*${1.4f / 2}" +
            ";\n lowp vec4 vertexColor=u_NodeColor;\nvertexColor.rgb*=ambilightPower;\nv_TexCoordinate0=aTextureCoord0;\nvVertexColor=vertexColor;\ngl_Position = u_VPM*vertexPosition;\n}\n"
        fragmentShaderSource = "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n\n uniform  sampler2D texture0;\n varying  vec2 v_TexCoordinate0;\n varying lowp vec4 vVertexColor;\nvoid main(){\n\n mediump vec2 textureCoordinate0=v_TexCoordinate0;\n  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\npixelColor*=vVertexColor;\ngl_FragColor = pixelColor;\n}\n"
    }

    /**
     * Only element 0 of the array is uploaded as pelenaDist. The array is held by reference, so
     * later changes to it show up on the next draw.
     */
    constructor(myRenderer: AppContext, pelenaDistance: FloatArray) : super(myRenderer) {
        mode = 0
        field = pelenaDistance
        // Alpha factor is clamp(1 - (d - D)/(0.1*D), 0, 1). With D = 100, any d up to 100 gives 1,
        // d = 105 gives 0.5, and d of 110 or more gives 0.
        vertexShaderSource = "precision highp float;\n\n            attribute  vec4 aVertexCoord0;\n            attribute lowp vec3 aNormal0;\n            attribute mediump vec2 aTextureCoord0;\n uniform  mat4 u_modelMatrix;\n uniform  mat4 u_VPM;\n uniform lowp vec4 u_NodeColor;\n uniform  vec3 u_eyePos;\n uniform  float pelenaDist;\n varying  vec2 v_TexCoordinate0;\n varying lowp vec4 vVertexColor;\nvoid main(){\n\n  vec4 vertexPosition=aVertexCoord0;\nvertexPosition=u_modelMatrix*vertexPosition;\n lowp vec3 normal=aNormal0;\n lowp vec4 vertexColor=u_NodeColor;\nvertexColor.rgb*=normal.x;\nvertexColor.a *= clamp(1.0 - (length(vertexPosition.xyz-u_eyePos.xyz)-pelenaDist)/(pelenaDist*0.1),0.0,1.0);\nv_TexCoordinate0=aTextureCoord0;\nvVertexColor=vertexColor;\ngl_Position = u_VPM*vertexPosition;\n}\n"
        fragmentShaderSource = "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n\n uniform  sampler2D texture0;\n varying  vec2 v_TexCoordinate0;\n varying lowp vec4 vVertexColor;\nvoid main(){\n\n mediump vec2 textureCoordinate0=v_TexCoordinate0;\n  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\npixelColor*=vVertexColor;\ngl_FragColor = pixelColor;\n}\n"
    }

    /**
     * Returns whichever source the constructor stored; both branches give the same value.
     */
    override fun getVertexSource(): String = when (mode) {
        0 -> vertexShaderSource
        else -> vertexShaderSource
    }

    override fun getFragmentSource(): String = when (mode) {
        0 -> fragmentShaderSource
        else -> fragmentShaderSource
    }

    override fun applyUniforms(viewProjectionControl: ViewProjection) {
        when (mode) {
            0 -> {
                super.applyUniforms(viewProjectionControl)
                (viewProjectionControl.camera as TransformGroup).let {
                    // The cast throws if the camera is not a TransformGroup.
                    GLES20.glUniform3fv(p_eye, 1, it.position.values, 0)
                }
                GLES20.glUniform1fv(p_pelene, 1, field as FloatArray?, 0)
            }
            else -> {
                super.applyUniforms(viewProjectionControl)
                // Clearing the cache makes the first node drawn after this call rebind
                // aVertexCoord1, since null never equals a material.
                field = null
            }
        }
    }

    // Mode 0: the fade distance array; mode 1: the material last bound as the second frame
    var field: Any? = null

    override fun getVertexCount(node: RenderNode): Int? = when (mode) {
        // If either frame index is out of range, getOrNull yields null, nothing is bound, and the
        // count is null.
        1 -> (node.model.meshes.getOrNull(node.frame0) as VertexSource?)?.let { material0 ->
            (node.model.meshes.getOrNull(node.frame1) as VertexSource?)?.let { material1 ->
                material0.bindNormals(this@ColorMesh, p_aNormal)
                GLES20.glUniform1f(p_subframe, node.progress)
                // Positions for the second frame are rebound only when that mesh changes from the
                // last one bound.
                if (field as VertexSource? != material1) {
                    material1.bindPositions(this@ColorMesh, p_aVertexCoord)
                    field = material1
                }
                super.getVertexCount(node)
            }
        }
        else -> super.getVertexCount(node)
    }


    override fun onProgramLinked() {
        when (mode) {
            0 -> {
                super.onProgramLinked()
                // programIds must already be set; the !! throws if it is null.
                p_eye = GLES20.glGetUniformLocation((programIds as IntArray?)!![0], "u_eyePos")
                p_pelene = GLES20.glGetUniformLocation((programIds as IntArray?)!![0], "pelenaDist")
                p_aNormal = GLES20.glGetAttribLocation((programIds as IntArray?)!![0], "aNormal0")
            }
            else -> {
                super.onProgramLinked()
                p_aNormal = GLES20.glGetAttribLocation((programIds as IntArray?)!![0], "aNormal0")
                p_subframe = GLES20.glGetUniformLocation((programIds as IntArray?)!![0], "subframe1Progress")
                // In this mode p_aVertexCoord holds the second frame's position attribute.
                p_aVertexCoord = GLES20.glGetAttribLocation((programIds as IntArray?)!![0], "aVertexCoord1")
            }
        }
    }

    override fun bindMaterial(material: VertexSource) = when (mode) {
        0 -> {
            super.bindMaterial(material)
            // Mode 0 binds normals from the material here; mode 1 binds them from frame 0 inside
            // getVertexCount.
            material.bindNormals(this, p_aNormal)
        }
        else -> super.bindMaterial(material)
    }


    /**
     * All locations stay -1 until onProgramLinked. p_eye and p_pelene are filled only in mode 0,
     * p_subframe and p_aVertexCoord only in mode 1, and p_aNormal in both.
     */
    var p_eye: Int = -1
    var p_pelene: Int = -1
    var p_aNormal = -1
    var p_subframe = -1
    var p_aVertexCoord = -1

    val vertexShaderSource: String
    val fragmentShaderSource: String
}
