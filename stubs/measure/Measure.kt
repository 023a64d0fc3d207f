// Stands in for a layout library's measure cache types (R8-merged; not served): SharedHelper kind 11
// caches per-key measures computed from a source.
package measure

interface MeasureSource

enum class MeasureKey(private val cacheable: Boolean) {
    WIDTH(true), HEIGHT(true), BASELINE(false);

    fun isCacheable() = cacheable
}

fun interface MeasureFunction {
    fun apply(source: MeasureSource): Any?
}
