/*
 * Draws one texture-table id at a fixed y and a movable x with origin 0,0. The id can be swapped,
 * but width stays the one read at construction. Origin and scale are set on the shared sprite
 * before each draw.
 */
package ui;

import render.GameContext;
import render.SpriteBatch;

/** A texture drawn at x, y with origin 0, 0 and its own scale. */
public class IconImage {

    private final int width;
    private int textureId;
    private float x;
    private final float y;
    private float scale = 1f;

    public IconImage(GameContext context, float x, float y) {
        this.width = context.width;
        this.textureId = context.id;
        this.x = x;
        this.y = y;
    }

    public void setScale(float s) {
        scale = s;
    }

    public void draw(SpriteBatch batch) {
        drawScaled(batch, scale);
    }

    /**
     * The scale given here overrides the stored one for this draw; the shared sprite keeps it
     * until the id is scaled again.
     */
    public void drawScaled(SpriteBatch batch, float scale) {
        batch.setOrigin(textureId, 0, 0);
        batch.setScale(textureId, scale);
        batch.draw(textureId, x, y);
    }

    public void setTextureId(int id) {
        textureId = id;
    }

    public int getTextureId() {
        return textureId;
    }

    /** The texture's unscaled width. */
    public int getWidth() {
        return width;
    }

    public void setX(float x) {
        this.x = x;
    }
}
