package app.game;

import app.appset.SharedHelper;
import app.render.ColorChoice;
import app.render.HudButton;
import app.render.Logger;
import app.render.MainScene;
import app.render.Screen;

import java.util.ArrayList;

/**
 * Scene with two HUD buttons, indexes 0 and 1; a texture is cached into the host's ad holder
 * between creating them.
 */
public final class GameScene extends Screen {
    public long lastTime;
    public final float threshold = 0.2f;
    public ColorChoice fragment;
    public final float[] greenColor;
    public final float[] redColor;
    public final ArrayList particles;

    public GameScene(MainScene scene) {
        super(scene);
        this.greenColor = new float[]{0.0f, 1.0f, 0.0f, 0.8f};
        this.redColor = new float[]{1.0f, 0.0f, 0.0f, 0.8f};
        this.particles = new ArrayList();

        new HudButton(this, 0);
        SharedHelper.cacheTexture(scene.host.adHolder, R.drawable.launch_blocker_alpha, 0, 0, 0, 0, 62);
        new HudButton(this, 1);
    }

    @Override // app.render.Screen
    public final void handleTouch(float x, float y) {
        super.handleTouch(x, y);
        // The base class handles the touch first, so update() sees the state the touch left
        // behind.
        update();
    }

    @Override // app.render.Screen
    public final void onEnter() {
        // On entering, the 3D scene's menu node becomes its default node.
        GameScene gameScene = this; ((Screen) gameScene).scene3D.defaultNode = gameScene.scene3D.getMenu();
    }

    @Override // app.render.Screen
    public final void onExit() {
        scene3D.host.app.getSession();
        Logger.logWithTag("TMP", "nextFragment= Paint");
    }
}
