// Stands in for WorkManager's WorkManagerImpl under its R8 name (e0.p_2), as BackgroundTask kind 15
// reads it: c(context) is the app's WorkManager, with its database (c) and constraint trackers (j).
package e0

import android.content.Context
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers

class p_2(@JvmField val c: WorkDatabase, @JvmField val j: Trackers) {
    companion object {
        @JvmStatic
        fun c(context: Context): p_2 {
            val impl = WorkManagerImpl.getInstance(context)
            return p_2(impl.workDatabase, impl.trackers)
        }
    }
}
