package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Rectangle;
import math.Vector2;
import render.GameContext;
import render.SpriteBatch;

/**
 * Base class for the level's entities: position, velocity, force,
 * impulse, displacement, bounds, culling and the drawing helpers.
 */
public abstract class Actor implements Collidable {

    /**
     * Counts every actor ever constructed across all subclasses; nothing shown here ever
     * decrements it.
     */
    public static long instanceCount;

    public boolean visible = true;
    public boolean culled = false;

    /**
     * One matrix shared by every actor, so its contents hold only within a single call; each user
     * must reset it before use.
     */
    protected static final Matrix3 sharedMatrix = new Matrix3();
    protected Vector2 position = new Vector2();
    protected Vector2 velocity = new Vector2();
    protected Vector2 force = new Vector2();
    protected Vector2 impulse = new Vector2();
    protected Vector2 displacement = new Vector2();
    protected int textureId = 0;
    protected int width = 1;
    protected int height = 1;
    protected int halfWidth = 1;
    protected int halfHeight = 1;
    protected float scale = 1.0f;
    protected float rotation = 0;

    // Stored as a field so we don't create a new object
    // every time someone asks "where am I standing?"
    protected final Rectangle bounds = new Rectangle();

    public Actor(GameContext ctx) {
        instanceCount++;
        textureId = ctx.id;
        width = ctx.width;
        height = ctx.height;
        // Integer division: a width of 5 gives halfWidth 2, so centers of odd-sized actors sit
        // half a unit toward the origin.
        halfWidth = width / 2;
        halfHeight = height / 2;
        // Bounds take their size from the context, but x and y stay at the Rectangle defaults until
        // setPosition runs.
        bounds.width = width;
        bounds.height = height;
    }

    public void setBoundsWidth(float w) {
        // Changes only the collision rectangle; width and halfWidth, used for drawing, centering
        // and culling, keep their values.
        bounds.width = w;
    }

    public void setRotation(float deg) {
        // Clamps rather than wraps: -10 becomes 0 and 370 becomes 359.
        rotation = MathUtils.clamp(deg, 0.0f, 359.0f);
    }

    /**
     * Sets the force vector.
     * Replaces the current force with the given components.
     */
    public void setForce(float forceX, float forceY) {
        force.set(forceX, forceY);
    }

    /**
     * Sets the impulse vector.
     * Replaces the current impulse with the given components.
     */
    public void setImpulse(float impulseX, float impulseY) {
        impulse.set(impulseX, impulseY);
    }

    /**
     * Adds the given deltas, divided by the current scale and
     * multiplied by the frame delta, to the displacement.
     */
    public void moveByScaled(float dx, float dy) {
        // A zero scale skips the division, so deltas pass through unscaled instead of becoming
        // infinite.
        if (0.0f != scale) {
            dx /= scale;
            dy /= scale;
        }
        final float dt = Gdx.graphics.getDeltaTime();
        // Scaling by frame time keeps movement frame-rate independent; with scale 2, dx 10 and dt
        // 0.016, x grows by 0.08.
        displacement.add(dx * dt, dy * dt);
    }

    /**
     * Adds the given offset vector, divided by the current scale
     * and multiplied by the frame delta, to the displacement.
     */
    public void moveBy(Vector2 offset) {
        moveByScaled(offset.x, offset.y);
    }

    /**
     * Returns the center point of the actor in world
     * coordinates (position plus half width and half height).
     */
    public Vector2 getCenter() {
        // Allocates a new vector on every call; getCenter(Vector2) fills a caller-supplied one instead.
        return new Vector2(
          position.x + halfWidth, position.y + halfHeight);
    }

    /**
     * Writes the actor's center (position plus half width and
     * half height) into v and returns it.
     */
    public Vector2 getCenter(Vector2 v) {
        return v.set(position).add(halfWidth, halfHeight);
    }

    public float getHalfHeight() {
        return halfHeight;
    }

    /** The actor's half-width. */
    public float getHalfWidth() {
        return halfWidth;
    }

    public int getHeight() {
        return height;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** Returns the position of the actor. */
    public Vector2 getPosition() {
        return position;
    }

    public Vector2 getVelocity() {
        return velocity;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    /** Returns the force vector of the actor. */
    public Vector2 getForce() {
        return force;
    }

    /** Returns the impulse vector of the actor. */
    public Vector2 getImpulse() {
        return impulse;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Checks whether the actor's rectangle overlaps the
     * current camera view. Sets culled to true if off-screen,
     * or to false if visible.
     */
    public void update(GameWorld world) {
        // Uses width and height rather than bounds; strict comparisons mean an actor exactly
        // touching the view edge stays visible.
        if ((position.x + width < world.camera.position.x) ||
          (position.x > world.camera.position.x + world.worldWidth)) {
            culled = true;
        } else if ((position.y + height < world.camera.position.y) ||
          (position.y > world.camera.position.y + world.worldHeight)) {
            culled = true;
        } else {
            culled = false;
        }
    }

    /**
     * Checks if this actor's bounds overlap another actor's
     * bounds.
     */
    public boolean collidesWith(Actor other) {
        return bounds.overlaps(other.getBounds());
    }

    /**
     * Draws the actor's region at its position relative to
     * the camera.
     */
    public void drawRegion(SpriteBatch g, Camera camera) {
        g.draw(textureId,
          position.x - camera.position.x,
          position.y - camera.position.y);
    }

    /**
     * Draws the bounds rectangle shifted by the camera's inverse
     * position, so debug overlays track the actor onscreen.
     */
    public void drawDebug(SpriteBatch g, Camera camera) {
        g.drawRect(bounds.x - camera.position.x,
          bounds.y - camera.position.y,
          bounds.width, bounds.height);
    }

    /**
     * Sets the actor's position by copying coordinates into
     * the internal position vector and synchronizing the
     * bounds x and y to match.
     */
    public void setPosition(float x, float y) {
        position.set(x, y);
        // Only this path keeps bounds in step with position; writing through getPosition() leaves
        // bounds stale.
        bounds.x = x;
        bounds.y = y;
    }

    public void setPosition(Vector2 point) {
        setPosition(point.x, point.y);
    }

    /**
     * Sets the actor's velocity by setting internal velocity to desired parameter.
     */
    public void setVelocity(float velocityX, float velocityY) {
        velocity.set(velocityX, velocityY);
    }

    /**
     * Sets the actor's bounds height.
     */
    public void setBoundsHeight(float h) {
        bounds.height = h;
    }

}
