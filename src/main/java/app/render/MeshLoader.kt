/*
 * Unrolls indexed triangles into flat per-corner arrays of 3 position, 3 normal and 2 uv floats,
 * and skips normals or uvs when their buffer is null.
 */
package app.render

/** Fills a MeshBuffers from a Mesh: per triangle t and corner k, indexes[9t+k] is the vertex, [9t+3+k] the normal, [9t+6+k] the uv. */
object MeshLoader {
    @JvmStatic
    fun populate(mesh: Mesh, buffers: MeshBuffers) {
        val idx = mesh.indexes
        // Entries beyond the last full group of 9 are ignored.
        for (t in 0 until idx.size / 9) {
            for (k in 0 until 3) {
                val v = mesh.vertices[idx[9 * t + k]]
                buffers.mVertexCoords.put(v[0]).put(v[1]).put(v[2])
                buffers.normalBuffer?.let { val n = mesh.normals[idx[9 * t + 3 + k]]; it.put(n[0]).put(n[1]).put(n[2]) }
                buffers.texCoordBuffer?.let { val uv = mesh.uvs[idx[9 * t + 6 + k]]; it.put(uv[0]).put(uv[1]) }
            }
        }
        // Rewound so that readers start at the first vertex.
        buffers.mVertexCoords.position(0)
        buffers.normalBuffer?.position(0)
        buffers.texCoordBuffer?.position(0)
    }
}
