/*
 * Maps MRAID forceOrientation strings to screen orientations, with NONE mapping to no orientation.
 * fromValue throws NoSuchElementException for any other string.
 */
package com.zenvovel.ads.html.mraid

import com.zenvovel.ads.device.ScreenOrientation

internal enum class ForcedOrientation(
    val orientation: ScreenOrientation?,
    val value: String
) {

    LANDSCAPE(ScreenOrientation.LANDSCAPE, "landscape"),
    NONE(null, "none"),
    PORTRAIT(ScreenOrientation.PORTRAIT, "portrait");

    companion object {

        fun fromValue(value: String) = values().first { it.value == value }

    }

}
