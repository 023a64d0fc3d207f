// Stands in for RecyclerView's AdapterHelper callback (package-private in androidx.recyclerview):
// SharedHelper kind 2 makes one for its adapter helper.
package adapter

class AdapterCallback(val kind: Int, val owner: Any?)
