/*
 * An actor with a hit circle whose radius is half the frame width, drawn with its own texture
 * while visible and with the shared coinCollectedTexture otherwise. setPosition moves position,
 * bounds and hit circle together, and rectangle checks use bounds.
 */
package app.game;

import render.GameContext;
import render.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import math.Vector2;

public class Turret extends Actor {
    /**
     * Shared by every instance; 0 by default.
     */
    public static int coinCollectedTexture = 0;

    public Circle hitCircle = new Circle();

    public Turret(GameContext context) {
        super(context);

        // Radius is halfWidth; the center starts at position plus half the frame.
        hitCircle.set(position.x+halfWidth, position.y+halfHeight, halfWidth);
    }

    public Circle getHitCircle() { return hitCircle; }

    /**
     * Draws only the hit circle's outline, at the point getCenter gives, relative to the camera.
     */
    public void drawAt(SpriteBatch batch, Camera camera) {
        Vector2 pos = GameWorld.vectorPool.obtain();
        getCenter(pos);
        batch.drawCircle(pos.x-camera.position.x, pos.y-camera.position.y, hitCircle.radius);
        GameWorld.vectorPool.free(pos);
    }

    @Override
    public boolean accepts(Rectangle entity) {
        return bounds.overlaps(entity);
    }

    @Override
    public void drawRegion(SpriteBatch batch, Camera camera) {
        int region = visible ? textureId : coinCollectedTexture;
        batch.draw(region, position.x-camera.position.x, position.y-camera.position.y);
    }

    @Override
    public void setPosition(float x, float y) {
        position.set(x, y);
        // velocity and force are set to the new position as well.
        velocity.set(x, y);
        force.set(x, y);
        bounds.x = x;
        bounds.y = y;
        // The circle center goes to position plus radius on both axes.
        hitCircle.setPosition(position.x + hitCircle.radius, position.y + hitCircle.radius);
    }
}
