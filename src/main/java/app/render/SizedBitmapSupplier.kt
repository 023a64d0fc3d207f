/*
 * Each invoke submits a new TextBitmapTask built from the stored width, height, makeTransparent
 * and path, so repeated calls render repeatedly. The future yields that task's bitmap.
 */
package app.render

import android.graphics.Bitmap
import java.util.concurrent.Future

// Supplies a future that builds the bitmap on the shared executor
class SizedBitmapSupplier(
    val width: Int,
    val height: Int,
    val makeTransparent: Int,
    val path: String,
) : () -> Future<Bitmap?> {
    override fun invoke(): Future<Bitmap?> {
        return ExecutorHolder.executor.submit(
            // positional: (colour, line height, width in line heights, text)
            TextBitmapTask(width, height, makeTransparent, path)
        )
    }
}
