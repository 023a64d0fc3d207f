// Stands in for androidx.work's CoroutineWorker listener on its own future (run by BackgroundTask kind
// 14): once the future is cancelled, the worker's coroutine job is cancelled too. The served
// CoroutineWorker keeps that job and future internal.
package workstandin

import java.util.concurrent.Future
import kotlinx.coroutines.Job

class CoroutineWorker(@JvmField val job: Job, @JvmField val future: Future<*>) {
    companion object {
        @JvmStatic
        fun cancelJobIfCancelled(worker: CoroutineWorker) {
            if (worker.future.isCancelled) worker.job.cancel(null)
        }
    }
}
