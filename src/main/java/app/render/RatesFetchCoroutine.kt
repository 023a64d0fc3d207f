/*
 * Builds a rates request path from the package name, a device id, the login name and the levels
 * total, then fetches its text from URL_BASE with a 5000 timeout value.
 */
package app.render

import java.util.Random

internal suspend fun ResourceLoader.fetchRates(URL_BASE: String): String? {
    val log = app.logger
    log.logWithTag("Network_Log", "GameRatesDawnloader start httpsGetRequest")
    val httpUrl = StringBuilder()
    val packageName = this.app.packageName
    // With no stored id, two random ints are concatenated and saved under device_id, so later
    // calls reuse them.
    val oomphId = app.preferences.getString("device_id")
    ?: ("" + Random().nextInt() + Random().nextInt()).also { app.preferences.saveValue(it, "device_id") }
    // The path takes the form game_rate/<package>/<id>/<login>/<segment>.
    // The segment is the player's score: the levels' total.
    httpUrl.append("game_rate/$packageName/")
    httpUrl.append("$oomphId/")
    httpUrl.append("${this.app.loginName}/")
    httpUrl.append((this.app.levelProgress.computeTotal()).toString())
    return fetchText(URL_BASE, httpUrl.toString(), 5000L)
}
