package app.render

/** One data block of a BufferedRenderer part: type 0 = xyz positions, 1 = normals, 2 = uvs. */
class MeshElement(@JvmField val type: Int, @JvmField val values: FloatArray)
