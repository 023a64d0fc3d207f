/*
 * Builds a model whose mesh comes from a MeshLoadTask, run either as a background task or directly
 * inside the constructor; results are read through parsedMeshes.
 */
package app.render

import app.work.tasks.BackgroundTask

class ListWidget : Model3D {

    constructor(myRenderer: GameRenderer, runTask: Boolean, id: Int? = null, data: List<Any>? = null)
            : super(myRenderer) {

        preScale = 1.0f
        val mTask = MeshLoadTask(this, id, myRenderer, data, 0)
        if (runTask) {
            AsyncRunner.launch(BackgroundTask(2, mTask))
        } else {
            mTask.run()
        }
    }

    /**
     * Loads synchronously: the mesh task has finished when this constructor returns.
     */
    constructor(myRenderer: GameRenderer, data: List<Any>?) : this(myRenderer, false, null, data)

    var items = mutableListOf<Any>()
    val parsedMeshes: List<Any> get() = items
}
