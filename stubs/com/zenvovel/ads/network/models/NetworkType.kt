// Stand-in for the ads SDK core's network type (com.zenvovel.ads.network.models), which no registry serves.
package com.zenvovel.ads.network.models

enum class NetworkType { BLUETOOTH, CELLULAR, ETHERNET, WIFI }
