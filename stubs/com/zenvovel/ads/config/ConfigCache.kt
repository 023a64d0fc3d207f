// Stand-in for the ads SDK core's config cache (com.zenvovel.ads.config), which no registry serves: the
// last fetched config as JSON in the SDK's preferences, expiring a day after it was saved.
package com.zenvovel.ads.config

import android.content.Context
import com.zenvovel.ads.common.PreferencesHelper
import com.zenvovel.ads.config.models.Config
import com.zenvovel.ads.utils.JsonParser
import com.zenvovel.ads.utils.JsonUtils

internal class ConfigCache(private val context: Context) {

    fun read(allowExpired: Boolean): Config? {
        val preferences = PreferencesHelper.getPreferences(context)
        val json = preferences.getString(KEY_CONFIG, null) ?: return null
        val age = System.currentTimeMillis() - preferences.getLong(KEY_SAVED_AT, 0)
        if (!allowExpired && age > MAX_AGE_MILLIS) return null
        return runCatching { JsonParser.fromJson<Config>(json, Config::class.java) }.getOrNull()
    }

    fun save(config: Config) = PreferencesHelper.edit(context) {
        putString(KEY_CONFIG, JsonUtils.toJson(config))
        putLong(KEY_SAVED_AT, System.currentTimeMillis())
    }

    companion object {
        const val KEY_CONFIG = "config"
        const val KEY_SAVED_AT = "configSavedAt"
        const val MAX_AGE_MILLIS = 24 * 60 * 60 * 1000L
    }
}
