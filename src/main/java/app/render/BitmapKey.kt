/*
 * Describes a resource bitmap by its id, filters, sample size and wrap modes, and uses the
 * concatenated text of these values as both its string and its hash.
 */
package app.render

import app.appset.SharedHelper

class BitmapKey(
    owner: SharedHelper,
    val resourceId: Int,
    min: Int,
    mag: Int,
    val sampleSize: Int,
    wrapS: Int,
    wrapT: Int,
) : BitmapSource(
    owner,
    BitmapFutureSupplier(owner, resourceId, sampleSize),
    min,
    mag,
    wrapS,
    wrapT
) {
    override fun toString(): String {
        cacheKey?.let { return it }
        // Values are appended as decimal text, so id 7, filters 1 and 2, sample 4 and wraps 0 and
        // 0 give "712400".
        val string = resourceId.toString() + minFilter + magFilter + sampleSize + wrapS + wrapT
        cacheKey = string
        return string
    }

    override fun hashCode(): Int = toString().hashCode()
}
