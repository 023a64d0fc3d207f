/*
 * Touch strip that drives the level wheel's scroll controller. Drags move the position directly
 * and record recent velocities. On each frame while not dragging, the stored velocity coasts the
 * position with damping and settles it onto a whole item. The constructor adds the widget to the
 * menu screen's fling and drag target lists so that it receives touches. Positions set here are
 * clamped to 0..itemCount through setPosition, which also updates the current level and rebuilds
 * the wheel items.
 */
package app.render;

import android.graphics.PointF;

import java.util.LinkedList;

import app.anim.Animation;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import app.appset.SharedHelper;

public final class FlingInput extends Widget implements TouchCallback {

    public final ScrollController scroller;
    /**
     * Holds at most the three latest drag deltas divided by elapsed time; only the last one
     * becomes the fling velocity.
     */
    public final LinkedList velocityHistory;
    public boolean dragging;
    public final Animation touchListener;

    public FlingInput(ScrollController scroller, GameRenderer renderer) {
        super(scroller.wheel.menu, renderer);

        this.scroller = scroller;
        addTexture(SharedHelper.createPairTexture(renderer.textures, 2131099771, 2131099772));

        MainMenuScreen screen = scroller.wheel.menu;
        screen.flingTargets.add(this);
        screen.dragTargets.add(this);

        this.touchListener = new Animation(3, this);

        this.velocityHistory = new LinkedList();
    }

    @Override
    public final void onTouch(float dx, float y, PointF pt, long dt) {
        LevelWheel wheel = scroller.wheel;

        // Touches outside the strip's bounds are ignored and add no velocity sample.
        if (!this.contains(pt.x, pt.y))
            return;

        float delta = dx / dt;
        LinkedList history = this.velocityHistory;
        history.offer(delta);
        if (history.size() > 3) {
            history.removeFirst();
        }

        ScrollController scroller = wheel.scrollController;
        Float lastVal = (Float) CollectionsKt.lastOrNull(history);
        scroller.velocity = lastVal == null ? 0.0f : lastVal;

        // Position moves opposite to the drag at seven units per unit of dx; position 4 with dx
        // 0.1 gives 3.3 before clamping into 0..itemCount.
        float targetPos = scroller.position + (-dx * 7);
        scroller.setPosition(Math.min(Math.max(0.0f, targetPos), scroller.itemCount));
    }

    @Override
    public final void onTap() {
    }

    @Override
    public final void registerSprites() {
        super.registerSprites();

        boolean dragging = this.dragging;
        LinkedList history = this.velocityHistory;
        ScrollController scroller = this.scroller;

        if (!dragging) {
            history.clear();

            // Stops only when speed is almost zero and position is within 0.05 of a whole number;
            // 2.97 gives |(3.47 % 1) - 0.5| = 0.03.
            if (Math.abs(scroller.velocity) < 0.0001
                    && Math.abs(((scroller.position + 0.5f) % 1.0f) - 0.5f) < 0.05f) {
                scroller.velocity = 0.0f;
            } else {
                float velocity = scroller.velocity;
                float settleTarget = (float) Math.rint(scroller.position);
                // damp the velocity while pulling it toward the nearest whole item
                float correction = velocity - (settleTarget - scroller.position) * 0.00001f;
                // With velocity 0.01 and position 2.4 (target 2), the correction is 0.01 +
                // 0.000004, which is then scaled by 0.97.
                scroller.velocity = 0.97f * correction;

                float newVelocity = scroller.velocity;
                // The step grows with frame time, so a slow frame coasts further; the minus sign
                // matches the direction used in onTouch.
                float deltaTime = 7 * this.renderer.frameTimeMs;
                float targetPos = -newVelocity * deltaTime + scroller.position;
                scroller.setPosition(Math.min(Math.max(0.0f, targetPos), scroller.itemCount));
            }
        }

        // At target position 0, all motion and history are dropped even while dragging.
        if (scroller.wheel.targetPosition == 0) {
            scroller.velocity = 0.0f;
            history.clear();
        }
    }

    @Override
    public final Function1 getAnimation() {
        return this.touchListener;
    }

    @Override
    public final void redraw() {
        LevelWheel wheel = this.scroller.wheel;

        // Landscape (aspect above 1) and portrait use different sizes; in both, y follows the
        // wheel's shownPosition, so the strip moves with the wheel.
        if (wheel.menu.mainScene.host.getAspect() > 1.0f) {
            width = 0.5f;
            float size = wheel.menu.mainScene.marginSmall * 0.85f;
            height = size;
            x = 0.5f;
            y = (this.scroller.wheel.shownPosition * size) - (size / 2);
        } else {
            width = 0.8f;
            x = 0.5f;
            float size = wheel.menu.mainScene.marginMedium;
            height = size;
            y = (2 * size * this.scroller.wheel.shownPosition) - (size / 2);
        }

        super.redraw();
    }
}
