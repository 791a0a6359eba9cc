/*
 * Toggle is an actor drawn as a bar whose colour shows an on or off state; collision uses its
 * rectangular bounds.
 */
package app.game;

import com.badlogic.gdx.math.Rectangle;
import graphics.Color;
import render.GameContext;
import render.SpriteBatch;

public class Toggle extends Actor {

    private float radius = 1.0f, length = 300.0f, thickness = 3.5f, knobSize = 20.0f;
    private boolean enabled = true;

    public Toggle (GameContext texture) {
        super(texture);
        scale = 160.0f;
    }

    public void drawToggle (SpriteBatch spriteBatch, Camera camera) {

        spriteBatch.setColor(enabled? Color.ON : Color.OFF);

        // The bar is anchored at the actor's center, converted to screen coordinates by
        // subtracting the camera position, and its length comes from setLength, 300 by default.
        spriteBatch.drawBar((position.x + halfWidth) - camera.position.x, (position.y + halfHeight) - camera.position.y, length);
    }

    public void setLength (float length) {
        this.length = length;
    }
    public void setEnabled (boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean accepts(Rectangle other) {
        return bounds.overlaps(other);
    }
}
