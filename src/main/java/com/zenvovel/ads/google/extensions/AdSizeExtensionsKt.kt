package com.zenvovel.ads.google.extensions

import H0.i_2
import S0.d_2
import android.content.Context
import com.zenvovel.ads.device.Dimensions

internal fun i_2.toDimensions(context: Context) = Dimensions(
    // -1 stands for the full screen width, -3 has no fixed width
    width = when (a) {
        -3 -> -1

        -1 -> context.resources.displayMetrics.widthPixels
        else -> d_2.n(context, a)
    },
    height = a(context)
)

/**
 * Keeps collection order and returns null when no entry fits both limits.
 */
internal fun Collection<i_2>.findFirstFit(width: Int, height: Int) =
    find { it.a <= width && it.b <= height }
