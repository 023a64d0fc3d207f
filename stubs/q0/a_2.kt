// Stands in for the file class of androidx.work's ConstraintTrackingWorker (R8 name q0.a_2) and its
// private log tag (a), which ActionRunnable kind 8 reads.
package q0

import androidx.work.Logger

object a_2 {
    @JvmField
    val a: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")
}
