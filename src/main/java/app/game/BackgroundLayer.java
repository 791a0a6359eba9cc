package app.game;

import render.GameContext;
import render.Renderer;

public class BackgroundLayer {
    protected int textureIndex = 0, width = 1, height = 1;

    public BackgroundLayer(GameContext def) {
        this.textureIndex = def.textureIndex;
        this.width = def.width;
        this.height = def.height;
    }

    public void render(Renderer batch, GameCamera camera) {
        // Stretches the whole width x height source over the full screen regardless of the camera,
        // so it never scrolls.
        batch.drawTexture(textureIndex, 0F, 0F, GameWorld.screenWidth, GameWorld.screenHeight, 0, 0, width, height);
    }
}
