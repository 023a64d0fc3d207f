/*
 * Generates each numbered part's mesh as a box. The base constructor runs setup first, which does
 * nothing here; then the init block fills the inherited element and face lists from family and n.
 * The subclasses at the end only fix the family number, so parts of one family differ only through
 * n. The getters expose the inherited lists and scales under the names a mesh reader uses.
 */
package app.game

import app.render.BufferedRenderer
import app.render.IndexBuffer
import app.render.MeshElement

/**
 * Placeholder geometry for the numbered mesh parts (girl frames, pickups, decor, patterns). The
 * model data is not in the project, so each part is one solid shape made from its family and
 * number: a box whose size and lean change a little with n, so frames of one animation differ.
 * Elements are {type 0 = xyz, 1 = normal xyz, 2 = uv; values}, faces hold 9 indexes per triangle
 * (v0 v1 v2, n0 n1 n2, t0 t1 t2); vertices are divided by scale, uvs by limit.
 */
open class PlaceholderPart(family: Int, n: Int) : BufferedRenderer() {
    /** One face list, as Mesh reads it (`val`) and IndexBuffer holds it (indices). */
    class Face(values: ShortArray) : IndexBuffer() {
        init {
            indices = values
        }

        val `val`: ShortArray get() = indices
    }

    val faces: ArrayList<Face> get() = @Suppress("UNCHECKED_CAST") (pending as ArrayList<Face>)
    val elements: ArrayList<MeshElement> get() = @Suppress("UNCHECKED_CAST") (items as ArrayList<MeshElement>)
    val vertexScale: Float get() = scale
    val uvScale: Float get() = limit

    init {
        // setup() ran in the base constructor with no shape; build it now that family and n are known.
        build(family, n)
    }

    override fun setup() {}

    @Suppress("UNCHECKED_CAST")
    private fun build(family: Int, n: Int) {
        // Both are set to 1, so vertex and uv values are used as built, without division.
        scale = 1f
        limit = 1f
        // half sizes in units of 1/scale of the caller's model scale: about 30 across
        val hx = 10f + (family * 3 + n) % 7
        val hy = 10f + (family + n * 5) % 5
        val hz = 20f + (n % 6) * 2
        val lean = (n % 11 - 5).toFloat()
        val v = FloatArray(24)
        // Corner i takes its x sign from bit 0, y from bit 1 and z from bit 2. Corner 5 (binary
        // 101) is (hx + lean, -hy, 2hz); only the four top corners shift by lean along x.
        for (i in 0 until 8) {
            val sx = if (i and 1 == 0) -hx else hx
            val sy = if (i and 2 == 0) -hy else hy
            val z = if (i and 4 == 0) 0f else 2 * hz
            v[i * 3] = sx + if (z > 0) lean else 0f
            v[i * 3 + 1] = sy
            v[i * 3 + 2] = z
        }
        // Six unit normals, -x, +x, -y, +y, -z and +z, indexed 0 to 5 by each side's fifth entry.
        val normals = floatArrayOf(-1f, 0f, 0f, 1f, 0f, 0f, 0f, -1f, 0f, 0f, 1f, 0f, 0f, 0f, -1f, 0f, 0f, 1f)
        // The four uv corners, indexed 0 to 3 by a corner's position within its side.
        val uv = floatArrayOf(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f)
        // box sides as corner quads (counter-clockwise seen from outside) with their normal index
        val sides = arrayOf(
            intArrayOf(0, 4, 6, 2, 0), intArrayOf(1, 3, 7, 5, 1), intArrayOf(0, 1, 5, 4, 2),
            intArrayOf(2, 6, 7, 3, 3), intArrayOf(0, 2, 3, 1, 4), intArrayOf(4, 5, 7, 6, 5),
        )
        // 6 sides times 2 triangles times 9 indexes gives 108 entries.
        val idx = ShortArray(sides.size * 18)
        var k = 0
        for (side in sides) {
            // Splits each quad into triangles (0,1,2) and (0,2,3). For example, side {1,3,7,5}
            // yields vertices 1,3,7 and then 1,7,5, all with normal 1.
            for (tri in arrayOf(intArrayOf(0, 1, 2), intArrayOf(0, 2, 3))) {
                for (c in tri) idx[k++] = side[c].toShort()
                for (c in tri) idx[k++] = side[4].toShort()
                // The uv index is the corner's position, so the two triangles of every side
                // together cover the full 0..1 square.
                for (c in tri) idx[k++] = c.toShort()
            }
        }
        (items as ArrayList<Any>).add(MeshElement(0, v))
        (items as ArrayList<Any>).add(MeshElement(1, normals))
        (items as ArrayList<Any>).add(MeshElement(2, uv))
        (pending as ArrayList<Any>).add(Face(idx))
    }
}

// The numbered families the models name; each is the generic box keyed by family and n.
class CodecTables(n: Int) : PlaceholderPart(0, n)
class TableLoader(n: Int) : PlaceholderPart(1, n)
class CurveTables(n: Int) : PlaceholderPart(2, n)
class AnimationSet(n: Int) : PlaceholderPart(3, n)
class FilterTables(n: Int) : PlaceholderPart(4, n)
class LayoutTables(n: Int) : PlaceholderPart(5, n)
class SpriteAnimation(n: Int) : PlaceholderPart(6, n)
class AnimationFrame(n: Int) : PlaceholderPart(7, n)
class FrameSequence(n: Int) : PlaceholderPart(8, n)
class PatternPart(n: Int) : PlaceholderPart(9, n)
class ShapePart(n: Int) : PlaceholderPart(10, n)
