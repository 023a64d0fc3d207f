/*
 * Holds the ad, container, root view and screen rectangles and converts each to pixels with
 * toPixels on first access, caching the result; null rectangles stay null.
 */
package com.zenvovel.ads.html.mraid

import android.content.Context
import android.graphics.Rect

import com.zenvovel.ads.internal.extensions.toPixels

internal data class MraidScreenMetrics(
    private val context: Context,
    private val adRect: Rect,
    private val containerRect: Rect?,
    private val rootViewRect: Rect?,
    private val screenRect: Rect?
) {

    val adRectInPixels by lazy { adRect.toPixels(context) }
    val containerRectInPixels by lazy { containerRect?.toPixels(context) }
    val rootViewRectInPixels by lazy { rootViewRect?.toPixels(context) }
    val screenRectInPixels by lazy { screenRect?.toPixels(context) }

}
