package app.game;

/**
 * A type code paired with either a terrain or a decor; the reference the constructor did not set
 * stays null.
 */
public final class Slot {
    public final int type;
    public TerrainType callback;
    public DecorType listener;

    public Slot(int count, TerrainType terrain) {
        this.type = count;
        this.callback = terrain;
    }

    public Slot(int count, DecorType decor) {
        this.type = count;
        this.listener = decor;
    }
}
