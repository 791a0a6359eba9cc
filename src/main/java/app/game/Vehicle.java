/*
 * A rotating actor with a four-corner polygon that is centred horizontally on the actor. overlaps
 * runs a separating-axis test between that polygon, rotated by the current rotation, and another
 * actor's polygon. accepts is the plain rectangle test that Room uses for sorting. setPosition
 * rebuilds the bounds and the polygon together, so the two stay in step. Temporary points come
 * from the shared GameWorld vector pool and go back to it before overlaps returns.
 */
package app.game;

import com.badlogic.gdx.math.Rectangle;
import math.Vector2;
import render.GameContext;
import com.badlogic.gdx.utils.Array;

public class Vehicle extends RotatingActor {

    public Vehicle(GameContext ctx) {
        super(ctx);
        // The bounds are centred on x, and their bottom lies bounds.height below the vertical
        // center. With position (0,0), width 64 and height 32 and bounds 64x32, this gives x 0 and
        // y -16.
        bounds.x = position.x + width / 2.0f - bounds.width / 2.0f;
        bounds.y = position.y + height / 2.0f - bounds.height;
    }

    /**
     * Fills out with this vehicle's polygon vertices, rotated about
     * its center by the current rotation. The points come from the
     * shared vector pool.
     */
    private final void computeCorners(Array<Vector2> out) {
        // The center comes from the pool and is freed at the end. Each point added to out also
        // comes from the pool, and the caller returns those through releasePoints.
        final Vector2 center = GameWorld.vectorPool.obtain().set(position);
        center.add(halfWidth, halfHeight);

        // The matrix is a static shared by all actors, so it is rebuilt from identity on every
        // call and not kept between calls.
        sharedMatrix.idt();
        sharedMatrix.translate(center.x, center.y);
        sharedMatrix.rotate(rotation);

        // Entries are written by index i, so out must be empty on entry. Each vertex is taken
        // relative to the center before the matrix built from the center translation and the
        // rotation is applied.
        for (int i = 0; i < polygon.vertices.length; i++) {
            out.add(GameWorld.vectorPool.obtain());
            out.get(i).set(polygon.vertices[i]);
            out.get(i).sub(center);
            out.get(i).mul(sharedMatrix);
        }

        GameWorld.vectorPool.free(center);
    }

    /**
     * tempPool and resultPool are static buffers shared between polygons. Both are filled here and
     * released on every return path, so calls must not overlap.
     */
    private boolean sweepAxes(Polygon2 other) {
        final Vector2 axis = GameWorld.vectorPool.obtain();
        computeCorners(Polygon2.tempPool);
        other.transformPoints(Polygon2.resultPool);

        // Projections are seeded from point 0, and the loop starting at 0 re-reads it without
        // changing the result. A gap on any axis returns false at once.
        for (int i = 0;
             i < polygon.edges.length;
             i++) {
            axis.set(polygon.edges[i].getNormal());

            float minA = Polygon2.tempPool.get(0).dot(axis);
            float maxA = minA;
            for (int j = 0; j < Polygon2.tempPool.size; j++) {
                final float val = Polygon2.tempPool.get(j).dot(axis);
                if (val < minA) minA = val;
                if (val > maxA) maxA = val;
            }

            float minB = Polygon2.resultPool.get(0).dot(axis);
            float maxB = minB;
            for (int j = 0; j < Polygon2.resultPool.size; j++) {
                final float val = Polygon2.resultPool.get(j).dot(axis);
                if (val < minB) minB = val;
                if (val > maxB) maxB = val;
            }

            // For example, if this polygon projects to [0,5] and the other to [6,9], then maxA 5 <
            // minB 6, which is a gap, so the shapes don't overlap.
            if (minA > maxB || maxA < minB) {
                GameWorld.vectorPool.free(axis);
                polygon.releasePoints(Polygon2.tempPool);
                other.releasePoints(Polygon2.resultPool);
                return false;
            }
        }

        // The other polygon's edge normals are tested too, because the test only proves overlap
        // once the axes of both shapes show no gap.
        for (int i = 0; i < other.edges.length; i++) {
            axis.set(other.edges[i].getNormal());

            float minA = Polygon2.tempPool.get(0).dot(axis);
            float maxA = minA;
            for (int j = 0; j < Polygon2.tempPool.size; j++) {
                final float val = Polygon2.tempPool.get(j).dot(axis);
                if (val < minA) minA = val;
                if (val > maxA) maxA = val;
            }

            float minB = Polygon2.resultPool.get(0).dot(axis);
            float maxB = minB;
            for (int j = 0; j < Polygon2.resultPool.size; j++) {
                final float val = Polygon2.resultPool.get(j).dot(axis);
                if (val < minB) minB = val;
                if (val > maxB) maxB = val;
            }

            if (minA > maxB || maxA < minB) {
                GameWorld.vectorPool.free(axis);
                polygon.releasePoints(Polygon2.tempPool);
                other.releasePoints(Polygon2.resultPool);
                return false;
            }
        }

        // No gap was found on any axis, so the shapes overlap; the same pooled points are released
        // as on the early returns.
        GameWorld.vectorPool.free(axis);
        polygon.releasePoints(
          Polygon2.tempPool);
        other.releasePoints(
          Polygon2.resultPool);
        return true;

    }

    /**
     * Separating Axis Theorem (SAT):
     * For each edge normal of both polygons:
     * 1. Project this polygon's points onto the normal
     * 2. Project the other polygon's points onto the same axis
     * 3. If there's a gap between the intervals, they don't overlap
     * If no gap exists on ANY axis, the polygons overlap.
     */
    public boolean overlaps(RotatingActor target) {

        return sweepAxes(target.getPolygon());

    }

    /**
     * Checks whether the bounds overlap the given rectangle.
     */
    @Override
    public boolean accepts(Rectangle other) {
        return bounds.overlaps(other);
    }

    /**
     * Sets position, velocity and force to the given point and
     * rebuilds the bounds and the polygon around the center.
     */
    @Override
    public void setPosition(float x, float y) {
        position.set(x, y);
        // Velocity and force are overwritten with the point itself, which discards any motion they
        // held.
        velocity.set(x, y);
        force.set(x, y);
        // For example, x 100, y 50, width 64, height 32 and bounds 40x20 give bounds x 112 and y
        // 46.
        bounds.x = x + width / 2.0f - bounds.width / 2.0f;
        bounds.y = y + height / 2.0f - bounds.height;
        final Vector2 center = GameWorld.vectorPool.obtain().set(position);
        center.add(halfWidth, halfHeight);
        // The corners run around the shape in order, spanning bounds.width across center x and
        // from center y minus bounds.height up to center y plus half height. In the example above,
        // the center (132,66) gives x 112..152 and y 46..82.
        polygon.vertices[0].set(
          center.x - bounds.width / 2.0f,
          center.y + halfHeight);
        polygon.vertices[1].set(
          center.x + bounds.width / 2.0f,
          center.y + halfHeight);
        polygon.vertices[2].set(
          center.x + bounds.width / 2.0f,
          center.y - bounds.height);
        polygon.vertices[3].set(
          center.x - bounds.width / 2.0f,
          center.y - bounds.height);
        // The edges and radius are rebuilt only after all four corners have moved, so they are
        // computed from the new shape.
        polygon.updateEdges();
        polygon.radius = polygon.computeRadius();
        GameWorld.vectorPool.free(center);
    }

}
