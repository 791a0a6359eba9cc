/*
 * Draws one texture rotating about its centre at a world position, offset by a camera position.
 * Each draw advances the angle by spinSpeed times the frame delta, so the rotation follows elapsed
 * time rather than frame count.
 */
package game.screen;

import com.badlogic.gdx.Gdx;
import render.GameContext;
import render.SpriteBatch;
import math.Vector2;

public class SpinningSprite {

	private final Vector2 position = new Vector2();
	private int textureId = 0;
	private int halfWidth = 1;
	private int halfHeight = 1;

	private float angle = 0.0f;
	private float scale = 1.0f;
	/**
	 * Subtracted from the angle per second of frame time; a positive value decreases the angle.
	 */
	private float spinSpeed = 0.23f;

	public SpinningSprite(GameContext texture) {
		textureId = texture.id;
		halfWidth = texture.width / 2;
		halfHeight = texture.height / 2;
	}

	public void draw(SpriteBatch batch, Vector2 cameraPosition) {
		angle -= spinSpeed * Gdx.graphics.getDeltaTime();
		// keep the angle within 0..360 degrees
		if(angle < 0) {
			// Wraps at most once per frame: an angle of 0.1 stepping down by 0.23 becomes -0.13
			// and then 359.87.
			angle += 360.0f;
		}

		angle = angle > 360.0f ? angle - 360.0f : angle;

		batch.setOrigin(textureId, halfWidth, halfHeight);
		batch.setScale(textureId, scale);
		batch.setRotation(textureId, angle);
		// Subtracting the half size makes position the sprite's centre on screen, matching the
		// rotation origin set above.
		batch.draw(textureId, position.x - cameraPosition.x - halfWidth, position.y - cameraPosition.y - halfHeight);
	}

	public void setPosition(float x, float y) {
		position.set(x, y);
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setSpinSpeed(float spinSpeed) {
		this.spinSpeed = spinSpeed;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
}
