/*
 * Mutable three-component float vector kept in values. add, subtract, scale and normalize change
 * it in place, while minus returns a new vector.
 */
package app.render

open class Vector3 {
    @JvmField
    val values = FloatArray(3)
    constructor(x: Float, y: Float, z: Float) {
        values[0] = x
        values[1] = y
        values[2] = z
    }
    constructor(x: Int, y: Int, z: Int) {
        values[0] = x.toFloat()
        values[1] = y.toFloat()
        values[2] = z.toFloat()
    }
    constructor(){}
    /**
     * Copies the components, so later changes to either vector leave the other unchanged.
     */
    constructor(original: Vector3) {
        values[0] = original.values[0]
        values[1] = original.values[1]
        values[2] = original.values[2]
    }
    fun subtract(subtrahend: Vector3) {
        values[0] -= subtrahend.values[0]
        values[1] -= subtrahend.values[1]
        values[2] -= subtrahend.values[2]
    }
    fun scale(scale: Float) {
        values[0] *= scale
        values[1] *= scale
        values[2] *= scale
    }
    fun normalize() {
        var x = values[0]; var y = values[1]; var z = values[2]
        val scale: Double = Math.sqrt((x*x+y*y+z*z).toDouble())
        // A zero-length vector becomes (1, 0, 0) instead of being divided by zero; e.g. (3, 0, 4)
        // has length 5 and becomes (0.6, 0, 0.8).
        if (scale > 0.0) {
            x = (x / scale).toFloat()
            y = (y / scale).toFloat()
            z = (z / scale).toFloat()
        } else {
            x=1F;y=0F;z=0F
        }
        values[0]=x;values[1]=y;values[2]=z
    }
    open fun setZ(_z: Float) {
        values[2]=_z
    }
    open val x: Float
        get()= values[0]
    open val y: Float
        get()= values[1]
    open val z: Float
        get()= values[2]
    /**
     * Reads the other vector through its open x, y and z getters, which a subclass may override,
     * while add and subtract read its values array directly.
     */
    operator fun minus(following: Vector3): Vector3 {
        return Vector3(
            values[0] - following.x,
            values[1] - following.y,
            values[2] - following.z
        )
    }
    /**
     * Compares floats exactly, so a NaN component never matches and rounding differences count as
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        val that: Vector3? = other as? Vector3
        return that != null && x == that.x
                && y == that.y
                && z == that.z
    }
    fun add(summand: Vector3) {
        values[0] += summand.values[0]
        values[1] += summand.values[1]
        values[2] += summand.values[2]
    }
    override fun toString(): String {
        return "X:${values[0]} Y:${values[1]} Z:${values[2]}"
    }
}
