// Names Guava's ListenableFuture as the R8 build names it (H1.c_2), for ActionRunnable kind 8.
package H1

typealias c_2<V> = com.google.common.util.concurrent.ListenableFuture<V>
