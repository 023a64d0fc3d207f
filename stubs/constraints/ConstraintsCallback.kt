// Stands in for WorkManager's older WorkConstraintsCallback (androidx.work.impl.constraints before 2.9):
// told which work specs' constraints are not met (SharedHelper kind 13).
package constraints

interface ConstraintsCallback {
    /**
     * Unlike WorkManager's callback, this has no call for specs whose constraints are all met.
     */
    fun onConstraintsNotMet(workSpecs: List<*>)
}
