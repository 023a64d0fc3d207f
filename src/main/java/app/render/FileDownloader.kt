/*
 * Downloads one file over plain HTTP with Volley and suspends until the request finishes, storing
 * the outcome in the shared ObjectRef. On success ByteFileWriter saves the bytes and resumes with
 * the File; on error ErrorLogListener, given code 1, handles the continuation.
 */
package app.render

import com.android.volley.Response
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

    suspend fun load() {
        // the plain-http try of ResourceLoader.fetchFile; SecureFileDownloader is the https one
        val url = "http://${ResourceLoader.host(um)}/$fi"
        // res.element is assigned only after a listener resumes the continuation, with whatever
        // value it resumes with.
        res.element = suspendCancellableCoroutine { cont ->
            val successListener = Response.Listener<ByteArray> { ByteFileWriter(fil, it, cont, ctx, fi).store() }
            val errorListener = ErrorLogListener(ctx,fi,cont,1)
            val resultsRequest =
                ByteArrayRequest(
                    url,
                    successListener,
                    errorListener
                )
            // Adding the request to requestQueue starts it; both listeners hold cont, so the
            // coroutine resumes from whichever callback Volley invokes.
            ctx.requestQueue.add(resultsRequest)
        }
    }
}
