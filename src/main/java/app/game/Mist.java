/*
 * A rotating rectangular hazard whose collision polygon is a box the size of bounds, centered on
 * the sprite's center. setPosition lays the four corners out around the origin and then translates
 * them onto that center, while setRotation passes the angle to the polygon. Rectangle checks use
 * the unrotated bounds; overlaps tests the polygon against another actor's polygon.
 */
package app.game;

import render.GameContext;
import render.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import math.Vector2;

public class Mist extends RotatingActor {
    public static int gradientTexture = 0;

    public Mist(GameContext context) {
        super(context);

        // Centers bounds in the frame: a 64-wide frame with 32-wide bounds puts bounds.x at
        // position.x + 16.
        bounds.x = position.x + width / 2 - bounds.width / 2;
        bounds.y = position.y + height / 2 - bounds.height / 2;
    }

    @Override
    public void setRotation(float angle) {
        rotation = angle;
        // Angles above 359 go back to zero, and the polygon gets the result.
        if (rotation > 359) rotation = 0;
        polygon.rotation = rotation;
    }

    public boolean overlaps(RotatingActor entity) {
        return polygon.overlaps(entity.getPolygon());
    }

    public void drawShape(SpriteBatch batch, Camera camera) {
        polygon.draw(batch, camera);
    }

    @Override
    public boolean accepts(Rectangle entity) {
        return bounds.overlaps(entity);
    }

    @Override
    public void setPosition(float x, float y) {
        position.set(x, y);
        velocity.set(x, y);
        force.set(x, y);
        bounds.x = x + width/2 - bounds.width/2;
        bounds.y = y + height/2 - bounds.height/2;

        Vector2 center = GameWorld.vectorPool.obtain().set(position);
        center.add(halfWidth, halfHeight);
        // Corners are set around the origin; updateVertices and translate then move them onto the
        // sprite center.
        polygon.vertices[0].set(-bounds.width/2, -bounds.height/2);
        polygon.vertices[1].set(bounds.width/2, -bounds.height/2);
        polygon.vertices[2].set(bounds.width/2, bounds.height/2);
        polygon.vertices[3].set(-bounds.width/2, bounds.height/2);
        polygon.computeCenter();
        polygon.updateVertices();
        polygon.translate(center.x, center.y);
        polygon.computeCenter();
        polygon.radius = polygon.computeRadius();
        polygon.updateBounds();

        // The borrowed vector is returned once the polygon is built.
        GameWorld.vectorPool.free(center);
    }
}
