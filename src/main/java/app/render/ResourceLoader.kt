package app.render

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import java.io.File
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withTimeout

class ResourceLoader(val app: GameApplicationSDK16) {
    var job: Deferred<*>? = null
    val requestQueue: RequestQueue
    val fileRequests = ArrayList<Any>()
    val textRequests = ArrayList<Any>()

    val cleaner = CacheCleaner(this, 0)

    init {
        val diskCache = DiskCache(app.applicationContext)
        val network = ResponseDelivery(ByteArrayPool(1))
        val queue = RequestQueue(NetworkStack(diskCache), network)

        // Stop any dispatcher threads that are already running
        queue.cacheDispatcher?.apply {
            quit = true
            interrupt()
        }
        queue.cacheWorkers.forEach {
            if (it != null) {
                it.quit = true
                it.interrupt()
            }
        }

        // Create and start fresh dispatcher threads
        val cacheDispatcher = CacheDispatcherThread(
            queue.cacheQueue,
            queue.networkQueue,
            queue.networkStack,
            queue.responseListener
        )
        queue.cacheDispatcher = cacheDispatcher
        cacheDispatcher.start()

        val workers = queue.cacheWorkers
        for (i in workers.indices) {
            val worker = CacheWorkerThread(
                queue.networkQueue,
                queue.responseDelivery,
                queue.networkStack,
                queue.responseListener
            )
            workers[i] = worker
            worker.start()
        }

        requestQueue = queue
    }

    suspend fun fetchFile(server: String, path: String, root: File?, timeout: Long) = run {
        println("Network_Log start Get $path")
        var out = Ref.ObjectRef<File>()
        withTimeout(timeout / 2) {
            fileFetchLambda(out, server, path, this@ResourceLoader, root)
        }
        if (out.element != null) out.element!!
        else {
            out = Ref.ObjectRef()
            withTimeout(timeout / 2) {
                textFetchLambda(out, server, path, this@ResourceLoader, root)
            }
            out.element
        }
    }

    suspend fun fetchText(server: String, path: String, timeout: Long) = run {
        println("Network_Log start Get $path")
        var out = Ref.ObjectRef<String?>()
        withTimeout(timeout / 2) {
            secureHttpGetCoroutine(out, server, path, this@ResourceLoader)
        }
        if (out.element != null) out.element!!
        else {
            out = Ref.ObjectRef()
            withTimeout(timeout / 2) {
                httpGetCoroutine(out, server, path, this@ResourceLoader)
            }
            out.element
        }
    }
}
