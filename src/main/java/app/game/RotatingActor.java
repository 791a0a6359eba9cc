/*
 * Base for actors whose collision shape is a four-corner Polygon2 that follows the actor's
 * rotation.
 */
package app.game;

import com.badlogic.gdx.math.MathUtils;
import math.Vector2;
import render.GameContext;

public abstract class RotatingActor extends Actor {

    protected final Polygon2 polygon;

    public RotatingActor (GameContext texture) {
        super(texture);
        // Corners start in local space from (0,0) to (width, height); Box and Spinner reset them
        // in setPosition.
        Vector2[] vertices = {
                new Vector2(0.0f, 0.0f),
                new Vector2(width, 0.0f),
                new Vector2(width, height),
                new Vector2(0.0f, height)
        };
        polygon = new Polygon2(vertices);
        polygon.rotation = rotation;
        polygon.radius = polygon.computeRadius();
    }

    @Override
    public void setRotation(float rotation) {
        // Clamped rather than wrapped, so 370 becomes 359 and -10 becomes 0.
        this.rotation = MathUtils.clamp(rotation, 0.0f, 359.0f);
        polygon.rotation = this.rotation;
    }

    public Polygon2 getPolygon () {
        return polygon;
    }
}
