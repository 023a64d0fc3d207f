/*
 * Indexed mesh that keeps vertex, normal and uv arrays apart, tied together by a flat index array
 * in which each face names 3 of each. It is built from a BufferedRenderer's pending faces and
 * typed elements, or deep-copied from another Mesh. merge appends a mesh by shifting its indexes
 * past the current array sizes, and transform rewrites positions and normals in place with a
 * column-major 4x4 matrix.
 */
package app.render

import android.opengl.Matrix

class Mesh {
    /**
     * Positions built from a renderer hold 4 floats with w 1, as multiplyMV in transform needs;
     * normals hold 3 floats and uvs 2.
     */
    lateinit var vertices: Array<FloatArray>
    lateinit var normals: Array<FloatArray>
    lateinit var uvs: Array<FloatArray>
    lateinit var indexes: IntArray

    constructor() {
        vertices = arrayOf()
        normals = arrayOf()
        uvs = arrayOf()
        indexes = intArrayOf()
    }

    /**
     * Leaves all four arrays unassigned; reading one before it is set throws.
     */
    constructor(i: Int)

    constructor(mesh: BufferedRenderer, scale: Float) {
        // pending holds the faces (IndexBuffer), items the MeshElements.
        val faces = mesh.pending as List<IndexBuffer>
        // Face index lists are concatenated in order: faces of 9 and 18 indexes give 27, with the
        // second starting at offset 9.
        val size = faces.sumOf { it.indices.size }
        indexes = IntArray(size)
        var offset = 0
        faces.forEach { face ->
            val indices = face.indices
            indices.forEachIndexed { index, s ->
                indexes[offset + index] = s.toInt()
            }
            offset += face.indices.size
        }
        val vertexList = ArrayList<FloatArray>()
        val normalList = ArrayList<FloatArray>()
        val uvList = ArrayList<FloatArray>()
        (mesh.items as List<MeshElement>).forEach {
            // Type 0 holds positions divided by the renderer's scale, type 1 normals as stored,
            // type 2 uvs divided by its limit; values are read in groups of 3, 3 and 2, so 6
            // position values yield 2 vertices.
            if (it.type == 0) {
                var index = 0
                while (index < it.values.size) {
                    vertexList.add(
                        floatArrayOf(
                            it.values[index] / mesh.scale,
                            it.values[index + 1] / mesh.scale,
                            it.values[index + 2] / mesh.scale,
                            1.0f,
                        )
                    )
                    index += 3
                }
            } else if (it.type == 1) {
                var index = 0
                while (index < it.values.size) {
                    normalList.add(
                        floatArrayOf(
                            it.values[index],
                            it.values[index + 1],
                            it.values[index + 2],
                        )
                    )
                    index += 3
                }
            } else if (it.type == 2) {
                var index = 0
                while (index < it.values.size) {
                    uvList.add(
                        floatArrayOf(
                            it.values[index] / mesh.limit,
                            it.values[index + 1] / mesh.limit,
                        )
                    )
                    index += 2
                }
            }
        }
        vertices = vertexList.toTypedArray()
        normals = normalList.toTypedArray()
        uvs = uvList.toTypedArray()
        // The argument scale applies after the renderer's: with mesh.scale 100, a stored 250 and
        // scale 2, the coordinate becomes 5.
        if (scale != 1.0f) {
            for (i in vertices.indices) {
                // x, y and z only: w stays 1
                for (j in 0 until 3) {
                    vertices[i][j] *= scale
                }
            }
        }
    }

    /**
     * Every array is cloned, so the copy can be merged or transformed without touching the source.
     */
    constructor(mesh: Mesh) {
        vertices = arrayOf()
        normals = arrayOf()
        uvs = arrayOf()
        indexes = mesh.indexes.clone()
        vertices = deepCopy(mesh.vertices)
        normals = deepCopy(mesh.normals)
        uvs = deepCopy(mesh.uvs)
    }

    fun append(other: Mesh) = merge(other)

    fun merge(other: Mesh) {
        val current = indexes
        val length = indexes.size
        val merged = IntArray(indexes.size + other.indexes.size)
        System.arraycopy(current, 0, merged, 0, length)
        // Each face holds 9 indexes: 3 vertex, 3 normal, 3 uv
        val faceCount = (other.indexes.size / 9)
        // With 10 vertices, 8 normals and 12 uvs here, the other mesh's index 0 becomes 10, 8 and
        // 12 in the three groups.
        for (i in 0 until faceCount) {
            val base = i * 9
            merged[length + base] = (other.indexes.get(base) + vertices.size)
            merged[length + base + 1] = (other.indexes.get(base + 1) + vertices.size)
            merged[length + base + 2] = (other.indexes.get(base + 2) + vertices.size)
            merged[length + base + 3] = (other.indexes.get(base + 3) + normals.size)
            merged[length + base + 4] = (other.indexes.get(base + 4) + normals.size)
            merged[length + base + 5] = (other.indexes.get(base + 5) + normals.size)
            merged[length + base + 6] = (other.indexes.get(base + 6) + uvs.size)
            merged[length + base + 7] = (other.indexes.get(base + 7) + uvs.size)
            merged[length + base + 8] = (other.indexes.get(base + 8) + uvs.size)
        }
        // Arrays grow only after the loop, because the offsets must use the sizes from before
        // appending.
        vertices += other.vertices
        normals += other.normals
        uvs += other.uvs
        indexes = merged
    }

    fun transform(fs: FloatArray) {
        vertices.forEach { vertex ->
            // The input is a copy: the result may not overlap it
            Matrix.multiplyMV(vertex, 0, fs, 0, vertex.clone(), 0)
        }
        var i = 0
        while (i < normals.size) {
            // Normals are padded with w 0 so the matrix's translation does not move them; only the
            // first 3 floats are written back.
            val normal = FloatArray(4)
            System.arraycopy(normals[i], 0, normal, 0, 3)
            normal[3] = 0.0f
            Matrix.multiplyMV(normal, 0, fs, 0, normal.clone(), 0)
            System.arraycopy(normal, 0, normals[i], 0, 3)
            i++
        }
    }

    companion object {
        @JvmStatic
        fun deepCopy(fs: Array<FloatArray>): Array<FloatArray> {
            // Clones each inner array as well as the outer one.
            return Array(fs.size) { fs[it].clone() }
        }
    }
}
