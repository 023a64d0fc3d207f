// The R8 names under which BackgroundTask kind 15 and ActionRunnable kind 8 (copies of WorkManager's
// ConstraintTrackingWorker) call the served androidx.work and SharedHelper (kind 13 is WorkManager's
// constraints tracker): Logger.get() as s_2.a(), and members as below.
package workstandin

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.model.WorkSpecDao
import androidx.work.impl.utils.futures.SettableFuture
import app.appset.SharedHelper
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

object WorkLog {
    @JvmStatic
    fun a(): Logger = Logger.get()
}

fun Data.b(key: String): String? = getString(key)

fun WorkerFactory.a(context: Context, className: String, parameters: WorkerParameters): ListenableWorker? =
    createWorkerWithDefaultFallback(context, className, parameters)

fun WorkDatabase.i(): WorkSpecDao = workSpecDao()

fun WorkSpecDao.j(id: String): WorkSpec? = getWorkSpec(id)

fun SharedHelper.u(workSpecs: Iterable<*>) = refreshConstraints(workSpecs)

fun SharedHelper.c(workSpecId: String): Boolean = isEligible(workSpecId)

fun ListenableFuture<*>.a(listener: Runnable, executor: Executor) = addListener(listener, executor)

fun <V> SettableFuture<V>.i(value: V): Boolean = set(value)

fun <V> SettableFuture<V>.k(future: ListenableFuture<out V>?): Boolean = setFuture(future)

/** The future's state as R8 reads AbstractFuture's (package-private) value: an o0.a_2 once cancelled. */
val SettableFuture<*>.a: Any? get() = if (isCancelled) o0.a_2() else null
