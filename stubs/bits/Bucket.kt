// Stands in for RecyclerView's ChildHelper.Bucket (package-private in androidx.recyclerview): the bit
// set of hidden children that SharedHelper kind 3 keeps and prints.
package bits

class Bucket(val kind: Int) {
    @JvmField var bits = 0L

    override fun toString(): String = java.lang.Long.toBinaryString(bits)
}
