package app.game;

import com.badlogic.gdx.math.Rectangle;
import math.Vector2;
import render.SpriteBatch;

public class Edge implements Collidable {

    public boolean culled = false;
    public Vector2 start, end, nearest;
    private Vector2 normal;

    private float dotStart = 1.0f, dotEnd = 1.0f;
    /**
     * Shared by every Edge and overwritten at the start of accepts and updateCulled, so the
     * values hold only within one call.
     */
    private static float minX, minY, width = 1.0f, height = 1.0f;

    public Edge () {
        start = new Vector2();
        end = new Vector2();
        nearest = new Vector2();
        normal = new Vector2();
    }


    /**
     * Call after either end moves; the constructors and setEnds already call it.
     */
    public void updateNormal () {
        normal.set(end).sub(start);
        // Rotates the direction (dx, dy) to (dy, -dx), a perpendicular; e.g. start (0,0), end
        // (2,0) gives (0,-2), which is normalised to (0,-1).
        normal.set(normal.y, -normal.x);
        normal.nor();
    }

    /**
     * Compares the distances from the given point to the two points offset
     * from the nearest point along the normal and against it.
     *
     * @param p - point to test
     *
     * @return - a copy of the normal, flipped unless the offset along the normal is closer to p
     */
    public Vector2 offsetPoint (Vector2 p) {
        // Reads nearest, so closestPoint must run first; both pooled vectors go back before
        // returning, and only the returned vector is fresh.
        Vector2 tempPos = GameWorld.vectorPool.obtain(), tempNor = GameWorld.vectorPool.obtain();

        // determine first perpendicular point
        tempPos.set(nearest.x + normal.x, nearest.y + normal.y);
        tempPos.sub(p);
        float len0 = tempPos.len2();

        // determine second perpendicular point
        tempNor.set(normal).scl(-1);
        tempPos.set(nearest.x + tempNor.x, nearest.y + tempNor.y);
        tempPos.sub(p);
        float len1 = tempPos.len2();

        // free temporary vectors
        GameWorld.vectorPool.free(tempPos);
        GameWorld.vectorPool.free(tempNor);

        if (len0 < len1) {
            return new Vector2(normal);
        }
        else {
            return new Vector2(normal).scl(-1);
        }
    }

    public Vector2 closestPoint (Vector2 p) {
        // Projection of p - start on the edge direction; zero or less means p lies at or before
        // start, so start is nearest.
        dotStart = ((p.x - start.x) * (end.x - start.x) + (p.y - start.y) * (end.y - start.y));
        if (dotStart <= 0) {
            nearest.set(start.x, start.y);
            return nearest;
        }
        // Same test from the end side; both dots positive means the nearest point lies strictly
        // inside the edge.
        dotEnd = ((p.x - end.x) * (start.x - end.x) + (p.y - end.y) * (start.y - end.y));
        if (dotEnd <= 0) {
            nearest.set(end.x, end.y);
            return nearest;
        }
        // dotStart + dotEnd equals the squared edge length, so this is the fraction along the
        // edge; e.g. start (0,0), end (10,0), p (3,5): 30 / (30 + 70) = 0.3, giving (3,0).
        nearest.x = start.x + ((end.x - start.x) * dotStart / (dotStart + dotEnd));
        nearest.y = start.y + ((end.y - start.y) * dotStart / (dotStart + dotEnd));

        return nearest;
    }

    @Override
    public boolean accepts (Rectangle other) {
        minX = start.x < end.x ? start.x : end.x;
        minY = start.y < end.y ? start.y : end.y;
        width = Math.abs(start.x - end.x);
        height = Math.abs(start.y - end.y);

        // Bounding-box test with strict comparisons, so a box that only touches the edge's box is
        // still accepted.
        if (minX + width < other.x)
            return false;
        if (minX > other.x + other.width)
            return false;
        if (minY + height < other.y)
            return false;
        return !(minY > other.y + other.height);
    }


    public Vector2 getNormal () {
        return normal;
    }

    // flags the edge when its bounding box lies outside the camera view
    public void updateCulled (GameWorld world) {

        minX = start.x < end.x ? start.x : end.x;
        minY = start.y < end.y ? start.y : end.y;
        width = Math.abs(start.x - end.x);
        height = Math.abs(start.y - end.y);

        // The camera position is taken as the lower-left corner of a view worldWidth by
        // worldHeight in size.
        if ((minX + width) < world.camera.position.x) {
            culled = true;
            return;
        }
        if (minX > (world.camera.position.x + GameWorld.worldWidth)) {
            culled = true;
            return;
        }
        if ((minY + height) < world.camera.position.y) {
            culled = true;
            return;
        }
        if (minY > (world.camera.position.y + GameWorld.worldHeight)) {
            culled = true;
            return;
        }
        culled = false;
    }

    /**
     * Draws in camera-relative coordinates.
     */
    public void draw(SpriteBatch spriteBatch, Camera camera) {
        spriteBatch.drawLine(start.x - camera.position.x, start.y - camera.position.y, end.x - camera.position.x, end.y - camera.position.y);
    }

    /**
     * Copies the coordinates, so the caller may reuse or free the given vectors afterwards.
     */
    public void setEnds (Vector2 newStart, Vector2 newEnd) {
        start.set(newStart);
        end.set(newEnd);
        updateNormal();
    }

    public Edge (float startX, float startY, float endX, float endY) {
        start = new Vector2();
        end = new Vector2();
        nearest = new Vector2();
        normal = new Vector2();
        start.set(startX, startY);
        end.set(endX, endY);
        updateNormal();
    }

    public Edge (Vector2 newStart, Vector2 newEnd) {
        start = new Vector2();
        end = new Vector2();
        nearest = new Vector2();
        normal = new Vector2();
        start.set(newStart);
        end.set(newEnd);
        updateNormal();
    }
}
