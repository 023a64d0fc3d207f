/*
 * Decodes a drawable resource into a bitmap on a worker thread and returns null unless the result
 * decodes and both of its sides are among the sizes the app's bitmap cache accepts. An
 * out-of-memory error during decoding is retried with coarser sampling.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.appset.SharedHelper
import java.util.concurrent.Callable

class BitmapDecodeTask(
    val owner: SharedHelper,
    val resourceId: Int,
    val sampleSize: Int,
) : Callable<Bitmap?> {
    override fun call(): Bitmap? {
        val renderer = owner.owner as GameRenderer
        val spec = renderer.app.bitmapCache
        val app = spec.app
        var bitmap: Bitmap? = null
        // Starting at 1, the tries use sizes 1, 2, 4 and so on up to 64, and reaching 128 ends the
        // loop with null. A sampleSize of 128 or more never decodes.
        var size = sampleSize
        // Each out-of-memory failure doubles the sample size and retries
        while (bitmap == null && size < 128) {
            try {
                val opts = BitmapFactory.Options().apply {
                    inSampleSize = size
                    inScaled = false
                }
                bitmap = BitmapFactory.decodeResource(app.resources, resourceId, opts)
                // null without an out-of-memory error: the resource is no image, and a larger sample won't help
                if (bitmap == null) break
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                System.gc()
                size *= 2
            }
        }

        // Either side outside the accepted sizes logs an error and gives null, the same result as
        // a failed decode.
        if (bitmap != null && (!spec.getSizes().contains(bitmap.width) || !spec.getSizes().contains(bitmap.height))) {
            Logger.logError(
                Throwable("Wrong image size:(${bitmap.width},${bitmap.height})!")
            )
            return null
        }
        return bitmap
    }
}
