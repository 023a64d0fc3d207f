/*
 * Checks the consent request's JSON body, and how the TC string kept in the app's default shared
 * preferences reaches ConsentManager, both at once and on later change.
 */
package com.zenvovel.ads.consent

import android.content.Context
import com.zenvovel.ads.LocalServer
import com.zenvovel.ads.consent.api.ConsentRequest
import com.zenvovel.ads.consent.api.service
import com.zenvovel.ads.consent.iab.IabTcStringDetector
import com.zenvovel.ads.consent.models.ConsentData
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

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    private val context = RuntimeEnvironment.getApplication() as Context
    private val local = LocalServer()

    @After
    fun stop() = local.stop()

    @Test
    fun consentRequestIsSentAsJson() = runBlocking {
        local.reply(204)
        // The null fourth argument is left out of the JSON: the expected body holds only assetKey,
        // auid and consent.
        val request = ConsentRequest("key", "auid-1", ConsentData("granted", "TC1"), null)
        assertTrue(service.send(request).isSuccessful)
        val recorded = local.take()!!
        assertEquals("/consent", recorded.path)
        assertEquals(
            "{\"assetKey\":\"key\",\"auid\":\"auid-1\",\"consent\":{\"status\":\"granted\",\"tcString\":\"TC1\"}}",
            recorded.body.readUtf8()
        )
    }

    @Test
    fun tcStringIsPickedUpFromPreferencesNowAndOnChange() {
        // <package>_preferences is the default shared preferences file, where the IAB TCF keys are
        // written.
        val cmp = context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
        cmp.edit().putString("IABTCF_TCString", "").commit()
        // The first start is expected to return true, and a later one false.
        assertTrue(IabTcStringDetector.start(context))
        // An empty TC string counts as none.
        assertNull(ConsentManager.getTcString(context))

        cmp.edit().putString("IABTCF_TCString", "CP-first").commit()
        assertEquals("CP-first", ConsentManager.getTcString(context))
        // A commit that also changes another key still delivers the new TC string.
        cmp.edit().putString("other", "x").putString("IABTCF_TCString", "CP-second").commit()
        assertEquals("CP-second", ConsentManager.getTcString(context))
        assertFalse(IabTcStringDetector.start(context))
    }
}
