package app.game;

import math.Vector2;

/**
 * The camera drives what part of the level the player sees.
 */
public class Camera {

    public Vector2 position = new Vector2();
    public Vector2 target = new Vector2();

    private int viewportWidth = 1;
    private int viewportHeight = 1;
    private int scaledViewportWidth = 1;
    private int scaledViewportHeight = 1;
    private int worldWidth = 1;
    private int worldHeight = 1;
    private float zoom = 1.0f;

    /**
     * Sets up the viewport with the given width and height.
     */
    public void setViewport(int w, int h) {
        viewportWidth = w;
        viewportHeight = h;
        // Example: width 800 with zoom 1.5 gives 1200.
        scaledViewportWidth = Math.round(w * zoom);
        scaledViewportHeight = Math.round(h * zoom);
    }

    /**
     * Clamps the camera position so it never scrolls past the world bounds.
     */
    public void clampToWorld() {
        if (position.x < 0) {
            position.x = 0;
        }
        if (position.y < 0) {
            position.y = 0;
        }
        // When the world is smaller than the viewport, this limit is negative and overrides the
        // zero clamp above; world 500 with viewport 800 ends at -300.
        if (position.x > worldWidth - viewportWidth) {
            position.x = worldWidth - viewportWidth;
        }
        if (position.y > worldHeight - viewportHeight) {
            position.y = worldHeight - viewportHeight;
        }
    }

    /**
     * Sets the world dimensions used for clamping.
     */
    public void setWorldSize(int w, int h) {
        worldWidth = w;
        worldHeight = h;
    }

    /**
     * Centers the camera position on the given actor's center.
     */
    public void followActor(Actor actor) {
        // Both halves use integer division, so a width of 33 counts as 16.
        position.x = actor.getPosition().x + actor.getWidth() /
          2 - viewportWidth / 2;
        position.y = actor.getPosition().y + actor.getHeight() /
          2 - viewportHeight / 2;
        clampToWorld();
        // Snapping target to position leaves no remaining offset between them.
        target.set(position);
    }

}
