/*
 * Axis-aligned rectangle hit test; a point on the edge counts as inside. Example: box 0,0,10,10
 * contains 10,10 but not 10.1,0.
 */
package game.ui;

/** A screen rectangle that tells whether a point lies inside it (edges included). */
public class HitBox {

    public float x, y, width, height;

    public HitBox(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean contains(float x, float y) {
        return this.x <= x && x <= this.x + width && this.y <= y && y <= this.y + height;
    }
}
