// Stands in for RecyclerView's ChildHelper.Callback (package-private in androidx.recyclerview): it
// gives SharedHelper kind 3 the RecyclerView whose children it reads.
package recycler

interface ChildCallback {
    val recyclerView: Any?
}
