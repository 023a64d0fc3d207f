/*
 * Converts SDK ad sizes to pixel Dimensions and picks the first size that fits a given space.
 */
package com.zenvovel.ads.google.extensions

import android.content.Context
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.internal.util.client.DisplayUnits
import com.zenvovel.ads.device.Dimensions

/**
 * Widths other than -3 and -1 are dp values converted to pixels, while the height is taken from
 * the SDK already in pixels.
 */
internal fun AdSize.toDimensions(context: Context) = Dimensions(
    // -1 stands for the full screen width, -3 has no fixed width
    width = when (width) {
        -3 -> -1

        -1 -> context.resources.displayMetrics.widthPixels
        else -> DisplayUnits.dpToPixels(context, width)
    },
    height = getHeightInPixels(context)
)

/**
 * Returns null when no size fits, and the order of the collection decides which fitting size wins.
 */
internal fun Collection<AdSize>.findFirstFit(width: Int, height: Int) =
    find { it.width <= width && it.height <= height }
