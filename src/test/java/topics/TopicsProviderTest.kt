/*
 * Checks that TopicsProvider.buildRequest copies a TopicsRequest's SDK name and record-observation
 * flag into the platform topics request. An empty anonymous subclass is enough to call it.
 */
package topics

import android.adservices.topics.TopicsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class TopicsProviderTest {
    @Test
    fun theRequestsSdkNameAndObservationReachThePlatformRequest() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(TopicsManager::class.java)!!
        val request = object : TopicsProvider(manager) {}.buildRequest(TopicsRequest("sdk.a", true))
        assertEquals("sdk.a", request.adsSdkName)
        assertTrue(request.shouldRecordObservation())
    }
}
