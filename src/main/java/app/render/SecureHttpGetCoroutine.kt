/*
 * The https counterpart of httpGetCoroutine: it sends the same Volley GET through
 * ResourceLoader.host and NetworkRequest, stores the resumed value in out, and leaves out
 * unchanged when cancelled.
 */
package app.render

import app.network.callback.NetworkCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun secureHttpGetCoroutine(
    out: Ref.ObjectRef<String?>,
    host: String,
    path: String,
    loader: ResourceLoader
) {
    out.element = suspendCancellableCoroutine { cont: CancellableContinuation<String?> ->
        val host = ResourceLoader.host(host)
        println("Network_Log start Get url= " + "https://$host/$path")
        val req = NetworkRequest(
            "https://$host/$path",
            NetworkCallback(cont, 4),
            ErrorLogListener(loader, path, cont, 0)
        )
        loader.requestQueue.add(req)
    }
}
