package tasks

/** A thread that runs its task (set before start) once started. */
class AsyncInit : Thread() {
    var task: Runnable? = null

    override fun run() {
        task?.run()
    }
}
