/*
 * Per-thread GL ids with a one-entry fast path: the thread served last is kept in cachedThreadId
 * and cachedIds, so repeat calls from that thread skip the map.
 */
package app.render

/**
 * A GL object whose ids live per GL thread: computeIndices makes them on the calling thread's
 * context (null = not ready yet, asked again next time), getIds caches them by thread id.
 */
abstract class SceneElement {
    @JvmField
    var cache = HashMap<Long, IntArray>()
    @JvmField
    var cachedIds: IntArray? = null
    @JvmField
    var cachedThreadId: Long? = null

    abstract fun computeIndices(): IntArray?

    fun getIds(threadId: Long): IntArray? {
        if (cachedThreadId != threadId) {
            // Cleared first, so when computeIndices returns null no thread is marked as cached and
            // the next call asks again.
            cachedThreadId = null
            cachedIds = cache[threadId] ?: computeIndices()
            cachedIds?.let { cache[threadId] = it; cachedThreadId = threadId }
        }
        return cachedIds
    }

    fun getIds(): IntArray? = getIds(Thread.currentThread().id)

    fun getIndicesForCurrentThread(): IntArray? = getIds()
}
