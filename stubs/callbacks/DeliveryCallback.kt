// Stand-in for an R8-merged callback class of outside libraries: Retrofit's delivery callback of
// ExecutorCallbackCall (package-private in retrofit2; owner = the call) and appcompat's font callback
// of AppCompatTextHelper (view = the TextView, held weakly; owner = the helper). It holds the two
// objects that DispatchTask and ActionRunnable read.
package callbacks

class DeliveryCallback(@JvmField val view: Any?, @JvmField val owner: Any?)
