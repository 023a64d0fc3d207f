/*
 * Fetches one file over HTTPS with Volley and suspends until the request completes, putting the
 * result in the shared ObjectRef. On success ByteFileSaver saves the bytes and resumes with the
 * File or null. Errors go to ErrorLogListener with code 0.
 */
package app.render

import com.android.volley.Response
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import kotlin.jvm.internal.Ref

class SecureFileDownloader(
    private val res: Ref.ObjectRef<Any?>,
    private val um: String,
    private val fi: String,
    private val ctx: ResourceLoader,
    private val fil: File
) {

    suspend fun loadError() {
        val um = ResourceLoader.host(um)
        val url = "https://$um/$fi"
        res.element = suspendCancellableCoroutine { cont ->
            val successListener = Response.Listener<ByteArray> { ByteFileSaver(fil, it, cont, ctx, fi).store() }
            // Unlike FileDownloader, this path uses ByteFileSaver, which logs nothing when writing
            // fails.
            val errorListener = ErrorLogListener(ctx,fi,cont,0)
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
