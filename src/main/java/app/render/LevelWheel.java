/*
 * Pairs the wheel's next button and scroll controller with the wheel's scroll state; both children
 * receive this object and the renderer when they are built.
 */
package app.render;

/**
 * menu must be assigned before the children are built, because their constructors read
 * wheel.menu.
 */
public final class LevelWheel {

    public final MainMenuScreen menu;
    public final ButtonWidget nextButton;
    public final ScrollController scrollController;
    public float scrollPosition;
    public float shownPosition;
    public int targetPosition;
    public boolean stepPending;

    public LevelWheel(MainMenuScreen screen, GameRenderer renderer) {
        this.menu = screen;
        this.nextButton = new ButtonWidget(this, renderer);
        // Built after the button, so the button's constructor still sees scrollController as null
        // through this wheel.
        this.scrollController = new ScrollController(this, renderer);
    }

    /** The wheel itself (FadeOutScene selects a level through it). */
    public final ScrollController getLevelList() {
        return this.scrollController;
    }
}
