// Stands in for play-services-appset's and WorkManager's R8-merged runnables and executor (obfuscated,
// not public) that SharedHelper kinds 0 and 14 start: the daily App Set id upkeep (a plain stand-in:
// it does nothing) and the main-thread executor.
package tasks

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class ScheduledRunnable(val kind: Int, val owner: Any?) : Runnable {
    override fun run() {
    }
}

class MainThreadExecutor(val owner: Any?) : Executor {
    private val handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
