/*
 * Caches, per center index, the entries whose keys lie within radius of it, sorted by how close
 * each array's element 1 is to the center. A bucket is built once on first request and then
 * returned as is. Entries added later reach a bucket only after remove or clear drops it.
 */
package app.render

import android.util.SparseArray
import game.WorldRenderer as SceneRenderer

class SortedModelCache(owner: SceneRenderer) : ModelCacheBase(owner) {
    val bucketsByIndex = SparseArray<ArrayList<FloatArray>>()
    var radius = 0
    private val sceneRenderer: SceneRenderer
    val entries = SparseArray<FloatArray?>()

    init {
        sceneRenderer = owner
    }

    override fun clear() {
        bucketsByIndex.clear()
        entries.clear()
    }

    override fun remove(index: Int) {
        val entry = entries[index]
        if (entry != null) {
            // An entry can only sit in buckets whose center is within radius of its own index:
            // radius 2 and index 5 means buckets 3 to 7.
            var i = index - radius
            val max = index + radius

            while (i <= max) {
                bucketsByIndex[i]?.remove(entry)
                i++
            }
        }
        bucketsByIndex.remove(index)
        // The entry itself goes too, so a list built later doesn't collect it again
        entries.remove(index)
    }

    override fun onPositionUpdated(modelIndex: Int) {
        return
    }

    // Collects the entries within radius of center, sorted by distance to it.
    fun getSortedModels(center: Int): ArrayList<FloatArray> {
        val result: ArrayList<FloatArray>? = bucketsByIndex[center]
        if (result == null) {
            bucketsByIndex.put(center, ArrayList())
            var i = center - radius
            val max = center + radius
            while (i <= max) {
                val entry = entries[i]
                if (entry != null) {
                    bucketsByIndex.get(center).add(entry)
                }
                i++
            }
            val renderer = sceneRenderer
            val comparator: DistanceComparator = renderer.comparator
            // The comparator is shared through the renderer, so target must be set right before
            // sorting.
            comparator.target = center
            bucketsByIndex.get(center).sortWith(comparator)
        }
        return bucketsByIndex.get(center)
    }

    override fun getProgram(): RenderPass? {
        return null
    }
}
