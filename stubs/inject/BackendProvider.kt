// Stands in for a Dagger-style provider of a backend (SharedHelper's default get(); not served).
package inject

fun interface BackendProvider {
    fun get(): Any?
}
