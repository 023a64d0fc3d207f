package app.render;

public final class NoopScreen extends Widget {

    public NoopScreen(Screen parent, GameRenderer renderer) {
        super(parent, renderer);
    }

    @Override
    public final void onTap() {
    }
}
