/*
 * Downloads an image through HttpClient and decodes it with BitmapFactory; cacheImage and
 * loadIntoView both go through loadBitmap, which returns null when no request is built, no stream
 * arrives or decoding fails.
 */
package com.zenvovel.ads.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.zenvovel.ads.network.http.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads images over HTTP and decodes them into bitmaps.
 */
internal object ImageLoader {

    /**
     * Only reports whether a bitmap loaded; the bitmap itself is dropped.
     */
    suspend fun cacheImage(context: Context, url: String) =
        loadBitmap(context, url) != null

    suspend fun loadBitmap(context: Context, url: String): Bitmap? {
        val request = HttpClient.run { url.buildRequest() } ?: return null
        val stream = HttpClient.fetchStream(context, request) ?: return null
        return stream.use { BitmapFactory.decodeStream(it) }
    }

    suspend fun loadIntoView(view: ImageView, url: String): Boolean {
        val bitmap = withContext(Dispatchers.IO) {
            loadBitmap(view.context, url)
        }
        // Runs back on the caller's context after withContext; a null bitmap clears the view.
        view.setImageBitmap(bitmap)
        return bitmap != null
    }

}
