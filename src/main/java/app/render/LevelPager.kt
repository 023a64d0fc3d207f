/*
 * Pages the leaderboard's level rows. It works out the visible row range from scrollOffset and the
 * panel height, keeps items only inside that range, and scrolls when the panel is dragged.
 * Construction registers the pager as a scene touch listener and builds the first page.
 * updatePages() must run again after scrollOffset changes, which LevelUpdateCoroutine does once
 * dirty is set.
 */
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
    val badges = SparseArray<ItemBadge>()
    val labels = SparseArray<LabelItem>()
    val priorityLabels = SparseArray<PriorityLabel>()

    /**
     * The largest allowed scrollOffset: the number of scene fragments minus the rows per page. It
     * is negative when there are fewer fragments than rows.
     */
    var maxScroll: Int = 0
    @JvmField
    var scrollOffset: Float = 0f
    @JvmField
    var scrollSpeed = 0.05f

    init {
        scrollSpeed = if (board.scene.scene.host.aspect > 1) 0.1f else 0.05f
        maxScroll = 10
        // Starting at -1 makes the first build cover rows 0 to col - 2.
        scrollOffset = -1f
        board.scene.listeners.add(this)

        updatePages()
    }

    @Synchronized
    fun updatePages() {
        scrollSpeed = if (board.scene.scene.host.aspect > 1) 0.1f else 0.05f
        // The number of rows that fit in the panel; for example, a height of 0.5 at speed 0.05
        // gives 10.
        val col = (board.panel?.height ?: 0f) / scrollSpeed
        maxScroll = (board.scene.fragments?.size ?: 0) - col.toInt()
        // The range start..end is inclusive, with end capped at 20. For example, scrollOffset 2.3
        // with 10 rows gives start = int(3.25) = 3 and end = int(11.3) = 11. Adding 0.95 rounds up
        // any fraction of at least 0.05.
        val start = (0.95f + Math.max(0f, scrollOffset)).toInt()
        val end = min(20, (scrollOffset + col.toInt() - 1).toInt())
        run {
            // Walks backwards so that removing an entry does not shift the entries still to be
            // visited; each removed item is disposed first.
            var i = labels.size() - 1
            while (i >= 0) {
                if (labels.keyAt(i) < start || labels.keyAt(i) > end) {
                    labels.valueAt(i).dispose()
                    labels.remove(labels.keyAt(i))
                }
                i--
            }
        }
        var i = badges.size() - 1
        while (i >= 0) {
            if (badges.keyAt(i) < start || badges.keyAt(i) > end) {
                badges.valueAt(i).dispose()
                badges.remove(badges.keyAt(i))
            }
            i--
        }
        var i2 = priorityLabels.size() - 1
        while (i2 >= 0) {
            if (priorityLabels.keyAt(i2) < start || priorityLabels.keyAt(i2) > end) {
                priorityLabels.valueAt(i2).dispose()
                priorityLabels.remove(priorityLabels.keyAt(i2))
            }
            i2--
        }
        var newStart = start
        if (newStart <= end) {
            while (true) {
                val index = newStart
                // Only indices inside loadedLevelRates get items, and an index already present
                // keeps its existing items.
                if (index >= 0 && index < loadedLevelRates.size) {
                    if (badges[index] == null) {
                        val badge = ItemBadge(this, board.scene.scene.host, index)
                        badges.put(index, badge)
                    }
                    if (labels[index] == null) {
                        val label = LabelItem(this, board.scene.scene.host, index)
                        labels.put(index, label)
                    }
                    if (priorityLabels[index] == null) {
                        val priorityLabel = PriorityLabel(this, board.scene.scene.host, index)
                        priorityLabels.put(index, priorityLabel)
                    }
                }
                // end is included before the loop stops.
                if (index == end) {
                    break
                }
                newStart++
            }
        }
        // Every kept item is redrawn, including items that existed before this call.
        for (i4 in 0 until labels.size()) {
            labels.valueAt(i4)!!.redraw()
        }
        for (i5 in 0 until badges.size()) {
            badges.valueAt(i5)!!.redraw()
        }
        val v = priorityLabels.size()
        for (i6 in 0 until v) {
            priorityLabels.valueAt(i6)!!.redraw()
        }
    }

    override fun onTouch(x: Float, y: Float, pos: PointF, time: Long) {
        if (board.panel != null) {
            if (board.panel!!.contains(pos.x, pos.y)) {
                // Moves by -y / scrollSpeed rows, clamped to 0..maxScroll, and sets dirty so the
                // next LevelUpdateCoroutine.update() rebuilds the pages. When maxScroll is
                // negative, the result is maxScroll.
                scrollOffset = min(max(0f, (scrollOffset + (-y / scrollSpeed))), maxScroll.toFloat())
                board.dirty = true
            }
        }
    }
}
