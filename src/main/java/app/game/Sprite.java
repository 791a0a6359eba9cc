package app.game;

import math.Rect;
import render.GameContext;

public class Sprite extends Actor {

    public Sprite (GameContext texture) {
        super(texture);
    }

    @Override
    public boolean accepts(Rect other) {
        // Tests only the axis-aligned bounds, not any rotated shape.
        return bounds.overlaps(other);
    }
}
