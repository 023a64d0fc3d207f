// Stands in for androidx.work's ConstraintTrackingWorker, whose members that BackgroundTask kind 15 and
// ActionRunnable kind 8 touch are private in the served 2.9.1: its parameters, the lock, whether the
// constraints went unmet, its result future, the delegate and its log tag.
package workstandin

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import app.work.tasks.BackgroundTask
import com.google.common.util.concurrent.ListenableFuture
import constraints.ConstraintsCallback

/**
 * Unlike the library's worker, onStopped is not overridden, so stopping this worker leaves its
 * delegate running.
 */
class ConstraintTrackingWorker(context: Context, @JvmField val workerParameters: WorkerParameters) :
    ListenableWorker(context, workerParameters), ConstraintsCallback {
    @JvmField val lock = Any()
    @Volatile @JvmField var areConstraintsUnmet = false
    @JvmField val future: SettableFuture<ListenableWorker.Result> = SettableFuture.create()
    @JvmField var delegate: ListenableWorker? = null

    /** Sets up and starts the delegate on the background executor; future completes with its result. */
    override fun startWork(): ListenableFuture<ListenableWorker.Result> {
        backgroundExecutor.execute(BackgroundTask(15, this))
        return future
    }

    override fun onConstraintsNotMet(workSpecs: List<*>) {
        synchronized(lock) { areConstraintsUnmet = true }
    }

    companion object {
        @JvmField
        val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")
    }
}
