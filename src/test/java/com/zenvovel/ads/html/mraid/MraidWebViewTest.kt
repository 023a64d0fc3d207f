package com.zenvovel.ads.html.mraid

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import com.zenvovel.ads.AdEvent
import com.zenvovel.ads.html.HtmlWebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class MraidWebViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = ArrayList<AdEvent>()

    private fun view(placement: PlacementType) = MraidWebView(activity, placement).apply {
        setListener(object : HtmlWebView.Listener {
            override fun onRendered(view: HtmlWebView) {}
            override fun onAdEvent(view: HtmlWebView, event: AdEvent) {
                events += event
            }
        })
    }

    private fun MraidWebView.command(uri: String): String? {
        handleUrl(Uri.parse(uri))
        return shadowOf(this).lastEvaluatedJavascript
    }

    @Test
    fun destroyLeavesNoLayoutListenerOnTheParent() {
        val listeners = HashSet<View.OnLayoutChangeListener>()
        // Records listeners as they are added to and removed from the parent. Because it is a
        // HashSet, a listener added twice still needs only one removal. An empty set after
        // destroy() means nothing the view registered on its parent remains.
        val parent = object : FrameLayout(activity) {
            override fun addOnLayoutChangeListener(l: OnLayoutChangeListener) { listeners += l; super.addOnLayoutChangeListener(l) }
            override fun removeOnLayoutChangeListener(l: OnLayoutChangeListener) { listeners -= l; super.removeOnLayoutChangeListener(l) }
        }
        val view = view(PlacementType.INLINE)
        parent.addView(view)
        view.destroy()
        assertEquals(emptySet<View.OnLayoutChangeListener>(), listeners)
    }

    @Test
    fun closeAndOpenCommands() {
        val view = view(PlacementType.INLINE)
        assertEquals("window.mraidbridge.nativeCallComplete(\"close\")", view.command("mraid://close"))
        // The url parameter is percent-encoded, so matching the started intent's data string shows
        // the view decodes the parameter before opening it.
        view.command("mraid://open?url=http%3A%2F%2F127.0.0.1%2Flanding")
        val opened = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("http://127.0.0.1/landing", opened.dataString)
        // Close is reported before click, in the order the commands ran.
        assertEquals(listOf(AdEvent.CLOSE, AdEvent.CLICK), events)
    }

    @Test
    fun orientationCommandLocksAnInterstitialOnly() {
        view(PlacementType.INLINE)
            .command("mraid://setOrientationProperties?allowOrientationChange=false&forceOrientation=landscape")
        // An inline placement ignores the lock, so the activity stays unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
        val view = view(PlacementType.INTERSTITIAL)
        view.command("mraid://setOrientationProperties?allowOrientationChange=false&forceOrientation=landscape")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        // Allowing orientation change with no forced orientation leaves the earlier landscape lock
        // in place. Only allowOrientationChange=false with forceOrientation=none brings it back to
        // unspecified.
        view.command("mraid://setOrientationProperties?allowOrientationChange=true&forceOrientation=none")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        view.command("mraid://setOrientationProperties?allowOrientationChange=false&forceOrientation=none")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
    }

    @Test
    fun badOrientationCommandIsReportedAndStillCompleted() {
        val view = view(PlacementType.INTERSTITIAL)
        // An unrecognised orientation value still gets the completion call but changes no
        // orientation. Neither it nor an unknown command adds any AdEvent to the list.
        val js = view.command("mraid://setOrientationProperties?forceOrientation=sideways")
        assertEquals("window.mraidbridge.nativeCallComplete(\"setOrientationProperties\")", js)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
        view.command("mraid://unknown")
        assertEquals(emptyList<AdEvent>(), events)
    }
}
