/*
 * Builds one of three GLSL ES programs chosen by mode and feeds it textures, matrices and vertex
 * data for each node. The init block picks the shader sources, and onProgramLinked stores uniform
 * and attribute locations in shared int fields. applyUniforms, getVertexCount, bindMaterial and
 * drawNodes then read those fields, whose meaning depends on mode, so all of them must agree.
 * boundState remembers the last bound VertexSource so a repeated mesh skips rebinding. In mode 2
 * it starts as the ViewProjection that drawNodes hands to useProgram.
 */
package app.render

import android.opengl.GLES20

open class ShaderProgram(renderer: GameRenderer, private val mode: Int
) : BaseShaderProgram(renderer) {

    private val vertexSource: String
    private val fragmentSource: String


    /**
     * Location of u_modelMatrix in every mode, and -1 until onProgramLinked runs.
     */
    private var modelMatrixLoc = -1
    /**
     * primaryLoc, secondaryLoc and tertiaryLoc hold different uniforms or attributes per mode. For
     * example, mode 1 keeps texture0 in tertiaryLoc, while mode 0 keeps it in primaryLoc.
     */
    private var primaryLoc = -1

    private var secondaryLoc = -1

    private var tertiaryLoc = -1

    /**
     * Holds aTextureCoord0 in mode 0. In mode 1 it holds the texture id last bound to unit 0. In
     * any other mode it holds u_NodeColor.
     */
    private var cachedValue = -1

    /**
     * Either the last VertexSource whose attributes were bound, or null to force a rebind. In mode
     * 2 it is a ViewProjection, which drawNodes casts to.
     */
    var boundState: Any? = null

    init {

        // Mode 1 is a plain textured quad. Mode 2 multiplies the texel by u_NodeColor. Every other
        // mode, including 0, uses the two-texture mask shader.
        when (mode) {
            1 -> {


                vertexSource = "precision highp float;\n\n            attribute  vec4 aVertexCoord0;\n            attribute mediump vec2 aTextureCoord0;\n uniform  mat4 u_modelMatrix;\n varying  vec2 v_TexCoordinate0;\nvoid main(){\n\n  vec4 vertexPosition=aVertexCoord0;\nvertexPosition=u_modelMatrix*vertexPosition;\nv_TexCoordinate0=aTextureCoord0;\ngl_Position = vertexPosition;\n}\n"

                fragmentSource = "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n\n uniform  sampler2D texture0;\n varying  vec2 v_TexCoordinate0;\nvoid main(){\n\n  vec4 pixelColor=texture2D(texture0, v_TexCoordinate0);\ngl_FragColor = pixelColor;\n}\n"

            }
            2 -> {


                vertexSource = "precision highp float;\n\n attribute  vec4 aVertexCoord0;\n attribute mediump vec2 aTextureCoord0;\n uniform  mat4 u_modelMatrix;\n varying  vec2 v_TexCoordinate0;\nvoid main(){\n\nv_TexCoordinate0=aTextureCoord0;\ngl_Position = u_modelMatrix*aVertexCoord0;\n}\n"

                fragmentSource = "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n\n uniform  sampler2D texture0;\n uniform lowp vec4 u_NodeColor;\n varying  vec2 v_TexCoordinate0;\nvoid main(){\n\nvec4 pixelColor=texture2D(texture0, v_TexCoordinate0);\npixelColor*=u_NodeColor;\ngl_FragColor = pixelColor;\n}\n"

                boundState = ViewProjection()
            }
            else -> {


                vertexSource = "\n            precision highp float;\n\n            attribute  vec4 aVertexCoord0;\n            attribute mediump vec2 aTextureCoord0;\n uniform  mat4 u_modelMatrix;\n varying  vec2 v_TexCoordinate0;\nvoid main(){\n\n  vec4 vertexPosition=aVertexCoord0;\nvertexPosition=u_modelMatrix*vertexPosition;\nv_TexCoordinate0=aTextureCoord0;\ngl_Position = vertexPosition;\n}\n\n        "
                // Mask red r fades alpha with mix and lightens the colour. For example, r=0 leaves
                // the pixel unchanged, r=0.5 halves alpha and adds 0.5 to rgb, and r=1 makes it
                // fully transparent.
                fragmentSource = "\nprecision mediump float;\n\n\n uniform  sampler2D texture0;\n uniform  sampler2D texture1;\n varying  vec2 v_TexCoordinate0;\nvoid main(){\n\n lowp vec4 pixelColor=texture2D(texture0, v_TexCoordinate0);\n lowp vec4 maskPixel_1=texture2D(texture1, v_TexCoordinate0);\npixelColor.a=mix(pixelColor.a,0.0,maskPixel_1.r);\npixelColor.rgb+=maskPixel_1.r;\ngl_FragColor = pixelColor;\n}\n\n            \n\n        "

            }
        }
    }

    /**
     * Both branches return the source chosen in init.
     */
    public override fun getVertexSource(): String {
        return when (mode) {
            0,1 -> vertexSource
            else -> vertexSource
        }

    }

    public override fun getFragmentSource(): String {
        return when (mode) {
            0,1 -> fragmentSource
            else -> fragmentSource
        }
    }

    /**
     * Points the sampler uniforms at texture units and clears boundState so the next node rebinds
     * its mesh. Mode 1 also resets cachedValue to -1, so the first node's texture is always bound.
     * Other modes do nothing here.
     */
    public override fun applyUniforms(viewProjectionControl: ViewProjection) {
        val location = primaryLoc
        when (mode) {
            0 -> {
                GLES20.glUniform1i(location, 0)
                GLES20.glUniform1i(secondaryLoc, 1)
                boundState = null
            }
            1 -> {
                GLES20.glUniform1i(tertiaryLoc, 0)
                boundState = null
                cachedValue = -1
            }
            else -> {
            }
        }
    }


    /**
     * Binds one node's textures, matrix and mesh, then returns the mesh's state. It returns null
     * if the node lacks a texture id or a mesh at index frame0. In mode 0 it also returns null if
     * the mask is missing.
     */
    public override fun getVertexCount(node: RenderNode): Int? {
        when (mode) {
            0 -> {
                var vertexCount: Int? = null
                // In mode 0, each of these checks returns before any GL call, so a node with a
                // missing texture or mask leaves GL state as it was.
                val textureId2: Int =  node.texture?.getTextureId()?.toInt() ?:return vertexCount
                val t = node.model.meshes.getOrNull(node.frame0)
                val meshInfo: VertexSource = t ?: return vertexCount


                var textureMask: Int?
                val textures =  node.getExtra(DrawMode.ExtraTextures) as? Array<GlTexture?>
                if (textures == null) {
                    return vertexCount
                }
                if (textures[0] == null) {
                    return vertexCount
                }
                // The mask is the first entry of the array stored by RenderNode.putExtra and is
                // bound to texture unit 1.
                textureMask = (textures[0])!!.getTextureId()?.toInt()

                if (textureMask == null) {
                    return vertexCount
                }


                GLES20.glUniformMatrix4fv(modelMatrixLoc, 1, false, node.matrix, 0)
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId2)
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureMask)

                // Attributes are rebound only when the mesh changes, so consecutive nodes sharing
                // one mesh bind it once after applyUniforms clears boundState.
                if (boundState != meshInfo) {
                    meshInfo.bindPositions( this,  tertiaryLoc)
                    meshInfo.bindTexCoords(
                        this,
                        cachedValue
                    )
                    boundState = meshInfo
                }
                return meshInfo.state
            }
            1 -> {

                val vertexCount: Int? = null
                val textureId2: Int? =node.texture?.getTextureId()?.toInt()?:return vertexCount
                val t = node.model.meshes.getOrNull(node.frame0)
                val meshInfo: VertexSource = t ?: return vertexCount

                var loc = modelMatrixLoc
                GLES20.glUniformMatrix4fv(loc, 1, false, node.matrix, 0)
                // Two consecutive nodes with texture id 7 bind it once, because cachedValue
                // already holds 7 for the second node.
                if (cachedValue != textureId2) {

                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId2!!)
                    cachedValue = textureId2
                }



                if (boundState !== meshInfo) {
                    bindMaterial(meshInfo)
                }
                return meshInfo.state
            }
            else -> {
            }
        }
        return null
    }

    /**
     * Reads locations from the first program handle. It must run before the other methods, since
     * every location stays -1 until then.
     */
    public override fun onProgramLinked() {
        when (mode) {
            0 -> {

                modelMatrixLoc =
                    GLES20.glGetUniformLocation((programHandles as IntArray).get(0), "u_modelMatrix")
                primaryLoc =
                    GLES20.glGetUniformLocation((programHandles as IntArray).get(0), "texture0")
                secondaryLoc =
                    GLES20.glGetUniformLocation((programHandles as IntArray).get(0), "texture1")

                tertiaryLoc =
                    GLES20.glGetAttribLocation((programHandles as IntArray).get(0), "aVertexCoord0")
                cachedValue =
                    GLES20.glGetAttribLocation((programHandles as IntArray).get(0), "aTextureCoord0")
            }

            // Mode 1 places texture0 in tertiaryLoc and the two attributes in primaryLoc and
            // secondaryLoc, which is what applyUniforms and bindMaterial expect.
            1 -> {

                modelMatrixLoc =
                    GLES20.glGetUniformLocation((programHandles as IntArray).get(0), "u_modelMatrix")
                tertiaryLoc =
                    GLES20.glGetUniformLocation((programHandles as IntArray).get(0), "texture0")
                primaryLoc =
                    GLES20.glGetAttribLocation((programHandles as IntArray).get(0), "aVertexCoord0")
                secondaryLoc =
                    GLES20.glGetAttribLocation((programHandles as IntArray).get(0), "aTextureCoord0")
            }
            else -> {

                // This branch serves drawNodes: texture0, the two attributes and u_NodeColor land
                // in primaryLoc, secondaryLoc, tertiaryLoc and cachedValue.
                modelMatrixLoc =
                    GLES20.glGetUniformLocation((programHandles as IntArray).get(0), "u_modelMatrix")
                primaryLoc =
                    GLES20.glGetUniformLocation((programHandles as IntArray).get(0), "texture0")
                secondaryLoc =
                    GLES20.glGetAttribLocation((programHandles as IntArray).get(0), "aVertexCoord0")
                tertiaryLoc =
                    GLES20.glGetAttribLocation((programHandles as IntArray).get(0), "aTextureCoord0")
                cachedValue =
                    GLES20.glGetUniformLocation((programHandles as IntArray).get(0), "u_NodeColor")
            }
        }




    }

    /**
     * Draws each node as the same quad with its own matrix, texture and color. An empty list
     * returns before any GL call, and boundState must hold a ViewProjection or the cast throws.
     */
    fun drawNodes(nodes: ArrayList<RenderNode>) {
        if(nodes.isEmpty()){
            return
        }

        useProgram(this.boundState as ViewProjection)

        val app = renderer.app

        // Depth testing and face culling stay off for the whole loop and are switched back on at
        // the end, even when no quad mesh exists.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glDisable(GLES20.GL_CULL_FACE)




        // The first mesh of renderer.model serves as the shared quad. Its attributes are bound
        // once, and if the model has no meshes nothing is drawn.
        val quadMesh = renderer.model.meshes.firstOrNull()

        if (quadMesh != null) {
            GLES20.glUniform1i(primaryLoc, 0)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            quadMesh.bindPositions(this,secondaryLoc)
            quadMesh.bindTexCoords(this,tertiaryLoc)

            val size = nodes.size
            for (i in 0 until size){

                val node = nodes[i]
                try {

                    // Nodes without a texture id are skipped. A node that throws is logged and the
                    // loop moves on to the next.
                    val texture = node.texture?.getTextureId() ?: continue
                    GLES20.glUniformMatrix4fv(modelMatrixLoc, 1, false, node.matrix, 0)
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.toInt())
                    android.opengl.GLES20.glUniform4fv(this.cachedValue, 1, node.color, 0)
                    GLES20.glDrawArrays(drawMode, 0, quadMesh.state)


                }
                catch (th2: Throwable){
                    Logger.logError(th2)
                }
            }
        }
        GLES20.glEnable(GLES20.GL_CULL_FACE)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
    }


    /**
     * Binds a mesh's positions and texture coordinates with mode 1's attribute locations and
     * records it as boundState. It is open, so subclasses can bind differently.
     */
    open fun bindMaterial(meshInfo: VertexSource) {
        meshInfo.bindPositions(this, primaryLoc)
        meshInfo.bindTexCoords(this,secondaryLoc)
        boundState = meshInfo
    }
}
