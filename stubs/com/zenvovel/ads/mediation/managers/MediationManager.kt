// Stand-in for the ads SDK core's mediation manager (com.zenvovel.ads.mediation.managers), which no
// registry serves. No mediation adapter ships here, so there is no network to start.
package com.zenvovel.ads.mediation.managers

import android.content.Context
import com.zenvovel.ads.mediation.models.NetworkConfig
import kotlinx.coroutines.Deferred

internal object MediationManager {

    /** The start of each configured network that has an adapter; null when none has one. */
    fun fetch(context: Context, networks: List<NetworkConfig>): List<Deferred<Unit>>? = null
}
