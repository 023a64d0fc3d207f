// Stands in for WorkManager's WorkForegroundRunnable (androidx.work.impl.utils), whose future and
// worker are package-private in the served work-runtime: ActionRunnable kind 7 asks the worker for its
// foreground info unless the runnable's future was cancelled.
package workstandin

import androidx.work.ListenableWorker
import androidx.work.impl.utils.futures.SettableFuture

class WorkForegroundRunnable(@JvmField val future: SettableFuture<Void>, @JvmField val worker: ListenableWorker)
