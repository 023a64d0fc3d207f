/*
 * Each invoke submits a new BitmapDecodeTask, so calling it twice decodes twice. The future yields
 * null when the decode fails or the size is rejected.
 */
package app.render

import android.graphics.Bitmap
import app.appset.SharedHelper
import java.util.concurrent.Future

// Supplies a future that decodes the bitmap resource on the shared executor
class BitmapFutureSupplier(
    val owner: SharedHelper,
    val resourceId: Int,
    val sampleSize: Int,
) : () -> Future<Bitmap?> {
    override fun invoke(): Future<Bitmap?> {
        return ExecutorHolder.executor.submit(BitmapDecodeTask(owner, resourceId, sampleSize))
    }
}
