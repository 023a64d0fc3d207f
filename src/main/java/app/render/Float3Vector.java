/*
 * A three-component vector tied to a TransformGroup; set writes all three values and marks both
 * the group and its view projection dirty so that their matrices get rebuilt.
 */
package app.render;

public final class Float3Vector extends Vector3 {
    public final TransformGroup group;

    public Float3Vector(TransformGroup group, float x, float y) {
        super(0.0f, x, y);
        this.group = group;
    }

    @Override
    public final float getX() {
        return this.values[0];
    }

    @Override
    public final float getY() {
        return this.values[1];
    }

    @Override
    public final float getZ() {
        return this.values[2];
    }

    @Override
    public final void setZ(float z) {
        throw null;
    }

    public final void set(float x, float y, float z) {
        float[] values = this.values;
        values[0] = x;
        values[1] = y;
        values[2] = z;

        TransformGroup group = this.group;
        // Writing values directly instead of through set leaves both dirty flags unchanged.
        group.dirty = true;
        group.viewProjection.dirty = true;
    }
}
