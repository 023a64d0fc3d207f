// Stand-in for the ads SDK core's app-open module base (com.zenvovel.ads.appopen), which no registry serves.
package com.zenvovel.ads.appopen

abstract class AppOpenModule {
    interface Listener
}
