package app.render;

/**
 * gameHost must be assigned before the children are built, because their constructors read
 * scene.gameHost.
 */
public final class ScrollScene {

    public final MainMenuScreen gameHost;
    public final ButtonWidget itemNode;
    public final ScrollController scrollController;
    public float scale;
    public float targetScale;
    public int lives;
    public boolean enabled;

    public ScrollScene(MainMenuScreen screen, GameRenderer renderer) {
        this.gameHost = screen;
        this.itemNode = new ButtonWidget(this, renderer);
        this.scrollController = new ScrollController(this, renderer);
    }

    /** The wheel itself (FadeOutScene selects a level through it). */
    public final ScrollController getLevelList() {
        return this.scrollController;
    }
}
