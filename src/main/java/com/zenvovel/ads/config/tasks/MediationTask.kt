/*
 * Starts the mediation networks listed in a Config and suspends until their fetches complete.
 */
package com.zenvovel.ads.config.tasks

import android.content.Context
import com.zenvovel.ads.config.models.Config
import com.zenvovel.ads.mediation.managers.MediationManager
import kotlinx.coroutines.awaitAll

internal object MediationTask {

    suspend fun start(context: Context, config: Config) {
        // Without networks the task returns at once.
        val networks = config.networks ?: return
        MediationManager.fetch(context, networks)?.awaitAll()
    }

}
