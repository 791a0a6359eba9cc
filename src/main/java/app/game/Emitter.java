/*
 * Emitter is an actor that owns a particle system, passes rotation and area changes on to it, and
 * draws both its own texture and the particles relative to the camera.
 */
package app.game;

import com.badlogic.gdx.math.Rectangle;
import render.GameContext;
import render.SpriteBatch;

public class Emitter extends Actor {

    private final ParticleSystem system;

    public Emitter (GameContext texture) {
        super(texture);
        system = new ParticleSystem();
    }

    @Override
    public void setRotation (float rotation) {
        this.rotation = rotation;
        system.rotate(rotation);
    }

    public ParticleSystem getSystem () {
        return system;
    }

     public void drawEmitter (SpriteBatch spriteBatch, Camera camera) {
        this.system.draw(spriteBatch, camera);
    }

    /**
     * Sets only the particle system's area; the actor's own collision bounds are left as they
     * were.
     */
    public void setBounds (float x, float y, float width, float height) {
        system.set(x, y, width, height);
    }

    @Override
    public boolean accepts(Rectangle other) {
        return bounds.overlaps(other);
    }

    @Override
    public void drawRegion (SpriteBatch spriteBatch, Camera camera) {
        // Subtracting the camera position turns world coordinates into screen coordinates.
        spriteBatch.draw(textureId, position.x - camera.position.x, position.y - camera.position.y, rotation);
    }
}
