package app.render

import android.opengl.GLES20
import app.render.NetworkLoader as CacheCleaner
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import java.util.concurrent.Callable

class TextureTask(i: Int, coroutineScope: Any?, Resource: Any?) : Callable<Any?> {

    private val ii: Int = i;
    private val cache:Any? = coroutineScope
    private val ci: Any? = Resource

    /**
     * Variants 0 and 1 delete the single texture in the IntArray; any other variant tries each
     * server until one returns rates.
     */
    override fun call(): Any? {
        return when(ii){
            0 ->{

                val ids = cache as IntArray
                val threadId = ci as Long

                // Must run on the GL thread that owns the texture; the thread id is only logged.
                println("Remove Texture ${ids[0]} FutureTask in thread$threadId")
                GLES20.glDeleteTextures(1, ids, 0)

            }
            1 ->{

                val ids = cache as IntArray
                val threadId = ci as Long

                println("Remove Texture ${ids[0]} FutureTask in thread$threadId")
                GLES20.glDeleteTextures(1, ids, 0)

            }
            else ->{

                val ctx = cache as ResourceLoader
                val cc = ci as CacheCleaner

                ctx.app.logger.log("Network_Log", "GameRatesDawnloader started myJavaServers.size()=" + ctx.fileRequests.size)

                // Tries each server in turn until one returns the rates
                for (s in ctx.fileRequests) {

                    try {

                        ctx.app.logger.log("Network_Log", "GameRatesDawnloader started $s")

                        val deferred = AsyncRunner.ioScope.async {
                            ctx.fetchRates(s)
                        }

                        var rates: String? = null
                        // Blocks the calling thread until this server's fetch finishes; servers
                        // are tried one after another.
                        runBlocking {
                            rates = deferred.await()
                        }

                        val loaded = rates
                        // A null result counts as a failure and moves on to the next server.
                        if (loaded == null) {
                            continue
                        }

                        cc.parseMirrorList(loaded)
                        return true
                    } catch (e:Throwable) {

                        continue

                    }
                }

                ctx.app.logger.error("Game rates load error")

                false
            }
        }

    }
}
