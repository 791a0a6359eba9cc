/*
 * Keeps a texture index and source size from a GameContext and draws that region stretched from
 * the screen origin across GameWorld's full screen size.
 */
package app.game;

import render.GameContext;
import render.SpriteBatch;

public class BackgroundLayer {
    protected int textureIndex = 0, width = 1, height = 1;

    public BackgroundLayer(GameContext def) {
        this.textureIndex = def.id;
        this.width = def.width;
        this.height = def.height;
    }

    public void render(SpriteBatch batch, Camera camera) {
        batch.draw(textureIndex, 0F, 0F, GameWorld.screenWidth, GameWorld.screenHeight, 0, 0, width, height);
    }
}
