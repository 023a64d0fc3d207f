/*
 * Loads image files from the app's files directory as bitmaps of a requested size and holds them
 * under soft references, so the garbage collector can reclaim them under memory pressure.
 * loadBitmap first looks for a scaled bitmap for the exact name and size. If that is missing, it
 * looks for the decoded source stored under the name alone. It decodes the file only when both are
 * missing or recycled. Decoding retries with coarser sampling after out-of-memory errors, and the
 * scaled result is made mutable before it is cached.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import java.io.File
import java.io.FileInputStream
import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.HashMap

class BitmapCache(val app: GameApplicationSDK16) {
    @JvmField
    var sizes: Set<Int>? = null
    /**
     * Holds two kinds of key: "name|width|height" for a scaled bitmap and "name|" for the decoded
     * source, which every size of that file shares.
     */
    val cache = HashMap<String, SoftReference<*>>()

    /**
     * Built on the first call and reused after that: 1 followed by twenty doublings, so 21 powers
     * of two from 1 to 1048576.
     */
    fun getSizes(): Set<Int> {
        if (sizes == null) {
            val list = ArrayList<Int>()
            var size = 1
            list.add(size)
            for (i in 0..19) {
                size = size.shl(1)
                list.add(size)
            }
            sizes = list.toSet()
        }
        return this.sizes!!
    }

    fun loadBitmap(fileName: String, width: Int, height: Int): Bitmap? {
        var bitmap: Bitmap? = null
        // A zero width or height returns null without touching the cache.
        if (width != 0 && height != 0) {
            // For example, "bg.png|64|32" for bg.png scaled to 64 by 32.
            val cacheName = fileName + "|" + width + "|" + height
            val original: Bitmap?
            try {
                original = cache.get(cacheName)?.get() as Bitmap?
            } catch (ignored: Throwable) {
                return bitmap
            }
            val bitmap2: Bitmap
            try {
                // A recycled entry counts as a miss, so the bitmap is rebuilt.
                if (original != null && !original.isRecycled) {
                    return original
                }
                val cacheEntry = cache.get("$fileName|")
                var sampleBitmap: Any? = cacheEntry?.get()
                if (sampleBitmap.let { it as Bitmap? }?.isRecycled == true) {
                    sampleBitmap = null
                }
                val filesDir = app.getFilesDir().toString() + "/" + fileName
                var sample = sampleBitmap as Bitmap?
                val file = File(filesDir)
                var sampleSize = 1
                // Decode the full file, retrying with a larger sample size after running out of memory
                while (true) {
                    if (sample == null) {
                        if (sampleSize <= 16) {
                            try {
                                val options = BitmapFactory.Options()
                                options.inSampleSize = sampleSize
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888
                                var sampled: Any? = null
                                FileInputStream(file).use { stream ->
                                    sampled = BitmapFactory.decodeStream(
                                        stream,
                                        null,
                                        options
                                    )
                                }
                                if (sampled != null) {
                                    sample = sampled as Bitmap
                                    continue
                                }
                            } catch (ignored: OutOfMemoryError) {
                            }
                            sampleSize++
                        } else {
                            return null
                        }
                    } else {
                        break
                    }
                }
                val scaledOriginal = sample!!
                // The source is cached before scaling, so a later request for another size of the
                // same file skips decoding.
                cache.put("$fileName|", SoftReference(scaledOriginal))
                bitmap2 = Bitmap.createScaledBitmap(scaledOriginal, width, height, true)
            } catch (ignored: Throwable) {
                return original
            }
            var scaled: Bitmap? = bitmap2
            // When the scaled bitmap is immutable, a mutable copy is made in the same config, or
            // ARGB_8888 if the config is null. The immutable one is then recycled so only the copy
            // holds pixels.
            if (!bitmap2.isMutable) {
                val copy: Bitmap?
                try {
                    val scaledConfig = bitmap2.getConfig()
                    copy = bitmap2.copy(scaledConfig ?: Bitmap.Config.ARGB_8888, true)
                } catch (ignored: Throwable) {
                    return bitmap2
                }
                try {
                    bitmap2.recycle()
                    scaled = copy
                } catch (ignored: Throwable) {
                    return copy
                }
            }
            try {
                // If caching fails, the failure is ignored and the bitmap is still returned.
                cache.put(cacheName, SoftReference(scaled))
            } catch (ignored: Throwable) {
            }
            return scaled
        }
        return bitmap
    }
}
