// Stands in for kotlin.collections' listOf(element) under its R8 name (q1.c_2.p), which BackgroundTask
// kind 15 uses to hand one work spec to the constraints tracker.
package q1

object c_2 {
    @JvmStatic
    fun <T> p(element: T): List<T> = listOf(element)
}
