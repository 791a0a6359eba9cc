/*
 * A single reusable projectile that moves in a straight line at its velocity, tracks whether it
 * lies outside the camera view, and draws itself rotated to its heading. The spawner sets active
 * to take it into use; move clears active once the comet passes the background's largest x or y.
 */
package app.game;

import render.GameContext;
import render.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import math.Vector2;

public class Comet {
    protected Vector2 position = new Vector2();
    protected Vector2 velocity = new Vector2();

    protected float angle = 0.f;

    protected int textureId;
    protected int frameWidth;
    protected int frameHeight;
    protected int halfWidth;
    protected int halfHeight;

    public boolean active = false;
    public boolean offscreen = false;

    public Comet(GameContext texture) {
        textureId = texture.id;
        frameWidth = texture.width;
        frameHeight = texture.height;
        // Integer division, so a 33-pixel frame gives 16; the half sizes serve as both the
        // rotation origin and the draw offset.
        halfWidth = frameWidth / 2;
        halfHeight = frameHeight / 2;
    }

    public void checkOffscreen(GameWorld game) {
        // Each test checks one side of the view, which starts at the camera position and is one
        // world size wide and tall; the first side passed marks the comet offscreen and returns.
        if (position.x + frameWidth < game.camera.position.x) { offscreen = true; return; }
        if (position.x - halfWidth > (game.camera.position.x + GameWorld.worldWidth)) { offscreen = true; return; }
        if (position.y + frameHeight < game.camera.position.y) { offscreen = true; return; }
        if (position.y - halfHeight > (game.camera.position.y + GameWorld.worldHeight)) { offscreen = true; return; }

        offscreen = false;
    }

    public void draw(SpriteBatch batch, Camera camera) {
        batch.setOrigin(textureId, halfWidth, halfHeight);
        batch.setRotation(textureId, angle);
        // position is the sprite's center: half the frame is subtracted after converting to
        // camera-relative coordinates.
        batch.draw(textureId, position.x-camera.position.x-halfWidth, position.y-camera.position.y-halfHeight);
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
    }

    public void setVelocity(float x, float y) {
        velocity.set(x, y);

        // radians to degrees, wrapped into [0, 360]
        angle = MathUtils.atan2(x, y) * MathUtils.radiansToDegrees;
        if (angle < 0) angle += 360;
        angle = angle > 360 ? angle - 360 : angle;
    }

    public void move(float dt, GameWorld game) {
        position.add(dt * velocity.x, dt * velocity.y);

        // Passing the background's largest x or y takes the comet out of use until the spawner
        // picks it again.
        if (position.x > GameWorld.backgroundWidth || position.y > GameWorld.backgroundHeight) {
            active = false;
            offscreen = true;
            return;
        }

        checkOffscreen(game);
    }
}
