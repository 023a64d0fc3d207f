/*
 * Reports the active network through the deprecated activeNetworkInfo API. The NetworkInfo is
 * fetched lazily on first use and cached, so every member reads the same snapshot. A missing
 * service or a thrown exception leaves it null, and then every member returns null.
 */
package com.zenvovel.ads.network.impl

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.zenvovel.ads.network.models.NetworkType

internal class LegacyNetworkInfo(context: Context) : NetworkStatus {

    private val connectivityManager by lazy { context.getConnectivityService() }
    private val networkInfo by lazy { loadActiveNetworkInfo() }

    /**
     * This is true only for TYPE_VPN, which the type property maps to null.
     */
    @Suppress("DEPRECATION")
    override val isVpn get() = networkInfo?.let { info -> info.type == ConnectivityManager.TYPE_VPN }

    /**
     * When networkInfo is null, let still runs with a null type, which falls to else. Every
     * TYPE_MOBILE variant, such as DUN or MMS, counts as CELLULAR.
     */
    override val type: NetworkType?
        @Suppress("DEPRECATION") get() = networkInfo?.type.let { type ->
            when (type) {
                ConnectivityManager.TYPE_BLUETOOTH -> NetworkType.BLUETOOTH
                ConnectivityManager.TYPE_ETHERNET -> NetworkType.ETHERNET
                ConnectivityManager.TYPE_MOBILE -> NetworkType.CELLULAR
                ConnectivityManager.TYPE_MOBILE_DUN -> NetworkType.CELLULAR
                ConnectivityManager.TYPE_MOBILE_HIPRI -> NetworkType.CELLULAR
                ConnectivityManager.TYPE_MOBILE_MMS -> NetworkType.CELLULAR
                ConnectivityManager.TYPE_MOBILE_SUPL -> NetworkType.CELLULAR
                ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
                else -> null
            }
        }

    /**
     * A null result means no info, which differs from false for a known network that is not
     * connected.
     */
    @Suppress("DEPRECATION")
    override fun isConnected() = networkInfo?.isConnected

    @Suppress("DEPRECATION")
    private fun loadActiveNetworkInfo() = runCatching {
        connectivityManager?.activeNetworkInfo
    }.getOrNull()

    private companion object {
        private fun Context.getConnectivityService() = getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as? ConnectivityManager
    }

}
