/*
 * Holds the ad slots, their try order and the time the last interstitial showed. Construction
 * starts reading the ad settings by launching SettingsInitializer on the IO scope. Once the
 * settings are in, loadAds starts each interstitial slot's delayed preload and picks the promoted
 * app. showAdIfReady shows an interstitial only when the interval since lastShownAt has passed and
 * some slot has one loaded. Several fields are one object under a second name, so changes made
 * through either name are seen through both.
 */
package app.render

import ads.zenvovel.ZenvovelInterstitialAds
import android.os.Handler
import android.os.Looper
import app.work.tasks.BackgroundTask
import app.work.tasks.ImageLoadState
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The game's ads (also called AdHolder and storage): the ad slots tried in the order of
 * [priorities], when the last interstitial showed, what ad_settings.txt says, and the app promoted
 * in the exit screen. Built by AdManagerLoader; SettingsInitializer is its first step.
 */
class AdManager(@JvmField val app: GameApplicationSDK16) {
    /** Slot numbers in the order their ads are tried. */
    @JvmField
    val priorities = ArrayList<Int>()
    /**
     * The same list as priorities, not a copy.
     */
    @JvmField
    val adPriorities = priorities
    /** The ad slots by number; each AdSlot puts itself in. */
    @JvmField
    val slots = HashMap<Int, AdSlot>()
    /** When the last interstitial showed (ms): the next one waits app.adInterval after it. */
    @JvmField
    @Volatile
    var lastShownAt = 0L
    /** [lastShownAt] as InterfaceTask and BackgroundTask name it. */
    var lastLoadTime: Long
        get() = lastShownAt
        set(value) {
            lastShownAt = value
        }
    /** [slots] as InterfaceTask and BackgroundTask name them. */
    val ads: HashMap<Int, AdSlot> get() = slots
    @JvmField
    var adTimeout = 0L
    /** The "interstitial" values of ad_settings.txt. */
    @JvmField
    val interstitials = ArrayList<Int>()
    @JvmField
    val adSettings = AdSettings()
    /** The ad networks' unit ids ("admobInterstitial" replaces the first one's). */
    @JvmField
    val adNetworks = arrayListOf(AdNetwork())
    /** The promoted app (one of adSettings.myAds) and its image. */
    @JvmField
    val promo = ImageLoadState(this)
    /**
     * The same ImageLoadState object as promo.
     */
    @JvmField
    val targetRequest = promo

    class AdSettings {
        var exitUrl: String? = null
        val myAds = ArrayList<String>()
    }

    class AdNetwork {
        val ids = ArrayList<String>()
    }

    init {
        @Suppress("UNCHECKED_CAST")
        AsyncRunner.ioScope.launch(block = SettingsInitializer(this, null) as suspend CoroutineScope.() -> Unit)
    }

    /** Once ad_settings.txt is read: the slots load their ads, and the promoted app's image is fetched. */
    fun loadAds() {
        // Loops over a copy of the slots, so a slot added during loading can't disturb the loop;
        // only interstitial slots are started here.
        for (slot in slots.values.toList()) {
            if (slot is ZenvovelInterstitialAds) {
                AsyncRunner.ioScope.launch {
                    // Both calls run in one coroutine, so the delay finishes before the preload
                    // starts.
                    slot.enableAfterDelay()
                    slot.preloadAd()
                }
            }
        }
        // Takes the first listed app that isn't this app itself, or null when there is none.
        promo.url = adSettings.myAds.firstOrNull { it != app.packageName }
        @Suppress("UNCHECKED_CAST")
        AsyncRunner.ioScope.launch(block = AdsSettingsLoader(app.appHolder, null) as suspend CoroutineScope.() -> Unit)
    }

    /** Each slot loads an ad if it has none. */
    suspend fun resumeLoad() {
        // The slots are asked in turn, and each loadAd call returns before the next one starts.
        for (slot in slots.values.toList()) {
            slot.loadAd()
        }
    }

    /**
     * Null for a missing slot or one of another type, so a priority without an interstitial slot
     * counts as not ready.
     */
    private fun adOf(priority: Int) = slots[priority] as? ZenvovelInterstitialAds

    /** An interstitial is loaded. */
    fun isReady() = priorities.any { adOf(it)?.interstitialAd?.isAvailable == true }

    /** A rewarded ad is loaded (the lost-level screen then offers the revive). */
    fun canShowAd() = priorities.any { adOf(it)?.rewardedAd?.isAvailable == true }

    /** Shows the first loaded interstitial, on the main thread. */
    fun showInterstitial() {
        // Posts to the main looper, so this returns at once and the show runs later on the main
        // thread.
        Handler(Looper.getMainLooper()).post(BackgroundTask(1, this))
    }

    /** Keeps when the last interstitial showed (the back key calls it), so a restart waits out the interval. */
    fun flush() {
        // Stored under the key adLastShownAt; flush writes the time and nothing else.
        app.preferences.saveValue(lastShownAt, "adLastShownAt")
    }

    fun showAdIfReady() {
        // Example: with adInterval 60000 and the last show 45000 ms ago, nothing shows; at 60000
        // ms or more, an interstitial shows if a slot has one loaded.
        if (System.currentTimeMillis() - lastShownAt >= app.adInterval && isReady()) {
            showInterstitial()
        }
    }
}
