package app.game;

/**
 * A track row paired with either a terrain or a decor; the reference the constructor did not set
 * stays null.
 */
public final class Slot {
    public final int row;
    public TerrainType terrain;
    public DecorType decor;

    public Slot(int row, TerrainType terrain) {
        this.row = row;
        this.terrain = terrain;
    }

    public Slot(int row, DecorType decor) {
        this.row = row;
        this.decor = decor;
    }
}
