// Stands in for androidx.work's ConstraintTrackingWorker as its R8 build names the members that
// BackgroundTask kind 15 and ActionRunnable kind 8 touch (the served 2.9.1 keeps them private): c its
// parameters, d the lock, e whether the constraints went unmet, f its result future, g the delegate.
package workstandin

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import app.work.tasks.BackgroundTask
import com.google.common.util.concurrent.ListenableFuture
import constraints.ConstraintsCallback

class ConstrainedWorker(context: Context, @JvmField val c: WorkerParameters) :
    ListenableWorker(context, c), ConstraintsCallback {
    @JvmField val d = Any()
    @Volatile @JvmField var e = false
    @JvmField val f: SettableFuture<ListenableWorker.Result> = SettableFuture.create()
    @JvmField var g: ListenableWorker? = null

    /** Sets up and starts the delegate on the background executor; f completes with its result. */
    override fun startWork(): ListenableFuture<ListenableWorker.Result> {
        backgroundExecutor.execute(BackgroundTask(15, this))
        return f
    }

    override fun onConstraintsNotMet(workSpecs: List<*>) {
        synchronized(d) { e = true }
    }
}
