// Stands in for the serial executor that R8 merged from Room's TransactionExecutor and WorkManager's
// SerialExecutor (s_2; `c` = scheduleNext): Room's is internal to its Kotlin module and WorkManager's
// scheduleNext is package-private. Runs the tasks handed to it one after another on the given executor
// (SharedHelper kind 14); each task calls c() when done (ActionRunnable kind 2).
package androidx.room

import java.util.ArrayDeque
import java.util.concurrent.Executor

class s_2(private val executor: Executor, val kind: Int) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(command: Runnable) {
        tasks.offer(Runnable {
            try {
                command.run()
            } finally {
                c()
            }
        })
        if (active == null) c()
    }

    @Synchronized
    fun c() {
        active = tasks.poll()
        active?.let { executor.execute(it) }
    }
}
