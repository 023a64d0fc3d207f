/*
 * A tappable widget whose tap runs the optional onSelect callback. Its layout comes from one of
 * two Button3DParams sets chosen by screen aspect: selectedSprite in landscape, normalSprite
 * otherwise.
 */
package app.render;

import kotlin.jvm.functions.Function0;

public class SelectableItem extends Widget {
    public Button3DParams normalSprite;
    public Function0 onSelect;
    public Button3DParams selectedSprite;
    public final ResultsScreen scene;

    public SelectableItem(ResultsScreen menuScene, GameRenderer renderer) {
        super(menuScene, renderer);
        this.scene = menuScene;
    }

    @Override
    public final void onTap() {
        Function0 fn = this.onSelect;
        if (fn != null) {
            fn.invoke();
        }
    }

    @Override
    public void redraw() {
        Button3DParams params;
        ResultsScreen sc = this.scene;
        if (sc.mainScene.host.getAspect() > 1.0f) {
            params = this.selectedSprite;
        } else {
            params = this.normalSprite;
        }

        // If the chosen set is null, the widget keeps its previous bounds.
        if (params != null) {
            x = params.x;
            y = params.y;
            width = params.sizeX;
            height = params.sizeY;
        }

        super.redraw();
    }

    /** Lays the item out again (redraw). */
    public final void update() {
        redraw();
    }
}
