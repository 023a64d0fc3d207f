/*
 * Checks that the install referrer is read from the Play referrer client at most once, saved in
 * preferences, and reported once to the server's /referrer path. A PlayReferrer fake is written
 * into InstallReferrerManager's private referrerClient field by reflection. The recorder posts
 * from coroutines on the main looper, so tests idle that looper until the recorded state or the
 * request count shows the outcome. stop() clears the field and stops the server after each test.
 */
package com.zenvovel.ads.referrer

import android.content.Context
import android.os.Bundle
import android.os.Looper
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.zenvovel.ads.LocalServer
import com.zenvovel.ads.ZenvovelSdk
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class InstallReferrerTest {
    private val context = RuntimeEnvironment.getApplication() as Context
    private val local = LocalServer()

    /** Play's referrer service, answering [responseCode] and counting the reads. */
    private class PlayReferrer(val responseCode: Int) : InstallReferrerClient() {
        var reads = 0
        override fun isReady() = true
        // Calls the setup callback synchronously inside startConnection, so the manager has the
        // response code before the call returns.
        override fun startConnection(listener: InstallReferrerStateListener) =
            listener.onInstallReferrerSetupFinished(responseCode)
        override fun endConnection() {}
        override fun getInstallReferrer(): ReferrerDetails {
            reads++
            return ReferrerDetails(Bundle().apply {
                putString("install_referrer", "utm_source=test")
                // This timestamp of 11 is what the saved referrer's clickTimestamp must read back.
                putLong("referrer_click_timestamp_seconds", 11)
            })
        }
    }

    private fun useClient(client: InstallReferrerClient?) =
        InstallReferrerManager::class.java.getDeclaredField("referrerClient").run {
            isAccessible = true
            set(InstallReferrerManager, client)
        }

    /** Runs the main looper (where the recorder's coroutines run) until [done], for [millis] at most. */
    private fun idleMainUntil(millis: Long = 5000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        // Polls every 10 ms and returns silently at the deadline without failing, so callers must
        // assert the state themselves afterwards.
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @After
    fun stop() {
        useClient(null)
        local.stop()
    }

    @Test
    fun referrerIsReadOnceStoredAndReportedOnce() = runBlocking {
        val play = PlayReferrer(InstallReferrerClient.InstallReferrerResponse.OK)
        useClient(play)
        local.reply()
        ZenvovelSdk.initialize("asset-key")
        assertEquals("utm_source=test", InstallReferrerManager.fetchAsync(context).await()!!.value)
        assertEquals(11L, InstallReferrerManager.getSavedReferrer(context)!!.clickTimestamp)

        idleMainUntil { InstallReferrerRecorder.isRecorded(context) }
        assertTrue(InstallReferrerRecorder.isRecorded(context))
        val request = local.take()!!
        assertEquals("/referrer", request.path)
        assertTrue(request.body.readUtf8().contains("\"referrer\":{\"referrer\":\"utm_source"))

        // The second fetch returns the same value without another read from the client.
        // tryRecord() refuses once the report is recorded, so the server sees only the first
        // request.
        assertEquals("utm_source=test", InstallReferrerManager.fetchAsync(context).await()!!.value)
        assertFalse(InstallReferrerRecorder.tryRecord(context))
        assertEquals(1, play.reads)
        assertEquals(1, local.server.requestCount)
    }

    @Test
    fun unavailableServiceStoresAndReportsNothing() = runBlocking {
        useClient(PlayReferrer(InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE))
        // SERVICE_UNAVAILABLE yields null and saves nothing. After idling, no report has been
        // sent.
        assertNull(InstallReferrerManager.fetchAsync(context).await())
        assertFalse(InstallReferrerManager.hasSavedReferrer(context))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, local.server.requestCount)
    }

    @Test
    fun failedReportLeavesTheRecordingPending() {
        // Seeds a saved referrer straight into the preferences. commit() writes synchronously, so
        // the value is there before initialize().
        context.getSharedPreferences("com.zenvovel.ads", Context.MODE_PRIVATE).edit()
            .putString("installReferrer", "{\"referrer\":\"r\"}").commit()
        ZenvovelSdk.initialize("asset-key")
        local.reply(500)
        // tryRecord() answers true because a report was started, not because it succeeded.
        assertTrue(InstallReferrerRecorder.tryRecord(context))
        idleMainUntil { local.server.requestCount == 1 }
        // Keeps running the looper for 300 ms with a condition that never holds. Anything
        // following the failed report has therefore run before the check that recording is still
        // pending.
        idleMainUntil(300) { false }
        assertFalse(InstallReferrerRecorder.isRecorded(context))
    }
}
