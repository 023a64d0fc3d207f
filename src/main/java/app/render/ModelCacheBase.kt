/*
 * Base for model caches attached to a scene renderer. Each instance adds itself to owner.layers on
 * construction and keeps two index-keyed sparse arrays, which clear and remove empty together.
 * Subclasses supply the render pass and the reaction to position updates.
 */
package app.render

import android.util.SparseArray
import game.WorldRenderer as SceneRenderer

abstract class ModelCacheBase(owner: SceneRenderer) {
    val noTransparent: SparseArray<Any> = SparseArray()
    val transparent: SparseArray<Any> = SparseArray()
    protected val owner: SceneRenderer

    init {
        // Runs during base construction, so owner.layers holds the object before any subclass
        // field is initialized.
        owner.layers.add(this)
        this.owner = owner
    }

    open fun clear() {
        transparent.clear()
        noTransparent.clear()
    }

    abstract fun getProgram(): RenderPass?
    open val drawer: RenderPass? get() = getProgram()
    open fun remove(modelIndex: Int) {
        transparent.remove(modelIndex)
        noTransparent.remove(modelIndex)
    }

    open fun onUpdate() {}
    abstract fun onPositionUpdated(modelIndex: Int)

    override fun toString(): String {
        val builder = StringBuilder("SameModelsByOne.")
        val program: RenderPass? = getProgram()
        if(program != null) {
            builder.append("\nprogram=").append(program.label)
        }
        if(noTransparent.size()>0) {
            builder.append("\nnoTransparent=").append((noTransparent.valueAt( 0) as RenderNode).toString())
        }
        return builder.toString()
    }
}
