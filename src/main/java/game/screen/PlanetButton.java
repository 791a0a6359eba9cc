/*
 * Holds one level's tap circle, three star slots and its lock state. The level select screen sets
 * these up, then each frame draws the stars and the locked sprite with the map scroll subtracted,
 * and hit-tests taps that are already converted to map space.
 */
package game.screen;

import com.badlogic.gdx.math.Circle;
import math.Vector2;

import render.GameContext;
import render.SpriteBatch;

/***
 * This class holds and draws the Planet textures used in the level select screen.
 *
 */
public class PlanetButton {
    /**
     * Centre is the planet centre in map space and radius is the touch radius.
     */
    private final Circle hitBounds = new Circle();
    private final Vector2 [] starPositions = new Vector2[3];
    private final int[] starTextures = new int[3];
    private boolean locked = false;
    private int textureId = 0;
    /**
     * Half the texture size serves both as the rotation origin and to centre the sprite on the
     * circle centre.
     */
    private float halfWidth = 1f;
    private float halfHeight = 1f;
    private float scale = 1f;

    public PlanetButton(GameContext texture) {
        textureId = texture.id;
        halfWidth = texture.width / 2.0f;
        halfHeight = texture.height / 2.0f;
        starPositions[0] = new Vector2();
        starPositions[1] = new Vector2();
        starPositions[2] = new Vector2();
    }

    public boolean getLocked() {
        return locked;
    }

    public boolean containsPoint(float x, float y) {
        return hitBounds.contains(x, y);
    }

    public int getStarTexture(int which) {
        return starTextures[which];
    }

    /**
     * The sprite is drawn only while locked, so an unlocked level shows just the map artwork
     * beneath.
     */
    public void drawPlanet(SpriteBatch renderer, Vector2 mapPosition) {
        if (!locked) {
            return;
        }

        renderer.setOrigin(textureId, halfWidth, halfHeight);
        renderer.setScale(textureId, scale);
        renderer.draw(textureId, hitBounds.x - mapPosition.x - halfWidth,
                hitBounds.y - mapPosition.y - halfHeight);
    }

    public void drawStars(SpriteBatch renderer, Vector2 mapPosition) {
        for (int i = 0; i < starPositions.length; i++) {
            renderer.setOrigin(starTextures[i], 0.5f, 0.5f);
            renderer.setScale(starTextures[i], scale);
            renderer.draw(starTextures[i], starPositions[i].x - mapPosition.x,
                    starPositions[i].y - mapPosition.y);
        }
    }

    public void setBounds(float x, float y, float radius) {
        hitBounds.set(x, y, radius);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Indices 0–2 are the left, centre and right slots.
     */
    public void setStarTexture(int index, int starTexture) {
        starTextures[index] = starTexture;
    }

    /**
     * Only the coordinates are copied into the preallocated vector; the caller's object is not
     * kept.
     */
    public void setStarPosition(int which, float x, float y) {
        starPositions[which].set(x, y);
    }

    public void setStarPositionVector(int which, Vector2 position) {
        setStarPosition(which, position.x, position.y);
    }
}
