// Stands in for the Dagger-style providers and the objects they build that SharedHelper's kinds 16,
// 19 and its default get() handle (an R8-merged copy of a library's generated factories; not served).
package di

/** A factory: provides one object on each call. */
interface Factory {
    fun get(): Any
}

fun interface Provider {
    fun get(): Any?
}

fun interface TrackersProvider {
    fun get(): Any?
}

class Store

class Settings

class Manager

class Service(val store: Store, val backend: Any?, val settings: Settings)
