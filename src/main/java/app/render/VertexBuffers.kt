/*
 * Uploads a MeshBuffers' positions, normals and texture coordinates into GL array buffers and
 * points shader attributes at them. computeIndices creates and fills only the buffers the mesh
 * has. Each bind method looks up the ids for the current thread, attaches one buffer to an
 * attribute, and unbinds GL_ARRAY_BUFFER afterwards. The attribute keeps its buffer after that
 * unbind.
 */
package app.render

import android.opengl.GLES20
import java.nio.FloatBuffer

class VertexBuffers(val source: MeshBuffers) : VertexSource() {
    init {
        // Copies state and the flags from source, so the bind methods and computeIndices agree
        // with the mesh about which arrays exist.
        state = source.state
        hasNormals = source.hasNormals
        hasTexCoords = source.hasTexCoords
    }

    // Slot 0 holds vec3 positions, slot 1 vec3 data, slot 2 vec2 data
    override fun computeIndices(): IntArray {
        // Slots that are not filled stay 0, GL's name for no buffer, when the mesh lacks normals
        // or texture coordinates.
        val ids = IntArray(3)
        GLES20.glGenBuffers(1, ids, 0)
        uploadBuffer(ids, source.mVertexCoords, 0)
        if (hasNormals) {
            GLES20.glGenBuffers(1, ids, 1)
            // hasNormals promises a non-null normalBuffer, and a null one throws here.
            uploadBuffer(ids, source.normalBuffer!!, 1)
        }
        if (hasTexCoords) {
            GLES20.glGenBuffers(1, ids, 2)
            uploadBuffer(ids, source.texCoordBuffer!!, 2)
        }
        return ids
    }

    override fun bindNormals(shader: BaseShaderProgram, location: Int) {
        // The buffers must already have been created for this thread's context, and a null id
        // array throws.
        val ids = getIndicesForCurrentThread()!!
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[1])
        shader.enableVertexAttrib(location)
        // Three floats per vertex, tightly packed (stride 0), starting at offset 0 of the bound
        // buffer.
        GLES20.glVertexAttribPointer(location, 3, GLES20.GL_FLOAT, false, 0, 0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    override fun bindTexCoords(shader: BaseShaderProgram, location: Int) {
        val ids = getIndicesForCurrentThread()!!
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[2])
        shader.enableVertexAttrib(location)
        // Texture coordinates take two floats per vertex. Positions and normals take three.
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, 0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    override fun bindPositions(shader: BaseShaderProgram, location: Int) {
        val ids = getIndicesForCurrentThread()!!
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[0])
        shader.enableVertexAttrib(location)
        GLES20.glVertexAttribPointer(location, 3, GLES20.GL_FLOAT, false, 0, 0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
    }

    companion object {
        fun uploadBuffer(
            ids: IntArray,
            buffer: FloatBuffer,
            index: Int,
        ) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[index])
            // The byte size is capacity times 4 bytes per float, so 300 floats (100 vec3
            // positions) upload 1200 bytes. GL_STATIC_DRAW fits data that is written once and
            // drawn many times.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.capacity() * 4, buffer, GLES20.GL_STATIC_DRAW)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        }
    }
}
