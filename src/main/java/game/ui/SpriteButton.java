/*
 * Button drawn from the shared SpriteBatch texture table and hit-tested by its HitBox. draw() and
 * drawAlternate() set origin and scale on the sprite for the id right before drawing, because that
 * sprite is shared per id and keeps the last values set. isPressed() polls Gdx.input, so it is
 * true only in the frame a touch begins inside the box.
 */
package game.ui;

import com.badlogic.gdx.Gdx;

import render.GameContext;
import render.SpriteBatch;

/** A touchable icon with a texture and an alternate one, drawn at x, y with origin 0, 0. */
public class SpriteButton extends HitBox {

    private final int textureId;
    private final int alternateTextureId;
    private float scale = 1f;

    public SpriteButton(float x, float y, float width, float height, int textureId) {
        this(x, y, width, height, textureId, textureId);
    }

    public SpriteButton(float x, float y, float width, float height, int textureId, int alternateTextureId) {
        super(x, y, width, height);
        this.textureId = textureId;
        this.alternateTextureId = alternateTextureId;
    }

    public SpriteButton(float x, float y, GameContext texture) {
        // Size comes from the texture's pixel size, and the alternate texture is the same one.
        this(x, y, texture.width, texture.height, texture.id);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void draw(SpriteBatch batch) {
        drawTexture(batch, textureId);
    }

    public void drawAlternate(SpriteBatch batch) {
        drawTexture(batch, alternateTextureId);
    }

    private void drawTexture(SpriteBatch batch, int id) {
        // Set on every draw because another user of the same id, such as IconImage, may have
        // changed them.
        batch.setOrigin(id, 0, 0);
        batch.setScale(id, scale);
        batch.draw(id, x, y);
    }

    /** A touch this frame inside the button. */
    public boolean isPressed() {
        // scale does not enlarge the hit area: the box keeps the width and height given at
        // construction.
        return Gdx.input.justTouched() && contains(Gdx.input.getX(), Gdx.input.getY());
    }
}
