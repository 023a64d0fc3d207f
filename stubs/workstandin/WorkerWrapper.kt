// Stands in for WorkManager's WorkerWrapper (androidx.work.impl), whose worker-result future is
// package-private in the served work-runtime: ActionRunnable kind 5 cancels the expedited run when
// that future is cancelled.
package workstandin

import androidx.work.ListenableWorker
import androidx.work.impl.utils.futures.SettableFuture

class WorkerWrapper(@JvmField val workerResultFuture: SettableFuture<ListenableWorker.Result>)
