/*
 * Places wave nodes beside the path and feeds matching light entries into game.lightMap. A wave is
 * added at a position only when game.pathLayer has a node two positions earlier, and each new wave
 * goes to the opposite side from the last. The wave's 8-float entry holds its position, age and
 * color. It is stored in the height map's entries and added to every row list within radius, and
 * each list is kept sorted by game.comparator. onUpdate ages every entry and cycles the wave nodes
 * through the model's frames using the shared frame counter.
 */
package app.game

import asd.kids_games.abstract_game.princess_wings.R
import app.render.AmbilightShader
import app.render.GameRenderer
import app.render.GlTexture
import app.render.SortedModelCache as HeightMap
import app.render.Model3D
import app.render.ModelCacheBase
import app.render.RenderNode
import app.render.BaseShaderProgram
import app.appset.SharedHelper
import java.util.ArrayList
import java.util.Collections

/**
 * Waves rendering.
 */
class WaveLayer(renderer: GameRenderer, val game: GameState) : ModelCacheBase(game) {
    val model: Model3D
    val texture: GlTexture
    /**
     * z, initialAge, radius and color fill each light entry. radius also sets how many rows on
     * either side receive the entry and the age at which onUpdate pulls it back.
     */
    val z = 1f
    val initialAge = 2f
    val radius = 3
    val color = floatArrayOf(1f, 0f, 0f, 1f)
    /**
     * tint colors each wave node, while color goes into the light entry instead.
     */
    val tint = floatArrayOf(3f, 2f, 2f, 1f)
    val scale = 1f
    /**
     * direction starts at 1 and is flipped before use. The first wave goes to negative x with
     * rotation 90, and the next to positive x with rotation -90.
     */
    var direction = 1
    val shader: AmbilightShader

    init {
        model = Model3D(renderer, listOf(AnimationFrame(1), AnimationFrame(2), AnimationFrame(3), AnimationFrame(4)), 0.006f)
        texture = SharedHelper.cacheTexture(renderer.context, R.drawable.wave)
        model.doubleSided = true
        shader = game.ambilightShader
    }

    override fun onPositionUpdated(position: Int) {
        if (game.pathLayer.noTransparent[position - 2] != null) {
            // Alternate the side of each new wave
            val previous = direction
            direction = previous * -1
            // The wave sits half of maxHorizontalStep + 2 out from the centre: maxHorizontalStep 6
            // gives (6 + 2) * 0.5 = 4, so x is -4 or 4.
            val x = (game.level!!.maxHorizontalStep + 2) * 0.5f * direction
            val y = position.toFloat()
            val wave = RenderNode(model, 0, texture, x, y, z, scale, scale, scale, (previous * 90).toFloat())
            wave.setColor(tint)
            // Add to no transparent list
            noTransparent!!.put(position, wave)
            val heightMap: HeightMap? = game.lightMap
            if (heightMap != null) { // Heightmap available
                val rows = heightMap.bucketsByIndex
                // The map's radius is raised to at least 3 and is never lowered here.
                heightMap.radius = Math.max(heightMap.radius, radius)
                var waveArray = floatArrayOf(x, y, z, initialAge, color[0], color[1], color[2], color[3])
                val tags = heightMap.entries
                if (tags[position] != null) { // If tagged previously, then set values
                    val existing = tags[position] as FloatArray
                    // Reusing the existing array keeps every row list that already holds it in
                    // step with the new values.
                    System.arraycopy(waveArray, 0, existing, 0, 8)
                    waveArray = existing
                } else {
                    tags.put(position, waveArray)
                }
                // Register the wave on every row within the radius
                var row = position - radius
                // Rows position - 3 through position + 3 get the entry, seven in all. Rows before
                // game.firstColumn receive it only if a list already exists.
                val last = position + radius
                while (row <= last) {
                    var list = rows[row] as ArrayList<FloatArray>?
                    if (list == null && row >= game.firstColumn) {
                        list = ArrayList()
                        rows.put(row, list)
                    }
                    if (list != null) {
                        list.add(waveArray)
                        // Sort the values of the current row
                        val comparator = game.comparator
                        // The comparator is given each row as its target before sorting, so every
                        // list is ordered for its own row.
                        comparator.target = row
                        if (list.size > 1) {
                            Collections.sort(list, comparator)
                        }
                    }
                    ++row
                }
            }
        }
    }

    override val drawer: AmbilightShader
        get() = shader

    override fun getProgram(): BaseShaderProgram = drawer

    override fun onUpdate() {
        val heightMap: HeightMap? = game.lightMap
        if (heightMap != null) { // Traverse tagged waves
            val tags = heightMap.entries
            var i = 0
            val tagsSize = tags.size()
            while (i < tagsSize) {
                val values = tags.valueAt(i) as FloatArray
                // Ages rise by 0.1 per update. Past 3 they drop by a random amount below 1, so
                // 3.05 minus 0.4 gives 2.65, and entries keep cycling instead of growing.
                val t = values[3] + 0.1f
                values[3] = t
                // Reset the age once it exceeds the radius
                if (t > radius) values[3] = t - game.random.nextFloat()
                ++i
            }
        }
        val nodes = noTransparent
        val size = nodes!!.size()
        var i = 0
        while (i < size) {
            val node = nodes.valueAt(i) as RenderNode
            // Every node put here uses this layer's model, so if that model is not loaded, none
            // can be animated and the loop stops.
            if (!node.model.loaded) break
            // Frames advance every 10 game frames. Frame 57 with four frames gives 5.7 % 4 = 1.7,
            // so frame0 is 1, progress 0.7 and frame1 2, wrapping to 0 after the last mesh.
            val progress = game.frame / 10f % model.frames.size
            node.frame0 = progress.toInt()
            node.frame1 = (node.frame0 + 1) % node.model.meshes.size
            node.progress = progress - node.frame0
            ++i
        }
    }
}
