/*
 * Copies a parsed Mesh into direct native-order float buffers for positions and, when present,
 * normals and texture coordinates, then binds them as vertex attributes. The constructor sizes
 * every buffer from state, a third of the index count, and fills them through MeshLoader.populate.
 * Each bind method rewinds its buffer and points an attribute at it. computeIndices returns null.
 */
package app.render

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

class MeshBuffers(parsedMesh: Mesh)
    : VertexSource() {

    lateinit var mVertexCoords: FloatBuffer
    var normalBuffer: FloatBuffer? = null
    var texCoordBuffer: FloatBuffer? = null
    init {
        // Example: 12 indexes give state 4, so positions and normals get 4 * 3 * 4 = 48 bytes (12
        // floats) and texture coordinates 4 * 2 * 4 = 32 bytes (8 floats).
        state = parsedMesh.indexes.size / 3
        hasNormals = parsedMesh.normals.isNotEmpty()
        hasTexCoords = parsedMesh.uvs.isNotEmpty()

        // 4 bytes per float
        mVertexCoords = ByteBuffer.allocateDirect(state * 3 * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer()

        // Positions are allocated outside this try, so a failure there escapes the constructor.
        // Failures while allocating the optional buffers or populating are only printed, leaving
        // those buffers null or partly filled.
        try {
            
            if (hasNormals) {
                normalBuffer = ByteBuffer.allocateDirect(state * 3 * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer()
            }

            if (hasTexCoords) {
                texCoordBuffer = ByteBuffer.allocateDirect(state * 2 * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer()
            }

            MeshLoader.populate(parsedMesh, this)

        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    override fun computeIndices(): IntArray? {
        return null
    }

    override fun bindNormals(program: RenderPass, aNormalHandle: Int) {
        // Rewinding is needed because glVertexAttribPointer reads a client-side buffer from its
        // current position.
        normalBuffer?.position(
            0
        )
        program.enableVertexAttrib(aNormalHandle)

        // In GLES 2.0 the normalized flag has no effect for GL_FLOAT data.
        GLES20.glVertexAttribPointer(
            aNormalHandle, 3, GLES20.GL_FLOAT, true,
            0, normalBuffer
        )
    }

    override fun bindTexCoords(program: RenderPass, aTextureCoorHandle: Int) {
        texCoordBuffer?.position(
            0
        )
        program.enableVertexAttrib(aTextureCoorHandle)

        GLES20.glVertexAttribPointer(
            aTextureCoorHandle, 2, GLES20.GL_FLOAT, false,
            0, texCoordBuffer
        )
    }

    override fun bindPositions(program: RenderPass, aPositionHandle: Int) {

        mVertexCoords.position(0)
        program.enableVertexAttrib(aPositionHandle)
        GLES20.glVertexAttribPointer(
            aPositionHandle, 3, GLES20.GL_FLOAT, false,
            0, mVertexCoords
        )

    }





}
