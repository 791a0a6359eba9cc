/*
 * Cuts a texture into equal tiles and plays them once, row by row, as a vertically flipped
 * animation. Time advances only inside render, by the frame delta, so the animation moves forward
 * only while it is drawn; isFinished reports the end and reset rewinds. The active flag is only
 * stored, for the owner to read.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import math.Vector2;
import render.SpriteBatch;

public class ScrollingTiles {

    private final int columns, rows;
    private final int tileWidth, tileHeight;
    private final Animation<TextureRegion> animation;
    private final Vector2 position = new Vector2();
    private boolean active = false;
    private float elapsed = 0F; //sec

    public ScrollingTiles(Texture texture, int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        // Integer division drops remainders, so a 645 px texture over 10 columns gives 64 px tiles
        // and the last 5 px go unused.
        this.tileWidth = texture.getWidth() / columns;
        this.tileHeight = texture.getHeight() / rows;
        TextureRegion[][] tiles = TextureRegion.split(texture, tileWidth, tileHeight);
        TextureRegion[] frames = new TextureRegion[columns * rows];
        int tilesIndex = 0;
        for (int i = 0; i < this.rows; ++i) {
            for (int j = 0; j < this.columns; ++j) {
                frames[tilesIndex] = tiles[i][j];
                frames[tilesIndex].flip(false, true);
                ++tilesIndex;
            }
        }
        // The default frame time spreads one second over all tiles, so 10 tiles last 0.1 s each.
        // setFrameDuration() replaces it.
        animation = new Animation<>(1F / (this.columns * this.rows), frames);
        // NORMAL plays once; isFinished turns true when elapsed reaches the total time, 0.6 s for
        // 10 tiles at 0.06 s.
        animation.setPlayMode(Animation.PlayMode.NORMAL);
    }

    public boolean isActive() {
        return active;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public boolean isFinished() {
        return animation.isAnimationFinished(elapsed);
    }

    public void render(SpriteBatch batch, Camera camera) {
        elapsed += Gdx.graphics.getDeltaTime();
        // The non-looping lookup holds the last tile once the end is passed.
        TextureRegion frame = animation.getKeyFrame(elapsed, false);
        batch.draw(frame, position.x - camera.position.x, position.y - camera.position.y);
    }

    public void reset() {
        elapsed = 0F;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setPosition(float x, float y) {
        // Turns a centre into the drawing corner: centre x 150 with 100 px tiles gives 100.
        this.position.x = x - tileWidth / 2F;
        this.position.y = y - tileHeight / 2F;
    }

    //sets the duration of each frame
    public void setFrameDuration(float frameDuration) {
        // Total playback becomes frameDuration x columns x rows seconds.
        animation.setFrameDuration(frameDuration);
    }
}
