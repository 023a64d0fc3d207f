// Stands in for appcompat's drawable loading (ResourceManagerInternal, not a dependency here) that
// SharedHelper's TintTypedArray kind calls: core's ContextCompat.getDrawable does the same job.
package drawables

import android.content.Context
import androidx.core.content.ContextCompat

object DrawableLoader {
    fun load(context: Context, resId: Int) = ContextCompat.getDrawable(context, resId)
}
