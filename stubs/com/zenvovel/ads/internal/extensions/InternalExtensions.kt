// Stand-in for the ads SDK core's internal helpers (com.zenvovel.ads.internal.extensions), which no registry serves.
package com.zenvovel.ads.internal.extensions

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Rect
import android.net.Uri
import android.view.View
import com.zenvovel.ads.ZenvovelLog
import com.zenvovel.ads.ZenvovelSdk
import com.zenvovel.ads.utils.JsonUtils
import kotlin.math.roundToInt

/** A message for the app's developer. */
fun log(context: Context, message: String) = ZenvovelLog.e(message)

fun SharedPreferences.Editor.putObject(key: String, value: Any?): SharedPreferences.Editor =
    putString(key, value?.let { JsonUtils.toJson(it) })

/** Throws IllegalStateException until the SDK is initialized. */
fun ZenvovelSdk.requireSdk() = check(isInitialized()) { "Zenvovel SDK is not initialized" }

fun Uri.isScheme(scheme: String) = this.scheme.equals(scheme, ignoreCase = true)

fun View.isViewable() = isShown && getGlobalVisibleRect(Rect())

/** This rect, given in density-independent pixels, in pixels. */
fun Rect.toPixels(context: Context): Rect {
    val density = context.resources.displayMetrics.density
    fun Int.px() = (this * density).roundToInt()
    return Rect(left.px(), top.px(), right.px(), bottom.px())
}
