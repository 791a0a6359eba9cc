/*
 * Spinner is a rotating rectangle actor that stores a speed value; positioning recenters its
 * collision rectangle and rebuilds its polygon edges through Polygon2.
 */
package app.game;

import com.badlogic.gdx.math.Rectangle;
import math.Vector2;
import render.GameContext;

public class Spinner extends RotatingActor {

    private float speed = 0.1f;

    public Spinner (GameContext texture) {
        super(texture);
        bounds.x = position.x + (width / 2) - (bounds.width / 2);
        bounds.y = position.y + (height / 2) - (bounds.height / 2);
    }

    public void setSpeed (float speed) {
        this.speed = speed;
    }

    @Override
    public boolean accepts (Rectangle other) {
        return bounds.overlaps(other);
    }

    @Override
    public void setPosition(float x, float y) {
        position.set(x, y);
        velocity.set(x, y);
        force.set(x, y);
        // The collision rectangle is centered on the sprite area: x 0, width 64 and bounds.width
        // 48 give bounds.x 8.
        bounds.x = x + (width / 2) - (bounds.width / 2);
        bounds.y = y + (height / 2) - (bounds.height / 2);

        // Pooled temporary for the sprite's center; it is freed at the end, so no reference to it
        // may outlive this method.
        Vector2 center = GameWorld.vectorPool.obtain().set(position);
        center.add(halfWidth, halfHeight);

        polygon.vertices[0].set(center.x - (bounds.width / 2), center.y - (bounds.height / 2));
        polygon.vertices[1].set(center.x + (bounds.width / 2), center.y - (bounds.height / 2));
        polygon.vertices[2].set(center.x + (bounds.width / 2), center.y + (bounds.height / 2));
        polygon.vertices[3].set(center.x - (bounds.width / 2), center.y + (bounds.height / 2));
        polygon.updateEdges();
        // The radius is measured from the polygon's stored center to the new corners.
        polygon.radius = polygon.computeRadius();

        GameWorld.vectorPool.free(center);
    }
}
