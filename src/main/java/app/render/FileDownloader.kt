package app.render

import java.io.File
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.jvm.internal.Ref

class FileDownloader(
    private val res: Ref.ObjectRef<Any?>,
    private val um: String,
    private val fi: String,
    private val ctx: ResourceLoader,
    private val fil: File
) {

    /**
     * Suspends until one of the listeners resumes the continuation, then stores that value in
     * res.element.
     */
    suspend fun load() {
        val url = "https://$um/$fi"
        res.element = suspendCancellableCoroutine { cont ->
            val successListener = ErrorCallback(ctx,fi, fil,cont,2)
            val errorListener = ErrorLogListener(ctx,fi,cont,1)
            val resultsRequest =
                ByteArrayRequest(
                    url,
                    successListener,
                    errorListener
                )
            ctx.requestQueue.add(resultsRequest)
        }
    }
}
