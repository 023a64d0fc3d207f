/*
 * A Callable whose behaviour is chosen by kind. Kinds 0 and 1 delete a texture name on whichever
 * thread runs the task; any other kind loads rates for a ResourceLoader from its list of servers.
 * GlTexture.release wraps kind 1 in a FutureTask and queues it to the thread that owns the ids.
 * The types of target and argument depend on kind, and a mismatch fails the casts with
 * ClassCastException.
 */
package app.render

import android.opengl.GLES20
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import java.util.concurrent.Callable

class TextureTask(kind: Int, target: Any?, argument: Any?) : Callable<Any?> {

    private val kind: Int = kind;
    private val target:Any? = target
    private val argument: Any? = argument

    override fun call(): Any? {
        return when(kind){
            0 ->{

                // target is the id array, and argument is the owning thread id, used only in the
                // log line; glDeleteTextures must run on that thread's GL context.
                val ids = target as IntArray
                val threadId = argument as Long

                println("Remove Texture ${ids[0]} FutureTask in thread$threadId")
                GLES20.glDeleteTextures(1, ids, 0)

            }
            1 ->{

                val ids = target as IntArray
                val threadId = argument as Long

                println("Remove Texture ${ids[0]} FutureTask in thread$threadId")
                GLES20.glDeleteTextures(1, ids, 0)

            }
            else ->{

                val loader = target as ResourceLoader
                val networkLoader = argument as NetworkLoader

                loader.app.logger.log("Network_Log", "GameRatesDawnloader started myJavaServers.size()=" + loader.fileRequests.size)

                // Tries each server in turn until one returns the rates
                for (s in loader.fileRequests) {

                    try {

                        loader.app.logger.log("Network_Log", "GameRatesDawnloader started $s")

                        // fetchRates runs on the IO scope while runBlocking holds the calling
                        // thread, so each attempt finishes before the next begins.
                        val deferred = AsyncRunner.ioScope.async {
                            loader.fetchRates(s)
                        }

                        var rates: String? = null
                        runBlocking {
                            rates = deferred.await()
                        }

                        val loaded = rates
                        // A null result or any exception moves on to the next server; the first
                        // non-null text is parsed and ends the call with true.
                        if (loaded == null) {
                            continue
                        }

                        networkLoader.parseMirrorList(loaded)
                        return true
                    } catch (e:Throwable) {

                        continue

                    }
                }

                // Reached only when every server failed or the list is empty, after which the call
                // returns false.
                loader.app.logger.error("Game rates load error")

                false
            }
        }

    }
}
