// Stand-in for the ads SDK core's install referrer connection (com.zenvovel.ads.referrer.extensions),
// which no registry serves: it connects Play's InstallReferrerClient and reads the referrer.
package com.zenvovel.ads.referrer.extensions

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.zenvovel.ads.referrer.models.ReferrerData
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Connects to the referrer service and reads it with [read]; null when the service is not available. */
suspend fun InstallReferrerClient.fetchReferrer(read: (InstallReferrerClient) -> ReferrerData?): ReferrerData? =
    suspendCancellableCoroutine { cont ->
        startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                val referrer = if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    read(this@fetchReferrer)
                } else {
                    null
                }
                runCatching { endConnection() }
                if (cont.isActive) cont.resume(referrer)
            }

            override fun onInstallReferrerServiceDisconnected() {
                if (cont.isActive) cont.resume(null)
            }
        })
    }
