// Stand-in for the ads SDK core (package com.zenvovel.ads), which no registry serves: the SDK entry
// point and logger, the ad response model and the settings and value types the bundled files use.
package com.zenvovel.ads

import android.content.Context
import com.zenvovel.ads.common.PreferencesHelper
import com.zenvovel.ads.logging.BaseLogger
import java.io.Serializable

object ZenvovelLog : BaseLogger("Zenvovel")

object ZenvovelSdk {

    private val pending = ArrayList<() -> Unit>()

    /** The app's asset key; null until [initialize]. */
    @Volatile
    var assetKey: String? = null
        private set

    fun getVersion() = "1.7.1"

    fun isInitialized() = assetKey != null

    /** Starts the SDK with the app's asset key and runs the blocks that waited for it. */
    fun initialize(assetKey: String) {
        val ready = synchronized(pending) {
            this.assetKey = assetKey
            pending.toList().also { pending.clear() }
        }
        ready.forEach { it() }
    }

    /** Runs [block] once the SDK is initialized: at once if it is, else when [initialize] runs. */
    fun wait(block: () -> Unit) {
        val now = synchronized(pending) { isInitialized().also { if (!it) pending += block } }
        if (now) block()
    }
}

enum class AdFormat { HTML, IMAGE }

/** An ad served by the SDK's server: [url] is the creative, [markup] the HTML of an HTML ad. */
data class AdResponse(
    val id: String,
    val format: AdFormat,
    val url: String? = null,
    val markup: String? = null,
    val fullscreen: Boolean = false,
    private val revenue: Revenue? = null,
) : Serializable {

    /** Revenue details of a mediated ad; [network] is the ad network's name. */
    data class Revenue(private val network: String?) : Serializable {
        fun network() = network
    }

    fun revenue() = revenue
}

/** A stored ad result (only its type is read, by AdResultTypeToken). */
class AdResult

enum class AdContentRating { G, PG, T, MA }

enum class AdEvent { CLICK, CLOSE }

data class AdValue(
    val currencyCode: String?,
    val network: String?,
    val precision: Precision?,
    val value: Double,
) {
    enum class Precision { ESTIMATED, PUBLISHER_DEFINED, PRECISE }
}

/** The publisher's ad settings, kept in the SDK's preferences. */
object AdSettings {

    fun setChildDirected(context: Context, childDirected: Boolean) =
        PreferencesHelper.edit(context) { putBoolean("childDirected", childDirected) }

    fun isChildDirected(context: Context) =
        PreferencesHelper.getPreferences(context).getBoolean("childDirected", false)

    fun setMaxAdContentRating(context: Context, rating: AdContentRating?) =
        PreferencesHelper.edit(context) { putString("maxAdContentRating", rating?.name) }

    fun getMaxAdContentRating(context: Context): AdContentRating? =
        PreferencesHelper.getPreferences(context).getString("maxAdContentRating", null)
            ?.let { name -> AdContentRating.values().firstOrNull { it.name == name } }
}
