/*
 * A sprite that plays a one-shot animation from a strip of 10 tiles while its tiles are active,
 * then draws one static tile instead. A trigger flag clears itself once its stopwatch passes 6
 * seconds, and GameWorld stops and resumes that stopwatch on pause and resume. Positioning writes
 * position, velocity, force, bounds and the animation centre together.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import render.GameContext;
import render.SpriteBatch;
import util.Stopwatch;

public class Cloud extends Sprite {
    private TextureRegion sprite;
    private boolean triggered = false;
    private final Stopwatch timer = new Stopwatch();
    private ScrollingTiles tiles;

    public Cloud(SpriteBatch batch, GameContext def) {
        super(def);
        // The texture is cut into 10 columns and 1 row, so a 640 px wide strip gives 64 px tiles,
        // and that tile size becomes the cloud's size and bounds.
        tiles = new ScrollingTiles(batch.getTexture(def.id), 10, 1);
        this.width = tiles.getTileWidth();
        this.height = tiles.getTileHeight();
        this.halfWidth = this.width / 2;
        this.halfHeight = this.height / 2;
        this.bounds.width = this.width;
        this.bounds.height = this.height;
        // The static image is the first tile, taken from the texture's top-left corner and flipped
        // vertically like the animation frames.
        sprite = new TextureRegion(batch.getTexture(def.id), width, height);
        sprite.flip(false, true);
        // At 0.06 s per frame the 10 tiles play in 0.6 s.
        tiles.setFrameDuration(0.06F);
    }

    public boolean isAnimationDone() {
        return tiles.isFinished();
    }

    public boolean isTriggered() {
        return triggered;
    }

    public void stopTimer() {
        timer.stop();
    }

    public void startTimer() {
        timer.resume();
    }

    public void setTriggered(boolean triggered) {
        this.triggered = triggered;
    }

    public void resetState() {
        tiles.setActive(true);
        tiles.reset();
    }

    public void clearTimer() {
        timer.reset();
    }

    public void update(float deltaTime, GameWorld world) {
        velocity.set(position);
        if (tiles.isActive()) {
            if (tiles.isFinished()) {
                tiles.setActive(false);
            }
        }
        if (triggered) {
            if (timer.getTime() > 6F) {
                timer.clear();
                triggered = false;
            }
        }
        setPosition(position.x + impulse.x, position.y + impulse.y);
        displacement.setZero();
    }

    @Override
    public void drawRegion(SpriteBatch batch, Camera camera) {
        if (tiles.isActive()) {
            tiles.render(batch, camera);
        } else {
            batch.draw(sprite, position.x - camera.position.x, position.y - camera.position.y);
        }
    }

    @Override
    public void setPosition(float x, float y) {
        this.position.set(x, y);
        this.velocity.set(x, y);
        this.force.set(x, y);
        this.bounds.x = x;
        this.bounds.y = y;
        tiles.setPosition(x + this.halfWidth, y + this.halfHeight);
    }
}
