/*
 * Checks how ConfigManager fetches the config from LocalServer and caches it in preferences. A
 * fresh cache answers without a request, an expired cache is fetched again, and a failed fetch
 * falls back to the expired copy. JUnit builds a new instance for each test, so each test has its
 * own server, and Robolectric gives each test fresh preferences, so no cache carries over between
 * tests.
 */
package com.zenvovel.ads.config

import android.content.Context
import com.zenvovel.ads.LocalServer
import com.zenvovel.ads.ZenvovelSdk
import com.zenvovel.ads.common.PreferencesHelper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ConfigManagerTest {
    private val context = RuntimeEnvironment.getApplication() as Context
    private val local = LocalServer()

    @After
    fun stop() = local.stop()

    /**
     * A saved-at time of 0 makes the cache as old as it can be, so the next fetch treats it as
     * expired.
     */
    private fun expireCache() =
        PreferencesHelper.edit(context) { putLong(ConfigCache.KEY_SAVED_AT, 0) }

    @Test
    fun configIsFetchedCachedAndReadFromTheCache() = runBlocking {
        ZenvovelSdk.initialize("asset-key")
        local.reply(200, "{\"requiresConsent\":true,\"networks\":[{\"name\":\"google\"}]}")
        val config = ConfigManager.fetch(context)!!
        assertEquals(true, config.requiresConsent)
        assertEquals("google", config.networks!!.single().name)
        val request = local.take()!!
        assertEquals("/config", request.path)
        assertTrue(request.body.readUtf8().contains("\"assetKey\":\"asset-key\""))

        assertEquals(config, ConfigManager.fetch(context))
        assertEquals(config, ConfigManager.fetchBlocking(context))
        // A count of 1 shows that both later reads came from the cache.
        assertEquals(1, local.server.requestCount)
    }

    @Test
    fun expiredCacheIsUsedWhenTheServerFails() = runBlocking {
        local.reply(200, "{\"requiresConsent\":false}")
        ConfigManager.fetch(context)
        expireCache()
        // Once the cache is expired, fetchBlocking is expected to give null rather than the old
        // copy.
        assertNull(ConfigManager.fetchBlocking(context))
        local.reply(500, "{\"message\":\"unknown asset key\"}")
        // The 500 reply fails the fetch, so the expired copy, with requiresConsent false, is
        // returned.
        assertEquals(false, ConfigManager.fetch(context)!!.requiresConsent)
        assertEquals(2, local.server.requestCount)
    }

    @Test
    fun expiredCacheIsReplacedByAFreshFetch() = runBlocking {
        local.reply(200, "{\"requiresConsent\":false}")
        ConfigManager.fetch(context)
        expireCache()
        local.reply(200, "{\"requiresConsent\":true}")
        assertEquals(true, ConfigManager.fetch(context)!!.requiresConsent)
        assertEquals(true, ConfigManager.fetchBlocking(context)!!.requiresConsent)
    }

    @Test
    fun noConfigWithoutCacheAndServer() = runBlocking {
        // An empty body gives no config, and after stop() the failed request gives null as well.
        local.reply(200, "")
        assertNull(ConfigManager.fetch(context))
        local.stop()
        assertNull(ConfigManager.fetch(context))
    }
}
