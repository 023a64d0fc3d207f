/*
 * Runs every Google loader format against the MobileAdsManager.fill flag, then checks the shared
 * ad request and SDK start-up. loaders() gives one AdRequest from AdRequestFactory to a banner,
 * interstitial, rewarded, app-open and native loader in that order, so results index 0 is always
 * the banner. The fill flag is global state: tests turn it on as needed, and noFill sets it back
 * to false after each test so it cannot carry into the next one.
 */
package com.zenvovel.ads.google

import android.content.Context
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.internal.client.MobileAdsManager
import com.zenvovel.ads.AdContentRating
import com.zenvovel.ads.AdSettings
import com.zenvovel.ads.google.factories.AdRequestFactory
import com.zenvovel.ads.google.loaders.AdLoader
import com.zenvovel.ads.google.loaders.AppOpenAdLoader
import com.zenvovel.ads.google.loaders.BannerAdLoader
import com.zenvovel.ads.google.loaders.InterstitialAdLoader
import com.zenvovel.ads.google.loaders.NativeAdLoader
import com.zenvovel.ads.google.loaders.RewardedLoader
import com.zenvovel.ads.google.models.GoogleParams
import com.zenvovel.ads.natives.GoogleNativeAd
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class GoogleLoadersTest {
    private val context = RuntimeEnvironment.getApplication() as Context

    @After
    fun noFill() {
        MobileAdsManager.fill = false
    }

    /**
     * All five loaders reuse the same request object, and all get the same unit id, so an empty
     * unit id reaches every format at once.
     */
    private fun loaders(unit: String): List<AdLoader<*>> {
        val request = AdRequestFactory.createAdRequest(context)
        return listOf(
            BannerAdLoader(context, unit, request, AdSize(320, 50)),
            InterstitialAdLoader(context, unit, request),
            RewardedLoader(context, unit, request),
            AppOpenAdLoader(context, unit, request),
            NativeAdLoader(GoogleNativeAd(context), unit, request),
        )
    }

    /**
     * Casts every result to Failure, so a single Success fails the test with a ClassCastException
     * rather than an assertion message.
     */
    private fun codes(results: List<AdLoader.LoadResult<*>>) =
        results.map { (it as AdLoader.LoadResult.Failure).error.code }

    @Test
    fun everyFormatLoadsWhenTheStandInFills() = runBlocking {
        MobileAdsManager.fill = true
        val results = loaders("unit-1").map { it.load() }
        assertTrue(results.all { it is AdLoader.LoadResult.Success })
        // the banner view reloading on its own resumes no finished load
        val banner = (results[0] as AdLoader.LoadResult.Success).ad as AdView
        banner.impl.loadAd(AdRequestFactory.createAdRequest(context).internalRequest)
    }

    @Test
    fun loadsAnswerNoFillOrInvalidRequest() = runBlocking {
        // With fill off, every format reports code 3, the no-fill code. With fill on but an empty
        // unit id, all five report code 1, the invalid-request code, so the unit check wins over
        // fill.
        assertEquals(List(5) { 3 }, codes(loaders("unit-1").map { it.load() }))
        MobileAdsManager.fill = true
        assertEquals(List(5) { 1 }, codes(loaders("").map { it.load() }))
    }

    @Test
    fun requestCarriesTheAgentAndParams() {
        val request = AdRequestFactory.createAdRequest(context, GoogleParams(Bundle().apply { putString("k", "v") }))
        assertEquals("Zenvovel", request.internalRequest.requestAgent)
        assertEquals("v", request.internalRequest.networkExtras.getString("k"))
    }

    @Test
    fun initializeSetsTheChildDirectedConfigAndCompletes() {
        AdSettings.setChildDirected(context, true)
        AdSettings.setMaxAdContentRating(context, AdContentRating.PG)
        // Idling the main looper delivers the start-up completion. The MobileAds entry of the
        // adapter map must then report state 2, and the child-directed tag of 1 and the PG rating
        // must reach both the request configuration and the settings configuration.
        val init = GoogleSdk.initializeAsync(context)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, init.getCompleted()!!.getAdapterStatusMap()["com.google.android.gms.ads.MobileAds"]!!.getInitializationState())
        val config = MobileAdsManager.getInstance().requestConfiguration
        assertEquals(1, config.tagForChildDirectedTreatment)
        assertEquals("PG", config.maxAdContentRating)
        assertEquals(1, MobileAdsManager.getInstance().settings.configuration.tagForChildDirectedTreatment)
        // A second call returns the identical Deferred by reference, so later callers share the
        // first start-up instead of starting another.
        assertTrue(GoogleSdk.initializeAsync(context) === init)
    }
}
