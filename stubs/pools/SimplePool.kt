// Stands in for the R8-merged pool behind RecyclerView's AdapterHelper (androidx.core.util.Pools.SimplePool,
// whose array and count are private): SharedHelper kind 2 reads and fills them directly.
package pools

/**
 * Accepts a maxSize of zero, where Pools.SimplePool throws IllegalArgumentException, and has no
 * acquire or release.
 */
class SimplePool(maxSize: Int, val kind: Int) {
    @JvmField val items: Array<Any?> = arrayOfNulls(maxSize)
    @JvmField var size = 0
}
