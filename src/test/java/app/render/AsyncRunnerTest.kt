package app.render

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

// AsyncRunner's main scope needs Android's main looper: run under Robolectric.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AsyncRunnerTest {
    @Test
    fun launchRunsTheTaskOnTheIoScope() {
        val done = CountDownLatch(1)
        var thread: String? = null
        AsyncRunner.launch { thread = Thread.currentThread().name; done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertTrue(thread != Thread.currentThread().name)
    }
}
