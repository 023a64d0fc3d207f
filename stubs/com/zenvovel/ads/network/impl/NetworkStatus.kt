// Stand-in for the ads SDK core's network state types (com.zenvovel.ads.network.*), which no registry serves.
package com.zenvovel.ads.network.impl

import com.zenvovel.ads.network.models.NetworkType

internal interface NetworkStatus {
    val isVpn: Boolean?
    val type: NetworkType?
    fun isConnected(): Boolean?
}
