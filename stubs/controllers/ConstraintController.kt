// Stands in for WorkManager's older constraint controllers (androidx.work.impl.constraints.controllers
// before 2.9, which keep the matched work specs and the tracker's current value and report to a
// callback). The served work-runtime 2.9.1 has flow-based controllers instead; SharedHelper kind 13 and
// ActionRunnable kind 6 drive these over the real trackers.
package controllers

import androidx.work.NetworkType
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec

/** Told which matched specs' constraints are not met. */
interface ConstraintUpdateCallback {
    fun replaceWorkSpecs(workSpecs: ArrayList<*>)
}

abstract class ConstraintController(@JvmField val tracker: ConstraintTracker<Any?>) : ConstraintListener<Any?> {
    @JvmField val matchedSpecs = ArrayList<WorkSpec>()
    @JvmField val matchedIds = ArrayList<String>()
    @JvmField var currentValue: Any? = null
    @JvmField var callback: Any? = null

    abstract fun hasConstraint(workSpec: WorkSpec): Boolean

    abstract fun isConstrained(value: Any?): Boolean

    /** Keeps the specs that have this constraint, and listens to the tracker only while there are some. */
    fun replace(workSpecs: Iterable<*>) {
        matchedSpecs.clear()
        matchedIds.clear()
        for (spec in workSpecs) {
            if (spec is WorkSpec && hasConstraint(spec)) {
                matchedSpecs.add(spec)
                matchedIds.add(spec.id)
            }
        }
        if (matchedSpecs.isEmpty()) tracker.removeListener(this) else tracker.addListener(this)
        updateCallback(callback, currentValue)
    }

    /** Reports the matched specs as not met while the value is unknown or constrained. */
    fun updateCallback(callback: Any?, value: Any?) {
        if (matchedSpecs.isEmpty() || callback !is ConstraintUpdateCallback) return
        // When the value is known and not constrained, nothing is reported here, unlike
        // WorkManager's controller, which then tells its callback the constraint is met.
        if (value == null || isConstrained(value)) callback.replaceWorkSpecs(ArrayList(matchedSpecs))
    }

    override fun onConstraintChanged(newValue: Any?) {
        currentValue = newValue
        updateCallback(callback, newValue)
    }
}

/** kind: 0 charging, 1 battery not low, 2 network connected, 3 network unmetered, 4 storage not low. */
class TrackerController(tracker: ConstraintTracker<*>, private val kind: Int) :
    ConstraintController(tracker as ConstraintTracker<Any?>) {
    override fun hasConstraint(workSpec: WorkSpec): Boolean = when (kind) {
        0 -> workSpec.constraints.requiresCharging()
        1 -> workSpec.constraints.requiresBatteryNotLow()
        2 -> workSpec.constraints.requiredNetworkType == NetworkType.CONNECTED
        3 -> workSpec.constraints.requiredNetworkType == NetworkType.UNMETERED
        else -> workSpec.constraints.requiresStorageNotLow()
    }

    override fun isConstrained(value: Any?): Boolean = when (kind) {
        // Only the connection is checked, unlike WorkManager's NetworkConnectedController, which
        // on API 26 and up also treats a network that is not validated as constrained.
        2 -> !(value as NetworkState).isConnected
        3 -> !(value as NetworkState).isConnected || value.isMetered
        else -> value != true
    }
}

class NetworkNotRoamingController(tracker: ConstraintTracker<*>) : ConstraintController(tracker as ConstraintTracker<Any?>) {
    override fun hasConstraint(workSpec: WorkSpec) = workSpec.constraints.requiredNetworkType == NetworkType.NOT_ROAMING

    override fun isConstrained(value: Any?) = !(value as NetworkState).isConnected || !value.isNotRoaming
}

class NetworkMeteredController(tracker: ConstraintTracker<*>) : ConstraintController(tracker as ConstraintTracker<Any?>) {
    override fun hasConstraint(workSpec: WorkSpec) = workSpec.constraints.requiredNetworkType == NetworkType.METERED

    override fun isConstrained(value: Any?) = !(value as NetworkState).isConnected || !value.isMetered
}
