// Stands in for lifecycle-service's ServiceLifecycleDispatcher.DispatchRunnable (package-private in
// androidx.lifecycle): hands one lifecycle event to the registry once (SharedHelper kind 9).
package androidx.lifecycle

class DispatchRunnable(private val registry: LifecycleRegistry, private val event: Lifecycle.Event) : Runnable {
    private var wasExecuted = false

    override fun run() {
        if (!wasExecuted) {
            registry.handleLifecycleEvent(event)
            wasExecuted = true
        }
    }
}
