/*
 * Shared state of one promo item between the image load and the exit screen. url and bitmap are
 * volatile, so a value written on one thread is seen by readers on another without locking.
 */
package app.work.tasks

import android.graphics.Bitmap
import app.render.ActionRunnable
import app.render.AdManager

/**
 * The cross-promotion: the promoted app's package ([url]), its image downloaded as "<package>.jpg"
 * and decoded by [callback] into [bitmap] at [imageSize], and the package whose image that is
 * ([loadedUrl]).
 */
class ImageLoadState(@JvmField val manager: AdManager) {
    @JvmField
    @Volatile
    var url: String? = null
    @JvmField
    var loadedUrl: String? = null
    @JvmField
    @Volatile
    var bitmap: Bitmap? = null
    @JvmField
    var imageSize = 0
    /**
     * Given this holder and the manager when the state is created.
     */
    @JvmField
    val callback = ActionRunnable(0, this, manager)

    /** [url] and [bitmap] as the exit screen's promo item reads them. */
    val appToPromote: String? get() = url
    val image: Bitmap? get() = bitmap
}
