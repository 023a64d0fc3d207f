// Stand-in for the ads SDK core's device helpers (com.zenvovel.ads.device), which no registry serves:
// sizes, screen orientation, layout observation and the WebView user agent.
package com.zenvovel.ads.device

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View
import android.webkit.WebSettings
import kotlinx.coroutines.Job

data class Dimensions(val width: Int, val height: Int)

enum class ScreenOrientation(val activityOrientation: Int) {
    LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
    PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
}

object OrientationHelper {
    /** Locks the activity to [orientation]; null unlocks it. */
    fun setOrientation(activity: Activity, orientation: ScreenOrientation?) {
        activity.requestedOrientation =
            orientation?.activityOrientation ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}

object LayoutObserver {
    /** Calls [onChange] after each layout of any of [views], until the returned job is cancelled. */
    fun observe(views: List<View>, onChange: () -> Unit): Job {
        val listener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> onChange() }
        views.forEach { it.addOnLayoutChangeListener(listener) }
        return Job().apply {
            invokeOnCompletion { views.forEach { it.removeOnLayoutChangeListener(listener) } }
        }
    }
}

object UserAgentProvider {

    @Volatile
    private var userAgent: String? = null

    /** Reads the device's WebView user agent. */
    fun init(context: Context) {
        userAgent = runCatching { WebSettings.getDefaultUserAgent(context) }.getOrNull()
    }

    /** The device's user agent, or null before [init] or when it could not be read. */
    fun get() = userAgent
}
