package app.render

import android.graphics.PointF
import android.util.SparseArray
import kotlin.math.max
import kotlin.math.min

/**
 * Keeps one ItemBadge, LabelItem and PriorityLabel per visible level index, keyed by that index, and
 * builds or disposes them as the visible range moves.
 */
class LevelPager(@JvmField val board: LeaderboardPanel, @JvmField val loadedLevelRates: ArrayList<*>) :
    TouchCallback {
    val sprites = SparseArray<ItemBadge>()
    val labels = SparseArray<LabelItem>()
    val buttons = SparseArray<PriorityLabel>()

    var maxScroll: Int = 0
    @JvmField
    var scrollOffset: Float = 0f
    @JvmField
    var scrollSpeed = 0.05f

    init {
        // Wider-than-tall screens use a larger step, so fewer rows fit in the panel.
        scrollSpeed = if (board.scene.scene.host.aspect > 1) 0.1f else 0.05f
        maxScroll = 10
        scrollOffset = -1f
        board.scene.listeners.add(this)

        updatePages()
    }

    @Synchronized
    fun updatePages() {
        scrollSpeed = if (board.scene.scene.host.aspect > 1) 0.1f else 0.05f
        // Number of rows that fit in the panel, e.g. height 0.5 at speed 0.05 gives 10.
        val col = (board.panel?.height ?: 0f) / scrollSpeed
        maxScroll = (board.scene.fragments?.size ?: 0) - col.toInt()
        // The 0.95 rounds the start up unless the offset is within 0.05 above a whole number: 2.1
        // gives 3, 2.0 gives 2. A negative offset starts at 0.
        val start = (0.95f + Math.max(0f, scrollOffset)).toInt()
        // The last visible index is inclusive and never above 20.
        val end = min(20, (scrollOffset + col.toInt() - 1).toInt())
        run {
            // Walks backwards so that removing an entry does not shift the entries still to be
            // checked.
            var i = labels.size() - 1
            while (i >= 0) {
                if (labels.keyAt(i) < start || labels.keyAt(i) > end) {
                    labels.valueAt(i).dispose()
                    labels.remove(labels.keyAt(i))
                }
                i--
            }
        }
        var i = sprites.size() - 1
        while (i >= 0) {
            if (sprites.keyAt(i) < start || sprites.keyAt(i) > end) {
                sprites.valueAt(i).dispose()
                sprites.remove(sprites.keyAt(i))
            }
            i--
        }
        var i2 = buttons.size() - 1
        while (i2 >= 0) {
            if (buttons.keyAt(i2) < start || buttons.keyAt(i2) > end) {
                buttons.valueAt(i2).dispose()
                buttons.remove(buttons.keyAt(i2))
            }
            i2--
        }
        var newStart = start
        // If start is past end, nothing is created and only redraws run.
        if (newStart <= end) {
            while (true) {
                val i3 = newStart
                // Indices in range but outside loadedLevelRates get no items.
                if (i3 >= 0 && i3 < loadedLevelRates.size) {
                    if (sprites[i3] == null) {
                        val badge = ItemBadge(this, board.scene.scene.host, i3)
                        sprites.put(i3, badge)
                    }
                    if (labels[i3] == null) {
                        val label = LabelItem(this, board.scene.scene.host, i3)
                        labels.put(i3, label)
                    }
                    if (buttons[i3] == null) {
                        val priorityLabel = PriorityLabel(this, board.scene.scene.host, i3)
                        buttons.put(i3, priorityLabel)
                    }
                }
                // The check comes after creation, so end itself is filled.
                if (i3 == end) {
                    break
                }
                newStart++
            }
        }
        for (i4 in 0 until labels.size()) {
            labels.valueAt(i4)!!.redraw()
        }
        for (i5 in 0 until sprites.size()) {
            sprites.valueAt(i5)!!.redraw()
        }
        val v = buttons.size()
        for (i6 in 0 until v) {
            buttons.valueAt(i6)!!.redraw()
        }
    }

    override fun onTouch(x: Float, y: Float, pos: PointF, time: Long) {
        if (board.panel != null) {
            if (board.panel!!.contains(pos.x, pos.y)) {
                // A drag of y moves y/scrollSpeed rows, opposite to the drag, clamped between 0
                // and maxScroll.
                scrollOffset = min(max(0f, (scrollOffset + (-y / scrollSpeed))), maxScroll.toFloat())
                board.dirty = true
            }
        }
    }
}
