// Stand-in for an R8-merged callback class of outside libraries: Retrofit's delivery callback of
// ExecutorCallbackCall (package-private in retrofit2; c = the call) and appcompat's font callback
// of AppCompatTextHelper (b = the TextView, held weakly; c = the helper). It holds the two objects
// that DispatchTask and ActionRunnable read.
package m0

class c_2(@JvmField val b: Any?, @JvmField val c: Any?)
