package app.render

import app.network.callback.NetworkCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun httpGetCoroutine(
    out: Ref.ObjectRef<String?>,
    host: String,
    path: String,
    loader: ResourceLoader
) {
    out.element = suspendCancellableCoroutine { cont: CancellableContinuation<String?> ->
        println("Network_Log start Get url= " + "http://$host/$path")
        val req = NetworkRequest(
            "http://$host/$path",
            NetworkCallback(cont, 5),
            RequestErrorListener(4, path, cont)
        )
        loader.requestQueue.add(req)
    }
}
