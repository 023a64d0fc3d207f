/*
 * Ad slot base that stores itself at index 13 of its manager's slots when built; subclasses
 * implement adShown and loadAd.
 */
package app.render

abstract class AdSlot(val adsControl: AdManager) {
    var banner: kotlinx.coroutines.Job? = null
    val items = ArrayList<Any?>()

    init {
        adsControl.slots[13] = this
    }

    /** adsControl, as ZenvovelInterstitialAds names it. */
    val control: AdManager get() = adsControl

    abstract val adShown: Boolean?
    abstract suspend fun loadAd(): Boolean
}
