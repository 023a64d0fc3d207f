// Stand-in for the ads SDK core's banner module base (com.zenvovel.ads.banner), which no registry serves.
package com.zenvovel.ads.banner

abstract class BannerModule {
    interface Listener
}
