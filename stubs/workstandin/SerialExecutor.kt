// Stands in for the serial executor that R8 merged from Room's TransactionExecutor and WorkManager's
// SerialExecutor: Room's is internal to its Kotlin module and WorkManager's scheduleNext is
// package-private. Runs the tasks handed to it one after another on the given executor (SharedHelper
// kind 14); each task calls scheduleNext() when done (ActionRunnable kind 2).
package workstandin

import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialExecutor(private val executor: Executor, val kind: Int) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(command: Runnable) {
        tasks.offer(Runnable {
            try {
                command.run()
            } finally {
                scheduleNext()
            }
        })
        if (active == null) scheduleNext()
    }

    @Synchronized
    fun scheduleNext() {
        active = tasks.poll()
        active?.let { executor.execute(it) }
    }
}
