/*
 * Plain actor whose collision test is a rectangle overlap between its bounds and the given
 * rectangle.
 */
package app.game;

import com.badlogic.gdx.math.Rectangle;
import render.GameContext;

public class Sprite extends Actor {

    public Sprite (GameContext texture) {
        super(texture);
    }

    @Override
    public boolean accepts(Rectangle other) {
        return bounds.overlaps(other);
    }
}
