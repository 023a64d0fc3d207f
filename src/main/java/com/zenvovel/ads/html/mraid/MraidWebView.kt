/*
 * Hosts MRAID ad content in a web view and bridges it to native code in both directions. URLs with
 * the mraid scheme that reach handleUrl are parsed into a command and parameters, dispatched, and
 * answered with nativeCallComplete. When the command throws, notifyErrorEvent is sent first.
 * Native state flows back to the page as mraidbridge JavaScript calls for state, placement,
 * supports, viewability and screen metrics. notifyState starts a layout observer that recomputes
 * screenMetrics on each layout change and pushes them, and destroy cancels it.
 */
package com.zenvovel.ads.html.mraid

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import android.webkit.WebViewClient

import kotlinx.coroutines.Job

import com.zenvovel.ads.AdEvent
import com.zenvovel.ads.device.LayoutObserver
import com.zenvovel.ads.device.OrientationHelper
import com.zenvovel.ads.extensions.toUri
import com.zenvovel.ads.html.HtmlWebView
import com.zenvovel.ads.internal.extensions.isScheme
import com.zenvovel.ads.internal.extensions.isViewable

import java.util.HashMap

import org.json.JSONObject

@SuppressLint("ViewConstructor")
internal class MraidWebView(
    context: Context,
    private val placementType: PlacementType
) : HtmlWebView(context) {

    /* Properties */

    private var screenMetrics: MraidScreenMetrics? = null
    /**
     * The running LayoutObserver job; updateScreenMetrics replaces it and destroy cancels it.
     */
    private var viewabilityObserver: Job? = null

    /* Lifecycle */

    override fun destroy() {
        viewabilityObserver?.cancel()
        notifyState(ViewState.HIDDEN)
        // notifyState started a new metrics observer: it ends with the view
        viewabilityObserver?.cancel()

        super.destroy()
    }

    /* Actions */

    override fun createWebViewClient(): WebViewClient {
        return MraidWebViewClient()
    }

    /**
     * URIs with the mraid scheme are consumed here; every other URI falls through to HtmlWebView's
     * handling.
     */
    override fun handleUrl(uri: Uri) {
        if (uri.isScheme("mraid")) {
            handleMraidUri(uri)
            return
        }

        super.handleUrl(uri)
    }

    /**
     * Parses, runs and acknowledges one command. A URI with no host is dropped with no reply to
     * the page. A command whose handler throws gets notifyErrorEvent with the exception message
     * and still gets nativeCallComplete.
     */
    private fun handleMraidUri(uri: Uri) {
        // Format: mraid://<command>?key1=value1&key2=value2...
        val command = uri.host ?: return
        val params = HashMap<String, String>()

        // Repeated keys are joined with commas, so ?a=1&a=2 stores a -> "1,2".
        uri.queryParameterNames.forEach { key ->
            params[key] = uri.getQueryParameters(key).joinToString(",")
        }

        // Catching Throwable keeps a failing command, such as one with missing orientation
        // parameters, from propagating out of handleUrl.
        try {
            handleCommand(command, params)
        } catch (t: Throwable) {
            notifyError(command, t.message)
        }

        notifyCallComplete(command)
    }

    private fun handleCommand(command: String, params: Map<String, String>) {
        logger.d("Received MRAID command: $command")
        params.forEach { (key, value) ->
            logger.d("- $key: $value")
        }

        // Unknown commands do nothing here but are still acknowledged by handleMraidUri.
        when (command) {
            "close" -> onAdEvent(AdEvent.CLOSE)
            "open" -> openUrl(params)
            "setOrientationProperties" -> setOrientationProperties(params)
        }
    }

    fun notifyPlacementType() {
        injectJavascript("mraidbridge.setPlacementType(${placementType.quotedValue})")
    }

    fun notifyReady() {
        injectJavascript("mraidbridge.notifyReadyEvent()")
    }

    fun notifyScreenMetrics() {
        // Nothing is sent until the layout observer has produced a first snapshot. Each present
        // rectangle then becomes one mraidbridge call, and the ad rectangle, which is never null,
        // always yields setCurrentPosition and notifySizeChangeEvent.
        val metrics = screenMetrics ?: return

        // mraidbridge.setScreenSize(widthPx, heightPx)
        metrics.screenRectInPixels?.also {
            val screen = "${it.width()},${it.height()}"
            injectJavascript("mraidbridge.setScreenSize($screen)")
        }

        // mraidbridge.setMaxSize(widthPx, heightPx)
        metrics.rootViewRectInPixels?.also {
            val maxSize = "${it.width()},${it.height()}"
            injectJavascript("mraidbridge.setMaxSize($maxSize)")
        }

        // mraidbridge.setDefaultPosition(x, y, widthPx, heightPx)
        metrics.containerRectInPixels?.also {
            // A container rectangle with left 10, top 20, right 310 and bottom 270 injects
            // setDefaultPosition(10,20,300,250).
            val defaultPosition = "${it.left},${it.top},${it.width()},${it.height()}"
            injectJavascript("mraidbridge.setDefaultPosition($defaultPosition)")
        }

        metrics.adRectInPixels.also {
            // mraidbridge.setCurrentPosition(x, y, widthPx, heightPx)
            val currentPosition = "${it.left},${it.top},${it.width()},${it.height()}"
            injectJavascript("mraidbridge.setCurrentPosition($currentPosition)")

            // mraidbridge.notifySizeChangeEvent(widthPx, heightPx)
            val size = "${it.width()},${it.height()}"
            injectJavascript("mraidbridge.notifySizeChangeEvent($size)")
        }
    }

    fun notifyState(state: ViewState) {
        injectJavascript("mraidbridge.setState(${state.quotedValue})")
        // Each state change restarts metric observation, so metrics start flowing only after the
        // first notifyState.
        updateScreenMetrics()
    }

    fun notifySupports(
        sms: Boolean,
        tel: Boolean,
        calendar: Boolean,
        storePicture: Boolean,
        inlineVideo: Boolean
    ) {
        // mraidbridge.setSupports(sms, tel, calendar, storePicture, inlineVideo)
        val supports = "$sms,$tel,$calendar,$storePicture,$inlineVideo"
        injectJavascript("mraidbridge.setSupports($supports)")
    }

    /* Visible */

    fun notifyViewability() {
        injectJavascript("mraidbridge.setIsViewable(${isViewable()})")
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // This pushes the stored metrics right away; fresh values come only from the layout
        // observer.
        notifyScreenMetrics()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Skipped after destroy; post defers the viewability check to a later pass of the UI
        // thread.
        if (isDestroyed) return
        post { notifyViewability() }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (isDestroyed) return
        post { notifyViewability() }
    }

    private fun openUrl(params: Map<String, String>) {
        // A missing url, or one toUri returns null for, is ignored. Otherwise the URI goes back
        // through handleUrl, so an mraid URI here runs as a command.
        params["url"]?.toUri()?.also { uri -> handleUrl(uri) }
    }

    private fun notifyError(command: String, message: String?) {
        val msg = message ?: "Unknown error"
        // JSONObject.quote escapes both strings so quotes or backslashes in them cannot break the
        // injected script.
        val quotedMsg = JSONObject.quote(msg)
        val quotedCommand = JSONObject.quote(command)
        injectJavascript("window.mraidbridge.notifyErrorEvent($quotedCommand, $quotedMsg)")
    }

    private fun notifyCallComplete(command: String) {
        val quotedCommand = JSONObject.quote(command)
        injectJavascript("window.mraidbridge.nativeCallComplete($quotedCommand)")
    }

    private fun setOrientationProperties(params: Map<String, String>) {
        // Only interstitials hosted in an Activity context may change orientation; other cases
        // return without error.
        if (placementType != PlacementType.INTERSTITIAL) return
        val activity = context as? Activity ?: return

        val allowOrientationChange = params["allowOrientationChange"]?.toBoolean()
        val forceOrientation = params["forceOrientation"]?.let { ForcedOrientation.fromValue(it) }

        // Missing parameters throw IllegalArgumentException, which handleMraidUri reports to the
        // page. toBoolean treats anything but a case-insensitive "true" as false.
        requireNotNull(allowOrientationChange)
        requireNotNull(forceOrientation)

        // NONE with change allowed applies nothing; NONE with change disallowed passes a null
        // orientation to OrientationHelper.
        if (forceOrientation == ForcedOrientation.NONE && allowOrientationChange) return

        OrientationHelper.setOrientation(activity, forceOrientation.orientation)
    }

    fun updateScreenMetrics() {
        // Only one observer is kept. The previous one is cancelled before it is replaced.
        viewabilityObserver?.cancel()

        // Recompute the screen metrics whenever this view or its parent changes
        viewabilityObserver = LayoutObserver.observe(listOfNotNull(this, parent as? View)) {
            screenMetrics = ScreenMetricsFactory.create(this)
            notifyScreenMetrics()
        }
    }

}
