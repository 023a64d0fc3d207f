/*
 * Fetches a file or text from a server in two legs, first https and then plain http, and gives
 * each leg half the timeout. Each leg fills a Ref.ObjectRef. If the https leg leaves its ref null,
 * the http leg runs with a fresh ref and its value, possibly null, becomes the result. All
 * requests share the one Volley queue built here, which the coroutine helpers reach through
 * requestQueue.
 */
package app.render

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import java.io.File
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred
// A leg that runs out of time gives null (not an exception), so the http try still follows the https one.
import kotlinx.coroutines.withTimeoutOrNull

class ResourceLoader(@JvmField val app: GameApplicationSDK16) {
    var job: Deferred<*>? = null
    val requestQueue: RequestQueue
    val fileRequests = ArrayList<String>()
    val textRequests = ArrayList<String>()

    val cleaner = NetworkLoader(this, 0)

    init {
        // Volley's queue with its disk cache in cacheDir, started
        requestQueue = Volley.newRequestQueue(app.applicationContext)
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun fetchFile(server: String, path: String, root: File?, timeout: Long) = run {
        println("Network_Log start Get $path")
        var out = Ref.ObjectRef<File>()
        // With a timeout of 10000, each leg gets 5000 ms, so a fetch takes about 10000 ms at most
        // before it gives null.
        withTimeoutOrNull(timeout / 2) {
            // root is required: a null root throws NullPointerException out of fetchFile instead
            // of giving null.
            SecureFileDownloader(out as Ref.ObjectRef<Any?>, server, path, this@ResourceLoader, root!!).loadError()
        }
        // The https file is returned as soon as it arrives. Otherwise the result is whatever the
        // http leg produced, and null if that leg fails or times out too.
        if (out.element != null) out.element!!
        else {
            out = Ref.ObjectRef()
            withTimeoutOrNull(timeout / 2) {
                FileDownloader(out as Ref.ObjectRef<Any?>, server, path, this@ResourceLoader, root!!).load()
            }
            out.element
        }
    }

    suspend fun fetchText(server: String, path: String, timeout: Long) = run {
        println("Network_Log start Get $path")
        var out = Ref.ObjectRef<String?>()
        // A https attempt that times out falls back to http, like one that fails.
        withTimeoutOrNull(timeout / 2) {
            secureHttpGetCoroutine(out, server, path, this@ResourceLoader)
        }
        // The https text wins when it arrives. Otherwise the result is the http text, and null if
        // that leg also fails or runs out of time.
        if (out.element != null) out.element!!
        else {
            out = Ref.ObjectRef()
            withTimeoutOrNull(timeout / 2) {
                httpGetCoroutine(out, server, path, this@ResourceLoader)
            }
            out.element
        }
    }

    companion object {
        /**
         * The address requests go to: the server's own, unless the setting "game.server" (a system
         * property, host:port) points every server at one place, e.g. the stand-in of stubs/gameserver.
         */
        @JvmStatic
        fun host(server: String): String = System.getProperty("game.server") ?: server
    }
}
