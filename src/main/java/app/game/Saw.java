package app.game;

import render.GameContext;
import com.badlogic.gdx.math.MathUtils;

/**
 * Shares Player's collision and bounce code but ignores input. Caps are wider: x ±800 with a 0.03
 * dead zone, y ±7200.
 */
public class Saw extends Player {
    public Saw(GameContext context) {
        super(context);
        scale = 1.2f;
    }

    @Override
    public void update(float dt, GameWorld game) {
        velocity.set(position);

        // GameWorld sets the saw's gravity with setForce each frame.
        moveBy(force);
        impulse.add(displacement);
        impulse.x = MathUtils.clamp(impulse.x, -800.f, 800.f);
        impulse.x = (impulse.x > -0.03f && impulse.x < 0.03f) ? 0.f : impulse.x;
        impulse.y = MathUtils.clamp(impulse.y, -7200.f, 7200.f);
        position.add(dt*impulse.x, dt*impulse.y);
        setPosition(position); // Trap set position to update vertices
    }
}
