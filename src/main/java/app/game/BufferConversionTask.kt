package app.game

import app.render.Model3D
import app.render.MeshBuffers
import app.render.VertexBuffers
import java.util.concurrent.Callable

/**
 * Run as a Callable whose result is Unit, so callers only learn of completion.
 */
class BufferConversionTask(
    private val meshList: Model3D,
    private val owner: Any?,
    private val kind: Int,
) : Callable<Any> {
    // Replaces every loaded mesh of the model with its vertex-buffer form.
    override fun call(): Any = when (kind) {
        0 -> {
            meshList.meshes.forEachIndexed { index, screenTransition ->
                if (screenTransition is MeshBuffers) {
                    var asMesh: VertexBuffers? = null
                    // A failed conversion is printed and the original MeshBuffers entry stays in
                    // place, so the list can end up holding both forms.
                    try {
                        asMesh = VertexBuffers(screenTransition)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }

                    if (asMesh != null) {
                        // Replacing by index keeps the list size unchanged during the indexed
                        // iteration.
                        meshList.meshes[index] = asMesh
                    }
                }
            }
        }

        else -> {
            meshList.meshes.forEachIndexed { index, screenTransition ->
                if (screenTransition is MeshBuffers) {
                    var asMesh: VertexBuffers? = null
                    try {
                        asMesh = VertexBuffers(screenTransition)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }

                    if (asMesh != null) {
                        meshList.meshes[index] = asMesh
                    }
                }
            }
        }
    }

}
