// Stands in for a library's id holder factory (R8-merged; not served): SharedHelper's id-holder kinds
// keep an id made from a random UUID.
package ids

object IdFactory {
    data class Id(val value: String)

    fun create(id: String) = Id(id)
}
