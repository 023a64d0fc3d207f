/*
 * Runs a plain-http text GET through the loader's Volley queue and suspends until the success or
 * error listener resumes the continuation, then stores the value in out. NetworkRequest lets one
 * listener type feed StringRequest.
 */
package app.render

import app.network.callback.NetworkCallback
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun httpGetCoroutine(
    out: Ref.ObjectRef<String?>,
    host: String,
    path: String,
    loader: ResourceLoader
) {
    // out is assigned only when the coroutine resumes normally. A cancellation, such as the
    // caller's timeout, throws here and leaves out as it was.
    out.element = suspendCancellableCoroutine { cont: CancellableContinuation<String?> ->
        val host = ResourceLoader.host(host)
        println("Network_Log start Get url= " + "http://$host/$path")
        val req = NetworkRequest(
            "http://$host/$path",
            NetworkCallback(cont, 5),
            ErrorLogListener(loader, path, cont, 1)
        )
        loader.requestQueue.add(req)
    }
}

/** Volley's text GET for a listener of any value type (NetworkCallback serves several callbacks). */
@Suppress("UNCHECKED_CAST")
internal fun NetworkRequest(url: String, listener: Response.Listener<*>, errorListener: Response.ErrorListener) =
    StringRequest(url, listener as Response.Listener<String>, errorListener)
