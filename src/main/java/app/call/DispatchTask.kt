/*
 * Runs one of four jobs, chosen by kind, on three untyped arguments that are cast to the types
 * that job needs. Kind 0 delivers a Retrofit response, 1 delivers a failure, 2 saves a setting as
 * a string, and any other value merges the nodes' parsed meshes into buffers on the model.
 * Arguments that don't match the kind fail at the cast.
 */
package app.call

import app.render.Mesh
import app.render.MeshBuffers
import app.render.Model3D
import app.render.ListWidget as Model3DKeepParsedMesh
import app.render.RenderNode
import app.render.SettingsStore
import app.game.BufferConversionTask
import game.WorldRenderer as SceneContext
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.concurrent.FutureTask

class DispatchTask(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> deliverResponse(first as callbacks.DeliveryCallback, second as Callback<Any?>, third as Response<Any?>?)
            1 -> deliverFailure(first as callbacks.DeliveryCallback, second as Callback<Any?>, third as Throwable?)
            // A null third argument throws here before anything is saved.
            2 -> saveSetting(first as SettingsStore, second as String, third!!)
            else -> buildMeshBuffers(first as ArrayList<*>, second as Model3D, third as SceneContext)
        }
    }

    private fun deliverResponse(delivery: callbacks.DeliveryCallback, userCallback: Callback<Any?>, response: Response<Any?>?) {
        val call = delivery.owner as Call<Any?>
        // When the call is canceled, the callback gets IOException("Canceled") in place of the
        // response, even if one arrived.
        if (call.isCanceled) {
            userCallback.onFailure(call, IOException("Canceled"))
        } else {
            userCallback.onResponse(call, response)
        }
    }

    private fun deliverFailure(delivery: callbacks.DeliveryCallback, userCallback: Callback<Any?>, error: Throwable?) {
        userCallback.onFailure(delivery.owner as Call<Any?>, error)
    }

    private fun saveSetting(prefs: SettingsStore, valueName: String, value: Any) {
        val editor = prefs.messagePrefs.edit()
        editor.putString(valueName, value.toString())
        // commit writes synchronously and reports success, so only a failed save is logged.
        val saved = editor.commit()
        if (!saved) {
            prefs.app.logger.log("save =$saved valueName=$valueName")
        }
    }

    // Each pass merges the i-th parsed mesh of every node; stops once no node has an i-th mesh.
    private fun buildMeshBuffers(nodes: ArrayList<*>, model: Model3D, context: SceneContext) {
        var combined: Mesh
        var i = 0
        while (true) {
            // A fresh Mesh each pass, so pass i holds only the i-th meshes.
            combined = Mesh()
            val nodeCount = nodes.size
            var j = 0
            while (j < nodeCount) {
                val node = nodes[j] as RenderNode
                j++
                if (i < (node.model as Model3DKeepParsedMesh).parsedMeshes.size) {
                    val meshCopy = Mesh((node.model as Model3DKeepParsedMesh).parsedMeshes[i] as Mesh)
                    meshCopy.transform(node.matrix)
                    combined.append(meshCopy)
                    // Any contributing node with back faces turns the flag on for the whole model;
                    // it is never turned off here.
                    if (node.model.showBackFaces) {
                        model.showBackFaces = true
                    }
                }
            }
            // Example: nodes with 2 and 3 parsed meshes give passes 0, 1 and 2; pass 3 collects no
            // vertices and returns.
            if (combined.vertices.size == 0) {
                return
            }
            val mesh = try {
                MeshBuffers(combined)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                null
            }
            if (mesh != null) {
                model.meshes.add(mesh)
                model.loaded = true
                // Each added buffer queues its own conversion task, tagged with the current thread
                // id.
                context.renderer.queueTask(FutureTask(BufferConversionTask(model, context, 0)), Thread.currentThread().id)
            }
            i++
        }
    }
}
