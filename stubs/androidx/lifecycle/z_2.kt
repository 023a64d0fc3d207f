// Stands in for lifecycle-service's ServiceLifecycleDispatcher.DispatchRunnable (package-private in
// androidx.lifecycle): hands one lifecycle event to the registry once (SharedHelper kind 9).
package androidx.lifecycle

class z_2(private val registry: q_2, private val event: h_2) : Runnable {
    private var wasExecuted = false

    override fun run() {
        if (!wasExecuted) {
            registry.handleLifecycleEvent(event)
            wasExecuted = true
        }
    }
}

/** LifecycleRegistry, LifecycleOwner and Lifecycle.Event as lifecycle's R8 build names them. */
typealias q_2 = LifecycleRegistry
typealias r_2 = LifecycleOwner
typealias h_2 = Lifecycle.Event
