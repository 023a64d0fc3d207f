// Stands in for RecyclerView's AdapterHelper.UpdateOp (package-private in androidx.recyclerview):
// the pooled update entries SharedHelper kind 2 handles.
package ops

/**
 * Holds no fields, unlike RecyclerView's UpdateOp, which carries cmd, positionStart, itemCount and
 * payload.
 */
class UpdateOp
