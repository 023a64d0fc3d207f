/*
 * Converts each MeshBuffers entry in a model's mesh list into a VertexBuffers built from it and
 * writes the result back at the same index. Entries of other types are left as they are, and the
 * list keeps its size throughout.
 */
package app.game

import app.render.Model3D
import app.render.MeshBuffers
import app.render.VertexBuffers
import java.util.concurrent.Callable

class BufferConversionTask(
    private val model: Model3D,
    private val owner: Any?,
    private val kind: Int,
) : Callable<Any> {
    // Replaces every loaded mesh of the model with its vertex-buffer form.
    override fun call(): Any = when (kind) {
        // Kind 0 and every other kind run the same conversion loop.
        0 -> {
            model.meshes.forEachIndexed { index, mesh ->
                if (mesh is MeshBuffers) {
                    var buffers: VertexBuffers? = null
                    // A failed conversion only prints its stack trace and leaves the original mesh
                    // in place.
                    try {
                        buffers = VertexBuffers(mesh)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }

                    if (buffers != null) {
                        model.meshes[index] = buffers
                    }
                }
            }
        }

        else -> {
            model.meshes.forEachIndexed { index, mesh ->
                if (mesh is MeshBuffers) {
                    var buffers: VertexBuffers? = null
                    try {
                        buffers = VertexBuffers(mesh)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }

                    if (buffers != null) {
                        model.meshes[index] = buffers
                    }
                }
            }
        }
    }

}
