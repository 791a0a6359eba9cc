/*
 * Box is a rotating rectangle actor whose collision rectangle and four-corner polygon are kept
 * centered on its sprite area.
 */
package app.game;

import com.badlogic.gdx.math.Rectangle;
import math.Vector2;
import render.GameContext;

public class Box extends RotatingActor {

    public Box (GameContext texture) {
        super(texture);
        // Centers the collision rectangle inside the sprite area; position.x 100, width 64 and
        // bounds.width 32 give bounds.x 116.
        bounds.x = position.x + (width / 2) - (bounds.width / 2);
        bounds.y = position.y + (height / 2) - (bounds.height / 2);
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
        bounds.x = x + (width / 2) - (bounds.width / 2);
        bounds.y = y + (height / 2) - (bounds.height / 2);

        Vector2 center = GameWorld.vectorPool.obtain().set(position);
        center.add(halfWidth, halfHeight);

        // Corners keep the order RotatingActor created them in, so each edge still joins
        // neighbouring corners, but they now span the collision rectangle rather than the whole
        // sprite.
        polygon.vertices[0].set(center.x - (bounds.width / 2), center.y - (bounds.height / 2));
        polygon.vertices[1].set(center.x + (bounds.width / 2), center.y - (bounds.height / 2));
        polygon.vertices[2].set(center.x + (bounds.width / 2), center.y + (bounds.height / 2));
        polygon.vertices[3].set(center.x - (bounds.width / 2), center.y + (bounds.height / 2));
        polygon.updateEdges();
        polygon.radius = polygon.computeRadius();

        GameWorld.vectorPool.free(center);
    }
}
