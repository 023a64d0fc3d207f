// Stands in for WorkManager's WorkForegroundRunnable (androidx.work.impl.utils), whose future and
// worker are package-private in the served work-runtime: ActionRunnable kind 7 asks the worker (d)
// for its foreground info unless the runnable's future (a) was cancelled.
package n0

import androidx.work.ListenableWorker
import androidx.work.impl.utils.futures.SettableFuture

class s_2(@JvmField val a: SettableFuture<Void>, @JvmField val d: ListenableWorker)
