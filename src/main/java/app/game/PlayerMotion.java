/*
 * Holds a player's position, velocity, orientation, energy and run state on a level, starting at
 * the origin. The getters read coordinates from the position's values array.
 */
package app.game;

import app.render.Vector3;

public final class PlayerMotion {
    /**
     * yaw, pitch and state are volatile, so a write from one thread is seen by readers on another.
     */
    public volatile float yaw;
    public volatile float pitch;
    public final LevelMap world;
    public final Vector3 position = new Vector3();
    public float energy = 15.0f;
    public final Vector3 velocity = new Vector3(0, 1, 0);
    public volatile PlayerState state = PlayerState.Stay;
    public int targetHeight;
    public int targetLane;
    public float speed;
    public float forwardSpeed;

    /**
     * Starts at the origin with speed 1 and forwardSpeed 0.15.
     */
    public PlayerMotion(LevelMap world) {

        this.world = world;
        this.speed = 1.0f;

        position.values[0] = 0.0f;
        position.setZ(0.0f);
        position.values[1] = 0.0f;
        this.forwardSpeed = 0.15f;
    }

    /**
     * x(), y() and z() simply delegate to getX(), getY() and getZ().
     */
    public final float x() {
        return getX();
    }

    public final float y() {
        return getY();
    }

    public final float z() {
        return getZ();
    }

    public final float getX() {
        return position.values[0];
    }

    public final float getY() {
        return position.values[1];
    }

    public final float getZ() {
        return position.values[2];
    }
}
