package app.render

import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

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
