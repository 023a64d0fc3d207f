/*
 * Reports the device's active network on API 23 and later through ConnectivityManager's
 * activeNetwork and NetworkCapabilities. Reading type or isVpn starts the lazy chain capabilities,
 * then network, then connectivityManager. Each value is cached on first access, so one instance
 * describes a single snapshot. A missing service or any thrown exception along the way yields null
 * instead.
 */
package com.zenvovel.ads.network.impl

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import com.zenvovel.ads.network.models.NetworkType

@TargetApi(Build.VERSION_CODES.M)
internal class CapabilitiesNetworkInfo(context: Context) : NetworkStatus {

    private val capabilities by lazy { loadCapabilities() }
    private val connectivityManager by lazy { context.getConnectivityService() }
    private val network by lazy { loadActiveNetwork() }

    /**
     * This is null, not false, when the capabilities could not be read.
     */
    override val isVpn get() = capabilities?.hasTransport(
        NetworkCapabilities.TRANSPORT_VPN
    )

    /**
     * Transports are checked in order, so capabilities with both Bluetooth and Wi-Fi give
     * BLUETOOTH. Wi-Fi Aware also counts as WIFI, and any other transport gives null.
     */
    override val type: NetworkType?
        get() = capabilities?.run {
            when {
                hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> NetworkType.BLUETOOTH
                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
                hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) -> NetworkType.WIFI
                else -> null
            }
        }

    /**
     * This is true whenever some active network exists, without looking at its capabilities.
     */
    override fun isConnected() = network != null

    /**
     * A direct call queries again but does not change the cached network.
     */
    fun loadActiveNetwork() = runCatching {
        connectivityManager?.activeNetwork
    }.getOrNull()

    fun loadCapabilities() = runCatching {
        network?.let { network ->
            connectivityManager?.getNetworkCapabilities(network)
        }
    }.getOrNull()

    private companion object {
        private fun Context.getConnectivityService() = getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as? ConnectivityManager
    }

}
