/*
 * Starts background work as coroutines. launch and launchDetached both run a Runnable on ioScope,
 * and only launch keeps the returned Job in jobs. Each scope joins its own dispatcher with a
 * SupervisorJob, so one failing coroutine does not cancel its siblings. All scopes share the same
 * exception handler. executor is a separate ThreadPoolExecutor built in init.
 */
package app.render

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object AsyncRunner {
    /** Registered jobs; the loading bar counts them. */
    @JvmField
    val jobs: MutableCollection<Job> = ConcurrentLinkedQueue()

    @JvmField
    val executor: ThreadPoolExecutor

    private val dispatcher: CoroutineExceptionHandler

    @JvmField
    val ioScope: CoroutineScope

    @JvmField
    val singleScope: CoroutineScope

    init {
        executor = ThreadPoolExecutor(
            4,
            Math.max(4, Runtime.getRuntime().availableProcessors()),
            3L,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            NamedThreadFactory(1)
        )
        dispatcher = CoroutineErrorHandler(CoroutineExceptionHandler.Key)
        // Sized to at least 16 threads, or four per processor when that is more, so 8 processors
        // give 32 threads.
        ioScope = CoroutineScope(
            Executors.newFixedThreadPool(
                Math.max(16, Runtime.getRuntime().availableProcessors() * 4)
            ).asCoroutineDispatcher()
                .plus(SupervisorJob())
                .plus(dispatcher)
        )
        // One thread, so coroutines started on this scope never run in parallel with each other.
        singleScope = CoroutineScope(
            Executors.newSingleThreadExecutor().asCoroutineDispatcher()
                .plus(SupervisorJob())
                .plus(dispatcher)
        )
    }

    /**
     * Placed after the init block because property initializers run in text order; moved above it,
     * this line would read dispatcher before it is assigned.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main.plus(SupervisorJob()).plus(dispatcher))

    /**
     * The job is kept in jobs.
     */
    @JvmStatic
    fun launch(task: Runnable) {
        jobs.add(ioScope.launch { task.run() })
    }

    @JvmStatic
    fun launchDetached(task: Runnable?) {
        ioScope.launch { task!!.run() }
    }
}
