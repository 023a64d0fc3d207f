/*
 * Holds one pickup's fixed place in a level and its kind; x exposes the lane as a float, which the
 * pickup layers use as the node's x.
 */
package app.game

/** A pickup on the track: its level, lane (sideways x), row (y) and height (z level) and its kind. */
class Pickup(
    @JvmField val level: LevelMap,
    @JvmField val lane: Int,
    @JvmField val row: Int,
    @JvmField val height: Int,
    @JvmField val kind: PickupType,
) {
    val x: Float get() = lane.toFloat()
}
