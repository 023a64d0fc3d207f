/*
 * Runs startup in a fixed order. Remote settings are read and applied on the IO scope while this
 * coroutine waits, then resource loading is launched without waiting, and ads are loaded. Settings
 * lines fill the resource loader's request lists, the stored ad settings, the interstitial counts
 * and the first ad network's ids. So loadAds is called only after every settings line has been
 * applied.
 */
package app.render

import kotlinx.coroutines.async
import kotlinx.coroutines.launch

suspend fun startupCoroutine(myHolder: AppHolder) {

    // await suspends until the settings are applied; the Boolean result is discarded.
    AsyncRunner.ioScope.async { readSettingsFile(myHolder) }.await()

    // Launched without waiting, so loadAds below may run before the music copy finishes.
    AsyncRunner.ioScope.launch { loadStartupResources(myHolder) }
    myHolder.app.adManager.loadAds()

}

// The optional downloads: extra music tracks from the file server join the playlist.
private suspend fun loadStartupResources(myHolder: AppHolder) {
    // Without a playlist nothing is copied.
    val playlist = myHolder.app.musicPlaylist ?: return
    MusicCopier(playlist).copy()
}

// Each settings line is "[key]value", optionally prefixed with "=<packageName>"
// so that it only applies to that app. Returns true when all lines were read.
private fun readSettingsFile(myHolder: AppHolder): Boolean {
    val app = myHolder.app
    app.logger.logWithTag("MySETTINGS", "readSettingsFile start")
    try {
        val lines = NetworkLoader.readAdSettings(app)
        // An empty read returns before the clear below, so the earlier interstitial counts stay in
        // place.
        if (lines.isEmpty()) {
            return false
        }
        // Cleared before parsing, so the counts in this file replace the old ones instead of
        // adding to them.
        app.storage?.interstitials?.clear()
        for (entry in lines.filterNotNull()) {
            val line = entry as String
            app.logger.logWithTag("MySETTINGS", "read settings line $line")
            try {
                // A line without "[" makes indexOf return -1, so substring throws; the inner catch
                // then skips only that line.
                val target = line.substring(0, line.indexOf("["))
                // Example: "=pkg[exit]u" is active only when pkg equals the package name, ignoring
                // case. A line whose first character is not "=" is inactive even when the package
                // matches, and a prefix of at most one character counts as no target.
                val active = if (target.length > 1) {
                    app.logger.logWithTag("MySETTINGS", "target $target")
                    if (target.substring(1).equals(app.packageName, ignoreCase = true)) {
                        app.logger.logWithTag("MySETTINGS", "equals")
                        target.substring(0, 1).equals("=", ignoreCase = true)
                    } else {
                        false
                    }
                } else {
                    true
                }
                app.logger.logWithTag("MySETTINGS", "active=$active")
                if (!active) continue

                val key = line.substring(line.indexOf("[") + 1, line.indexOf("]"))
                // Keys are matched case-sensitively, and unknown keys are ignored.
                when (key) {
                    "javaServer" -> {
                        // Keeps the text between "]" and the last ":", so "[javaServer]host:8080"
                        // adds "host". With no ":" the substring throws and the line is skipped.
                        val server = line.substring(line.indexOf("]") + 1, line.lastIndexOf(":"))
                        app.resourceLoader.fileRequests.add(server)
                    }
                    "exit" -> app.storage?.adSettings?.exitUrl = line.substring(line.indexOf("]") + 1)
                    "myAds" -> app.storage?.adSettings?.myAds?.add(line.substring(line.indexOf("]") + 1))
                    "interstitial" -> {
                        // A value that is not a number throws here, and the line is skipped.
                        val count = line.substring(line.indexOf("]") + 1).toInt()
                        app.storage?.interstitials?.add(count)
                    }
                    "admobInterstitial" -> {
                        app.logger.logWithTag("MySETTINGS", "admobInterstitial")
                        // Only network 0 is changed, and its ids are replaced by this single id.
                        val ids = app.adManager.adNetworks[0]?.ids
                        if (ids != null) {
                            ids.clear()
                            val id = line.substring(line.indexOf("]") + 1)
                            ids.add(id)
                            app.logger.logWithTag("MySETTINGS", "admobInterstitial=$id")
                        }
                    }
                    "fileServer" -> {
                        val server = line.substring(line.indexOf("]") + 1, line.lastIndexOf(":"))
                        app.resourceLoader.textRequests.add(server)
                    }
                    // recognised keys without any effect
                    "admob_rewarded", "chartboost" -> {}
                }
            } catch (t: Throwable) {
                // Failures on single lines do not stop parsing, and the function still returns
                // true.
                t.printStackTrace()
            }
        }
        return true
    } catch (t: Throwable) {
        // Only failures outside the line loop, such as the settings read, lead to false.
        Logger.logError(t)
    }
    return false
}
