/*
 * Mutable holder for a button's position and size, whose equality, hash and text form all use the
 * four floats.
 */
package app.render;

public final class Button3DParams {
    public float sizeX;
    public float sizeY;
    public float x;
    public float y;

    public Button3DParams(float x, float y, float sizeX, float sizeY) {
        this.x = x;
        this.y = y;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Button3DParams)) {
            return false;
        }
        Button3DParams button3DParams = (Button3DParams) obj;
        // Float.compare treats NaN as equal to NaN and tells 0.0f apart from -0.0f, which keeps
        // equals consistent with the bit-based hashCode.
        return Float.compare(this.x, button3DParams.x) == 0 && Float.compare(this.y, button3DParams.y) == 0 && Float.compare(this.sizeX, button3DParams.sizeX) == 0 && Float.compare(this.sizeY, button3DParams.sizeY) == 0;
    }

    @Override
    public final int hashCode() {
        // The hash folds the raw bits of x, y, sizeX and sizeY in that order, multiplying by 31 at
        // each step. The fields are public and mutable, so changing one after the object is stored
        // as a hash key makes it unfindable.
        int hash = Float.floatToIntBits(this.x) * 31;
        hash = (Float.floatToIntBits(this.y) + hash) * 31;
        hash = (Float.floatToIntBits(this.sizeX) + hash) * 31;
        return Float.floatToIntBits(this.sizeY) + hash;
    }

    @Override
    public final String toString() {
        return "Button3DParams(x=" + this.x + ", y=" + this.y + ", sizeX=" + this.sizeX + ", sizeY=" + this.sizeY + ')';
    }
}
