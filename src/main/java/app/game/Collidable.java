/*
 * Contract for objects that report whether a given rectangle overlaps them.
 */
package app.game;

import com.badlogic.gdx.math.Rectangle;

public interface Collidable {
    public boolean accepts(Rectangle entity);
}
