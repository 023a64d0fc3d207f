/*
 * Runs an optional Runnable on its own thread; with no task set, the thread ends without doing
 * anything.
 */
package tasks

/** A thread that runs its task once; the application builds the first level on it. */
class AsyncInit : Thread() {
    var task: Runnable? = null

    override fun run() {
        task?.run()
    }
}
