/*
 * Checks that NetworkCallback, used as a Volley Response.Listener, resumes the suspended coroutine
 * with the response body.
 */
package app.network.callback

import com.android.volley.Response
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Test

class NetworkCallbackTest {
    @Test
    fun volleyListenerResumesTheWaitingGetWithTheBody() {
        // the game's GET coroutine hands it to Volley as the response listener
        val body = runBlocking {
            // runBlocking stays suspended until the listener resumes cont, and the string given to
            // onResponse becomes runBlocking's result.
            suspendCancellableCoroutine { cont: CancellableContinuation<String?> ->
                val listener: Response.Listener<Any?> = NetworkCallback(cont, 5)
                listener.onResponse("{\"top\":[1,2]}")
            }
        }
        assertEquals("{\"top\":[1,2]}", body)
    }
}
