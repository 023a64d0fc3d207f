/*
 * Builds a screen whose constructor creates HUD buttons 0 and 1 with a texture cache call between
 * them, and routes its input. A tap first tests the palette widgets, then goes to the base screen,
 * then update runs. A drag goes once to each child that takes touch callbacks. Back sets the 3D
 * scene's default node to its menu, and showing the screen only writes a log line.
 */
package app.game;

import app.appset.SharedHelper;
import app.render.ColorChoice;
import app.render.HudButton;
import app.render.Logger;
import app.render.MainScene;
import app.render.Screen;
import app.render.TouchCallback;
import app.render.Widget;
import asd.kids_games.abstract_game.princess_wings.R;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * Scene with two HUD buttons, indexes 0 and 1; a texture is cached into the host's ad holder
 * between creating them.
 */
public final class DressUpScreen extends Screen {
    public long lastTime;
    /** The largest height of a group tab (ColorPickerItem mode 1). */
    public final float threshold = 0.2f;
    /** The selected group: its items, palette and swatches are shown and touchable. */
    public ColorChoice fragment;
    public final float[] greenColor;
    public final float[] redColor;
    /** The choice groups (ColorChoice), in the order they registered. */
    public final ArrayList<ColorChoice> particles;
    /** The palettes (ColorPickerItem mode 0). */
    public final ArrayList<Widget> widgets = new ArrayList<>();

    public DressUpScreen(MainScene scene) {
        super(scene);
        this.greenColor = new float[]{0.0f, 1.0f, 0.0f, 0.8f};
        this.redColor = new float[]{1.0f, 0.0f, 0.0f, 0.8f};
        this.particles = new ArrayList<>();

        // Each HudButton is given this screen and its index; neither button is kept in a field
        // here.
        new HudButton(this, 0);
        SharedHelper.createTextureFromArgs(scene.host.textures, R.drawable.launch_blocker_alpha, 0, 0, 0, 0, 62);
        new HudButton(this, 1);
    }

    @Override // app.render.Screen
    public final void handleTouch(float x, float y) {
        // The palettes are no touch targets: a hit samples the colour in their contains. They are
        // tested first, so a tap that selects a tab doesn't sample the palette it shows.
        for (Widget widget : new ArrayList<>(widgets)) {
            if (widget.contains(x, y)) {
                widget.onTap();
            }
        }
        super.handleTouch(x, y);
        // The base class handles the touch first, so update() sees the state the touch left
        // behind.
        update();
    }

    /** A drag scrolls the item column of the selected group (ColorItem.onTouch). */
    @Override // app.render.Screen
    public void handleDrag(float dx, float dy, PointF point, long dt) {
        // ColorItem adds itself to children a second time, so each widget is asked once.
        for (Widget widget : new java.util.LinkedHashSet<>(children)) {
            // Only children that implement TouchCallback take drags; the set keeps the order in
            // which children were first added.
            if (widget instanceof TouchCallback) {
                ((TouchCallback) widget).onTouch(dx, dy, point, dt);
            }
        }
    }

    /** The back button (HudButton 0) leaves like the back key. */
    public final void goBack() {
        // Goes through onBack, so the button and the back key leave the same way.
        onBack();
    }

    @Override // app.render.Screen
    public final void onBack() {
        // On entering, the 3D scene's menu node becomes its default node.
        scene3D.defaultNode = scene3D.getMenu();
    }

    @Override // app.render.Screen
    public final void onShown() {
        scene.host.app.getLogger();
        Logger.logWithTag("TMP", "nextFragment= Paint");
    }
}
