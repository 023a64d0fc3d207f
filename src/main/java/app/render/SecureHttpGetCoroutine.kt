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
        println(LogUtils.log("Network_Log start Get url= ", "https://$host/$path"))
        val req = NetworkRequest(
            "https://$host/$path",
            NetworkCallback(cont, 4),
            DiskCache(path, cont, false)
        )
        loader.requestQueue.add(req)
    }
}
