/*
 * A player-controlled actor that moves sideways from touches or arrow keys, accumulates motion in
 * impulse, and collides by means of a circle whose radius is half the frame width. Each update
 * stores the old position in velocity, adds this frame's displacement to impulse, clamps it, moves
 * position by it, and setPosition then refreshes bounds, hit circle and polygon and clears
 * displacement. Edge contact runs as collidesWithEdge, which caches the closest point and offset,
 * followed by pushOutOfEdge or bounceOnPlatform, which read that cache. Temporary vectors come
 * from GameWorld.vectorPool and are returned before the method exits.
 */
package app.game;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import game.core.GameHost;
import game.core.TouchListener;
import render.GameContext;
import render.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import math.Vector2;

public class Player extends RotatingActor implements TouchListener {
    /**
     * Its center sits at position plus radius on both axes.
     */
    public Circle hitCircle = new Circle();

    // offset from the hit circle center to the closest edge point
    public Vector2 edgeOffset = new Vector2();

    // closest point on the last edge tested
    public Vector2 closestEdgePoint = new Vector2();

    /**
     * Last known state of one pointer index; the touch callbacks keep it current and update reads
     * it.
     */
    private static class TouchPoint {
        public float touchX = 0.f;
        public float touchY = 0.f;
        public boolean active = false;
    }

    /**
     * Indexed by pointer; initTouches makes ten slots and events for higher pointer indexes are
     * ignored.
     */
    private final Array<TouchPoint> touches = new Array<TouchPoint>();
    private final int noSlot = -1;
    private final int startSlot = 1;
    /**
     * Speed of a jump: along the platform normal in bounceOnPlatform, straight along -y in
     * resetJump(Sprite).
     */
    private final float jumpSpeed = 350.f;

    /**
     * 1 or -1, set by the last sideways input and passed to the draw call.
     */
    private int facing = 1;

    public Player(GameContext texture) {
        super(texture);

        scale = 1.2f;

        // With the circle centered at position plus radius, a radius of halfWidth makes it touch
        // the frame's left and right sides.
        hitCircle.radius = halfWidth;
    }

    /**
     * Launches the player if the platform normal is within 20 degrees of straight down and the
     * closestEdgePoint check passes; otherwise reflects the impulse off the platform normal.
     */
    public void bounceOnPlatform(Edge platform, GameWorld game) {

        // acos of the dot with (0, -1) gives the angle between the normal and straight up only
        // when the normal is unit length.
        Vector2 normal = platform.offsetPoint(getCenter());

        Vector2 up = GameWorld.vectorPool.obtain().set(0f, -1f);
        float dot = up.dot(normal);
        float angle = (float) Math.acos(dot);

        // On launch only impulse.y is replaced: with normal (0, -1) it becomes -350 while
        // impulse.x is kept.
        if (closestEdgePoint.y > getVelocity().y + halfHeight && angle <= Math.toRadians(20)) {
            normal.scl(jumpSpeed);
            impulse.y = 0.f;
            impulse.add(normal);
        }
        else {
            // k = 1 makes a mirror bounce that keeps the impulse's length.
            reflectImpulse(platform.getNormal(), 1.f);
        }

        // Both branches set the world's drag force to 100.
        game.setDragForce(100.f);

        GameWorld.vectorPool.free(up);
    }

    /**
     * Sets impulse.y to -350, jumpSpeed along -y, and leaves impulse.x as it was.
     */
    public void resetJump(Sprite platform) {
        Vector2 jump = GameWorld.vectorPool.obtain().set(0f, -1f);
        jump.scl(jumpSpeed);
        impulse.y = 0.f;
        impulse.add(jump);
        GameWorld.vectorPool.free(jump);
    }

    /** Stands the player at its spawn point, at rest. */
    public void resetJump(Vector2 spawn) {
        setPosition(spawn);
        impulse.setZero();
    }

    /**
     * Registers this player as the touch listener and makes ten touch slots; each further call
     * appends ten more.
     */
    public void initTouches(GameHost game) {
        game.getInput().setTouchListener(this);

        for (int i = 0; i< 10; i++) touches.add(new TouchPoint());
    }
    
    /**
     * Call after collidesWithEdge. Moves the center away from the closest edge point by radius
     * minus distance, so that point ends up exactly on the circle. Example: radius 10, distance 6,
     * the center moves 4 away.
     */
    public void pushOutOfEdge() {
        float length = edgeOffset.len();

        Vector2 normal = GameWorld.vectorPool.obtain().set(edgeOffset);
        normal.nor();
        normal.scl(hitCircle.radius-length);
        hitCircle.x -= normal.x;
        hitCircle.y -= normal.y;
        // Position is derived back from the moved circle center so the two stay in step.
        position.set(hitCircle.x - hitCircle.radius, hitCircle.y - hitCircle.radius);

        GameWorld.vectorPool.free(normal);
    }

    /**
     * Same push-out as pushOutOfEdge, but along the given displacement instead of edgeOffset.
     */
    public void pushOutAlong(Vector2 displacement) {
        float length = displacement.len();

        Vector2 normal = GameWorld.vectorPool.obtain().set(displacement);
        normal.nor();
        // Example: radius 10 and a displacement of length 3 move the center 7 against the
        // displacement.
        normal.scl(hitCircle.radius - length);
        hitCircle.x -= normal.x;
        hitCircle.y -= normal.y;
        position.set(hitCircle.x - hitCircle.radius, hitCircle.y - hitCircle.radius);

        GameWorld.vectorPool.free(normal);
    }

    public Circle getHitCircle() { return hitCircle; }

    /** The spawn point from the level line, which LevelLoader keeps in force. */
    public Vector2 getSpawn() { return force; }

    /**
     * Side effect: leaves the closest point in closestEdgePoint and the center-to-point offset in
     * edgeOffset. The strict < means a point exactly on the circle does not count.
     */
    public boolean collidesWithEdge(Edge edge) {
        boolean overlaps;

        Vector2 center = GameWorld.vectorPool.obtain().set(position);
        center.add(hitCircle.radius, hitCircle.radius);

        // Distance is measured from the circle center, position plus radius, not from position.
        closestEdgePoint.set(edge.closestPoint(center));
        edgeOffset.set(closestEdgePoint);
        edgeOffset.sub(center);

        GameWorld.vectorPool.free(center);

        Vector2 vec = GameWorld.vectorPool.obtain().set(edgeOffset);
        vec.x = vec.x * vec.x;
        vec.y = vec.y * vec.y;
        // Squared distances avoid a square root: offset (3, 4) against radius 6 gives 25 < 36, a
        // hit.
        overlaps = vec.x + vec.y < hitCircle.radius * hitCircle.radius;

        GameWorld.vectorPool.free(vec);

        return overlaps;
    }

    /**
     * True when the circle center lies inside the triangle or any of its three corners is strictly
     * closer than the radius.
     */
    boolean collidesWithTriangle(ParticleSystem triangle) {
        Vector2 point = GameWorld.vectorPool.obtain();
        point.set(position.x + hitCircle.radius, position.y + hitCircle.radius);

        // Each early return first gives back the pooled vectors it holds, so the pool stays
        // balanced on every path.
        if (Intersector.isPointInTriangle(point.x, point.y, triangle.leftPoint.x, triangle.leftPoint.y, triangle.topPoint.x, triangle.topPoint.y, triangle.rightPoint.x, triangle.rightPoint.y)) {
            GameWorld.vectorPool.free(point);
            return true;
        }
        float r2 = hitCircle.radius * hitCircle.radius;
        Vector2 vec = GameWorld.vectorPool.obtain().set(triangle.leftPoint);
        vec.sub(point);
        if (vec.len2() < r2) {
            GameWorld.vectorPool.free(point);
            GameWorld.vectorPool.free(vec);
            return true;
        }
        vec.set(triangle.topPoint);
        vec.sub(point);
        if (vec.len2() < r2) {
            GameWorld.vectorPool.free(point);
            GameWorld.vectorPool.free(vec);
            return true;
        }
        vec.set(triangle.rightPoint);
        vec.sub(point);
        final float distanceSquared = vec.len2();
        GameWorld.vectorPool.free(point);
        GameWorld.vectorPool.free(vec);
        return distanceSquared < r2;
    }

    /** Pushes the player: the force joins this frame's displacement. */
    public void applyForce(Vector2 push) {
        moveBy(push);
    }

    /**
     * Expects a unit normal, then scales the result by k. Example: impulse (0, 200) with normal
     * (0, -1) gives proj 400 and a result of (0, -200); k = 0.5 would make it (0, -100).
     */
    public void reflectImpulse(Vector2 normal, float k) {
        // Vr = V - 2 (V dot Nr) Nr       From mirror image equation
        float proj = -2.f * impulse.dot(normal);

        impulse.add(proj*normal.x, proj*normal.y);
        impulse.set(k*impulse.x, k*impulse.y);
    }

    public void drawHitbox(SpriteBatch batch, Camera camera) {
        Vector2 pos = GameWorld.vectorPool.obtain();
        getCenter(pos);
        batch.drawCircle(pos.x-camera.position.x, pos.y-camera.position.y, hitCircle.radius);
        GameWorld.vectorPool.free(pos);
    }

    /**
     * On the axis that leaves the background, position snaps to the edge, the hit circle follows,
     * and that impulse component flips and scales by restitution: impulse.x 200 at restitution 0.5
     * becomes -100.
     */
    public void clampToScreen(float restitution) {
        if (position.x < 0) {
            position.x = 0;
            hitCircle.setPosition(position.x + hitCircle.radius, position.y + hitCircle.radius);
            impulse.x *= -1 * restitution;
        }
        else if (position.x + width > GameWorld.backgroundWidth) {
            position.x = GameWorld.backgroundWidth - width;
            hitCircle.setPosition(position.x + hitCircle.radius, position.y + hitCircle.radius);
            impulse.x *= -1 * restitution;
        }

        if (position.y < 0) {
            position.y = 0;
            hitCircle.setPosition(position.x + hitCircle.radius, position.y + hitCircle.radius);
            impulse.y *= -1 * restitution;
        }
        else if (position.y + height > GameWorld.backgroundHeight) {
            position.y = GameWorld.backgroundHeight - height;
            hitCircle.setPosition(position.x + hitCircle.radius, position.y + hitCircle.radius);
            impulse.y *= -1 * restitution;
        }
    }

    public void update(float dt, GameWorld game) {
        // velocity holds the position before this frame's move, not a speed.
        velocity.set(position);

        // Touch wins over keys: active touches only left of the screen's middle move left, only
        // right of it move right, and touches on both sides give no move.
        if (Gdx.input.isTouched()) {
            int centerX = GameWorld.screenWidth / 2;
            int numLeftTouches = 0;
            int numRightTouches = 0;
            for (TouchPoint touch : touches) {
                if (touch.active)
                    if (touch.touchX < centerX)
                        numLeftTouches = 1;
                    else
                        numRightTouches = 1;
            }
            if (numLeftTouches != 0 && numRightTouches == 0) {
                moveByScaled(-600.f, 0.f);
                facing = -1;
            }
            if (numRightTouches != 0 && numLeftTouches == 0) {
                moveByScaled(600.f, 0.f);
                facing = 1;
            }
        }
        else if (Gdx.input.isKeyPressed(Input.Keys.LEFT)) { // left key
            moveByScaled(-600.f, 0);
            facing = -1;
        }
        else if (Gdx.input.isKeyPressed(Input.Keys.RIGHT)) { // right key
            moveByScaled(600.f, 0);
            facing = 1;
        }

        // Horizontal impulse is capped at ±300 and set to zero below 0.01 in size so the player
        // comes to rest; vertical is capped at ±2000.
        impulse.add(displacement.x, displacement.y);
        impulse.x = MathUtils.clamp(impulse.x, -300.f, 300.f);
        impulse.x = Math.abs(impulse.x) < 0.01f ? 0.f : impulse.x;
        impulse.y = MathUtils.clamp(impulse.y, -2000.f, 2000.f);
        // Position advances by impulse times dt: impulse.x 300 at dt 0.016 moves 4.8.
        position.add(dt*impulse.x, dt*impulse.y);
        setPosition(position); // Trap set position to update vertices
    }

    @Override
    public void touchDown(int x, int y, int pointer, int button) {
        // Pointers beyond the slots are dropped, so before initTouches every event is ignored.
        if (pointer < touches.size) {
            touches.get(pointer).touchX = x;
            touches.get(pointer).touchY = y;
            touches.get(pointer).active = true;
        }
    }

    @Override
    public void touchUp(int x, int y, int pointer, int button) {
        if (pointer < touches.size) {
            touches.get(pointer).touchX = x;
            touches.get(pointer).touchY = y;
            // Lifting marks the slot inactive but keeps its last coordinates.
            touches.get(pointer).active =  false;
        }
    }

    @Override
    public void touchDragged(int x, int y, int pointer) {
        if (pointer < touches.size) {
            touches.get(pointer).touchX = x;
            touches.get(pointer).touchY = y;
            touches.get(pointer).active = true;
        }
    }

    @Override
    public boolean accepts(Rectangle entity) {
        return bounds.overlaps(entity);
    }

    @Override
    public void drawRegion(SpriteBatch batch, Camera camera) {
        batch.draw(textureId, position.x-camera.position.x, position.y-camera.position.y, 0, facing, 1f);
    }

    @Override
    public void setPosition(float x, float y) {
        // Bounds sit at position, while the polygon corners are placed in world coordinates around
        // position plus half the frame, with the bounds' size.
        position.set(x, y);
        bounds.x = x;
        bounds.y = y;
        hitCircle.setPosition(position.x + hitCircle.radius, position.y + hitCircle.radius);

        // Update the cached bounding polygon
        Vector2 localCenter = GameWorld.vectorPool.obtain().set(position);
        localCenter.add(halfWidth, halfHeight);
        polygon.vertices[0].set(localCenter.x - bounds.width/2, localCenter.y - bounds.height/2);
        polygon.vertices[1].set(localCenter.x + bounds.width/2, localCenter.y - bounds.height/2);
        polygon.vertices[2].set(localCenter.x + bounds.width/2, localCenter.y + bounds.height/2);
        polygon.vertices[3].set(localCenter.x - bounds.width/2, localCenter.y + bounds.height/2);
        polygon.computeCenter();
        polygon.updateEdges();
        polygon.radius = polygon.computeRadius();
        polygon.updateBounds();
        // displacement is marked consumed here; update has already added it to impulse before
        // calling this.
        displacement.setZero();
        GameWorld.vectorPool.free(localCenter);
    }
}
