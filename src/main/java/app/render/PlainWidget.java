/*
 * A Widget that ignores taps and adds nothing to the base behaviour.
 */
package app.render;

public final class PlainWidget extends Widget {

    public PlainWidget(Screen parent, GameRenderer renderer) {
        super(parent, renderer);
    }

    @Override
    public final void onTap() {
    }
}
