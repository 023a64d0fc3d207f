/*
 * Checks how the SDK reads device signals under Robolectric. Identifiers come from secure settings
 * and the ID modules, battery capacity and status from BatteryManager, and network type, VPN and
 * connection from NetworkCapabilities or the older NetworkInfo. Shadow setters give each reader a
 * known device state, and Robolectric resets that state between tests.
 */
package com.zenvovel.ads.device

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.BatteryManager
import android.provider.Settings
import com.zenvovel.ads.AdSettings
import com.zenvovel.ads.battery.BatteryStatus
import com.zenvovel.ads.battery.impl.BatteryManagerStatusProvider
import com.zenvovel.ads.identifier.Identifier
import com.zenvovel.ads.identifier.IdentifierType
import com.zenvovel.ads.identifier.modules.AmazonModule
import com.zenvovel.ads.identifier.modules.GoogleAppSetModule
import com.zenvovel.ads.identifier.modules.GoogleModule
import com.zenvovel.ads.network.impl.CapabilitiesNetworkInfo
import com.zenvovel.ads.network.impl.LegacyNetworkInfo
import com.zenvovel.ads.network.models.NetworkType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class DeviceSignalsTest {
    private val context = RuntimeEnvironment.getApplication() as Context

    /**
     * Runs a suspend block and returns what it threw, or null if it returned normally, so a test
     * can check the type of the failure.
     */
    private fun fails(block: suspend () -> Unit) =
        runBlocking { runCatching { block() }.exceptionOrNull() }

    @Test
    fun amazonIdentifierIsReadFromSecureSettings() = runBlocking {
        Settings.Secure.putString(context.contentResolver, "advertising_id", "amzn-1")
        Settings.Secure.putInt(context.contentResolver, "limit_ad_tracking", 1)
        // A limit_ad_tracking of 1 reads as limited true.
        assertEquals(Identifier("amzn-1", true, IdentifierType.AMAZON), AmazonModule.fetch(context))
    }

    @Test
    fun identifierSourcesWithoutAnIdFail() {
        assertTrue(fails { AmazonModule.fetch(context) } is IllegalArgumentException)
        Settings.Secure.putString(context.contentResolver, "advertising_id", "amzn-1")
        // The id alone still fails here, because limit_ad_tracking is unset in this test.
        assertTrue(fails { AmazonModule.fetch(context) } is IllegalArgumentException)
        AdSettings.setChildDirected(context, false)
        // GoogleAppSetModule also fails with IllegalArgumentException once the child-directed flag
        // is set to false.
        assertTrue(fails { GoogleAppSetModule.fetch(context) } is IllegalArgumentException)
        // no Play services on this host
        assertTrue(fails { GoogleModule.fetch(context) } != null)
    }

    @Test
    fun batteryStateIsRead() {
        val manager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80)
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
        val provider = BatteryManagerStatusProvider(context)
        assertEquals(80, provider.getCapacity())
        assertEquals(BatteryStatus.CHARGING, provider.getStatus())
    }

    @Test
    fun networkStateIsReadFromCapabilities() {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        // The capabilities are tied to the active network, which CapabilitiesNetworkInfo reads.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        val info = CapabilitiesNetworkInfo(context)
        // With both the WIFI and VPN transports present, the type is WIFI and the VPN shows
        // separately as isVpn.
        assertEquals(NetworkType.WIFI, info.type)
        assertEquals(true, info.isVpn)
        assertTrue(info.isConnected())
    }

    @Test
    @Suppress("DEPRECATION")
    fun legacyNetworkStateAndNoNetwork() {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE_HIPRI, 0, true, NetworkInfo.State.CONNECTED))
        val legacy = LegacyNetworkInfo(context)
        // TYPE_MOBILE_HIPRI, a mobile subtype, still maps to CELLULAR.
        assertEquals(NetworkType.CELLULAR, legacy.type)
        assertEquals(true, legacy.isConnected())
        assertEquals(false, legacy.isVpn)

        shadowOf(manager).setActiveNetworkInfo(null)
        // With no active network info, isConnected gives null rather than false.
        assertEquals(null, LegacyNetworkInfo(context).isConnected())
    }
}
