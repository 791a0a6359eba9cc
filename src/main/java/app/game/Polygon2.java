/*
 * Holds a closed shape as vertices plus one Edge per side, turned by rotation degrees around a
 * rounded centroid. The constructor builds the edges, and init then computes the center and the
 * rotated bounding box; updateEdges, updateVertices and translate bring the edges back in line
 * after changes. overlaps runs a separating-axis test over the edge normals of both shapes.
 * Temporary vectors come from GameWorld.vectorPool and go back before each method returns, while
 * the static pointPool and transform are shared scratch state that is valid only within one call.
 */
package app.game;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.Matrix3;
import math.Vector2;
import graphics.Color;
import render.SpriteBatch;

/**
 * Basic class that represents a set of vertices and the edges that connect them.
 * The edges connect consecutive vertices, the last one closing the shape.
 */
public class Polygon2 {

    public float rotation = 0.0f;
    public int count = 0;
    public final Vector2 position = new Vector2();
    public final Vector2 center = new Vector2();
    public final Color tint = new Color(Color.DEFAULT);
    /**
     * The constructor keeps the caller's array itself, so later changes to that array move this
     * shape.
     */
    public final Vector2[] vertices;
    /**
     * Edge i joins vertex i to vertex i+1 and the last edge closes back to vertex 0; each Edge
     * copies its end points instead of sharing the vertex objects.
     */
    public final Edge[] edges;

    public float radius = 0.0f;
    public float minX = 0.0f, minY = 0.0f, maxX = 0.0f, maxY = 0.0f;

    /**
     * Scratch list for updateBounds and updateEdges; it must be empty on entry because points are
     * read back from index 0.
     */
    public static final Array<Vector2> pointPool = new Array<>();
    public static final Array<Vector2> tempPool = new Array<>();
    public static final Array<Vector2> resultPool = new Array<>();
    public static final Matrix3 transform = new Matrix3();

    public Polygon2 (Vector2[] vertices) {
        this.vertices = vertices;
        this.edges = new Edge[vertices.length];
        // Needs at least one vertex; a single vertex yields one zero-length edge from that vertex
        // to itself.
        for (int i = 0; i < edges.length - 1; i++) {
            edges[i] = new Edge(vertices[i], vertices[i + 1]);
        }
        edges[edges.length - 1] = new Edge(vertices[vertices.length - 1], vertices[0]);
        init();
    }

    public void updateBounds () {
        // Bounds come from the rotated points, so a 10x10 square turned 45 degrees gets a box
        // about 14.1 wide.
        Array<Vector2> points = transformPoints(pointPool);
        minX = points.get(0).x;
        minY = points.get(0).y;
        maxX = points.get(0).x;
        maxY = points.get(0).y;
        for (int i = 1; i < points.size; i++) {
            if (points.get(i).x < minX) {
                minX = points.get(i).x;
            }
            if (points.get(i).y < minY) {
                minY = points.get(i).y;
            }
            if (points.get(i).x > maxX) {
                maxX = points.get(i).x;
            }
            if (points.get(i).y > maxY) {
                maxY = points.get(i).y;
            }
        }
        releasePoints(points);
    }

    public void releasePoints (Array<Vector2> points) {
        GameWorld.vectorPool.freeAll(points);
        points.clear();
    }

    /**
     * Largest distance from center to any stored vertex; center (5,3) and vertex (0,0) give about
     * 5.83.
     */
    public float computeRadius () {
        float rad = 0.0f;
        Vector2 temp = GameWorld.vectorPool.obtain();
        for (int i = 0; i < vertices.length; i++) {
            temp.set(vertices[i]);
            temp.sub(center);
            if (temp.len() > rad) {
                rad = temp.len();
            }
        }
        GameWorld.vectorPool.free(temp);
        return rad;
    }

    /**
     * Translates and rotates the polygon vertices around the center position.
     */

    public final Array<Vector2> transformPoints (Array<Vector2> points) {

        // Translating and then rotating maps each v - center to center + rotate(v - center), which
        // is a turn about the center.
        transform.idt();
        transform.setToTranslation(center.x, center.y);
        transform.rotate(rotation);

        for (int i = 0; i < vertices.length; i++) {
            // Appends to points yet reads back by index i, so points must start empty; the pooled
            // vectors must later go back through releasePoints.
            points.add(GameWorld.vectorPool.obtain());
            points.get(i).set(vertices[i]);
            points.get(i).sub(center);
            points.get(i).mul(transform);
        }

        return points;
    }

    public boolean overlaps (Polygon2 other) {

        Vector2 axis = GameWorld.vectorPool.obtain();
        float min, max;
        float projA, projB, omin, omax;

        // If the projection intervals on any edge normal fail to meet, that axis separates the
        // shapes and they cannot overlap; intervals that only touch still count as meeting.
        for (int i = 0; i < edges.length; i++) {
            axis.set(edges[i].getNormal());
            min = max = vertices[0].dot(axis);
            for (int j = 0; j < vertices.length; j++) {
                projA = vertices[j].dot(axis);
                if (projA < min) {
                    min = projA;
                }
                if (projA > max) {
                    max = projA;
                }
            }
            omin = omax = other.vertices[0].dot(axis);
            for (int j = 0; j < other.vertices.length; j++) {
                projB = other.vertices[j].dot(axis);
                if (projB < omin) {
                    omin = projB;
                }
                if (projB > omax) {
                    omax = projB;
                }
            }
            if (min > omax || max < omin) {
                GameWorld.vectorPool.free(axis);
                return false;
            }
        }
        // The other shape's normals are tried too, because a separating axis may lie only along
        // one of its sides.
        for (int i = 0; i < other.edges.length; i++) {
            axis.set(other.edges[i].getNormal());
            min = max = vertices[0].dot(axis);
            for (int j = 0; j < vertices.length; j++) {
                projA = vertices[j].dot(axis);
                if (projA < min) {
                    min = projA;
                }
                if (projA > max) {
                    max = projA;
                }
            }
            omin = omax = other.vertices[0].dot(axis);
            for (int j = 0; j < other.vertices.length; j++) {
                projB = other.vertices[j].dot(axis);
                if (projB < omin) {
                    omin = projB;
                }
                if (projB > omax) {
                    omax = projB;
                }
            }
            if (min > omax || max < omin) {
                GameWorld.vectorPool.free(axis);
                return false;
            }
        }
        GameWorld.vectorPool.free(axis);
        return true;
    }

    public void draw (SpriteBatch spriteBatch, Camera camera) {
        spriteBatch.setColor(Color.OUTLINE);
        for (int i = 0; i < edges.length; i++) {
            edges[i].draw(spriteBatch, camera);
        }
    }

    public void updateEdges () {
        transform.idt();
        transform.setToTranslation(center.x, center.y);
        transform.rotate(rotation);

        // Edges receive rotated copies, so the stored vertices stay unrotated and the rotation is
        // applied afresh on each call.
        Array<Vector2> points = pointPool;
        for (int i = 0; i < vertices.length; i++) {
            points.add(GameWorld.vectorPool.obtain());
            points.get(i).set(vertices[i]);
            points.get(i).sub(center);
            points.get(i).mul(transform);
        }

        for (int i = 0; i < edges.length - 1; i++) {
            edges[i].setEnds(points.get(i), points.get(i + 1));
        }
        edges[edges.length - 1].setEnds(points.get(points.size - 1), points.get(0));

        GameWorld.vectorPool.freeAll(points);
        points.clear();
    }

    public void updateVertices () {
        transform.idt();
        transform.setToTranslation(center.x, center.y);
        transform.rotate(rotation);

        for (int i = 0; i < vertices.length; i++) {
            // Unlike updateEdges, this rewrites the vertices in place, so a second call rotates
            // them again.
            vertices[i].sub(center).mul(transform);
        }

        for (int i = 0; i < edges.length - 1; i++) {
            edges[i].setEnds(vertices[i], vertices[i + 1]);
        }
        edges[edges.length - 1].setEnds(vertices[vertices.length - 1], vertices[0]);
    }

    public void translate (float x, float y) {
        for (int i = 0; i < vertices.length; i++) {
            vertices[i].add(x, y);
        }
        for (int i = 0; i < edges.length - 1; i++) {
            edges[i].setEnds(vertices[i], vertices[i + 1]);
        }
        edges[edges.length - 1].setEnds(vertices[vertices.length - 1], vertices[0]);
    }

    /**
     * Center comes first because updateBounds rotates around it.
     */
    public void init () {
        computeCenter();
        updateBounds();
    }

    public void computeCenter () {
        float xSum = 0.0f, ySum = 0.0f;
        for (int i = 0; i < vertices.length; i++) {
            xSum += vertices[i].x;
            ySum += vertices[i].y;
        }
        // Rounded mean of the vertices: a 10x5 rectangle at the origin sums to 20 and 10, giving 5
        // and 2.5, which is stored as (5, 3).
        center.x = Math.round(xSum / vertices.length);
        center.y = Math.round(ySum / vertices.length);
    }
}
