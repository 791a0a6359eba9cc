package app.game;

import render.GameContext;

public class Mover extends Sprite {

    public Mover (GameContext game) {
        super(game);
    }

    public void moveBy (float delta, GameWorld world) {
        // Keeps the position from before the move in velocity.
        velocity.set(position);
        // moves along the impulse direction, scaled by delta
        setPosition(position.x + impulse.x * 50.0f * delta, position.y + impulse.y * 50.0f * delta);
    }
}
