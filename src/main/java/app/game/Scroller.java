/*
 * Scroller draws a background whose visible window slides horizontally with camera x.
 */
package app.game;

import render.GameContext;
import render.SpriteBatch;

public class Scroller extends BackgroundLayer {

    private float scrollX = 0.0f, scrollY = 0.0f, speed = 0.0f;

    public Scroller (GameContext texture) {
        super(texture);
        // A 1600-wide texture, an 800-wide screen and a 4000-wide background give speed 0.2, so
        // camera x 2000 shows the texture from source x 400.
        this.speed = (float) (texture.width - GameWorld.screenWidth) / GameWorld.backgroundWidth;
    }

    public void renderOnCamera (SpriteBatch spriteBatch, Camera camera) {
        scrollX = speed * camera.position.x;
        scrollY = 0.0f;
        spriteBatch.draw(textureIndex, 0.0f, 0.0f, GameWorld.screenWidth, GameWorld.screenHeight,
                (int) scrollX, (int) scrollY, GameWorld.screenWidth, GameWorld.screenHeight);
    }
}
