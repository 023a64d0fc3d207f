// Names WorkManager's constraint trackers as SharedHelper's R8-merged kind 13 calls them.
package trackers

import androidx.work.impl.constraints.trackers.BroadcastReceiverConstraintTracker
import androidx.work.impl.constraints.trackers.ConstraintTracker

typealias StateTracker = ConstraintTracker<*>
typealias BroadcastTracker = BroadcastReceiverConstraintTracker<*>
