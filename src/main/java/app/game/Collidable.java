package app.game;

import math.Rect;

/**
 * Whether the given rectangle overlaps this object's bounds.
 */
public interface Collidable {
    public boolean accepts(Rect entity);
}
