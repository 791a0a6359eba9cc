/*
 * A rotatable air zone that stretches a translucent gradient over its bounds, draws rows of
 * bubbles drifting along its direction, and gives a fixed push to any overlapping actor.
 * setPosition lays out the bounds and the four-vertex polygon. spawnBubbles builds the bubble
 * columns from the current bounds, position and rotation, so it has to run after those are set.
 * updateColumns moves the columns, and drawRegion paints the gradient and then the bubbles.
 */
package app.game;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import math.Vector2;

import graphics.Color;

import render.GameContext;
import render.SpriteBatch;

public class AirMeter extends RotatingActor {

  private final GameContext bubbleTexture;
  private final GameContext gradientTexture;
  private final Array<BubbleColumn> columns = new Array<BubbleColumn>();

  public AirMeter(SpriteBatch batch) {
    super(batch.getContext(14));

    gradientTexture = batch.getTexture("air_gradient.png");
    // The gradient is drawn at 35% opacity; bubble alpha is set per bubble by BubbleColumn when
    // drawing.
    batch.setAlpha(gradientTexture.id, 0.35f);
    bubbleTexture = batch.getTexture("air_bubble.png");
  }

  public void spawnBubbles() {

    // Bubbles fill the bounds width side by side: bounds 300 wide with 32-wide bubbles gives
    // round(9.375) = 9, and startX centres those 9 × 32 = 288 units on the actor's centre.
    int bubbleCount = Math.round(bounds.width / bubbleTexture.width);
    float startX = (position.x + halfWidth) - ((bubbleTexture.width / 2f) * bubbleCount);
    float startY = position.y + height;

    // Each column takes its bubble height plus a 75-unit gap; for bounds 600 high and 32-high
    // bubbles that is 107, so ceil(600 / 107) = 6 columns, waterLevel 540 and fadeHeight 642.
    float barHeight = bubbleTexture.height + 75;
    int columnCount = (int) Math.ceil(bounds.height / barHeight);
    float cosAngle = MathUtils.cosDeg(rotation - 90);
    float sinAngle = MathUtils.sinDeg(rotation - 90);
    float waterLevel = bounds.height * 0.90f;
    float fadeHeight = barHeight * columnCount;
    float topLimit = bounds.height;
    for (int i = 0; i < columnCount; i++) {
      BubbleColumn bColumn = new BubbleColumn(bubbleTexture);
      // Column i starts i × barHeight behind its reset row at startY, so at rotation 0 it has
      // already travelled that far; with fadeHeight = columnCount × barHeight the columns reach
      // their reset point evenly spaced.
      bColumn.init(bubbleCount, startX, startY - (i * barHeight), startX, startY);

      bColumn.setOffset(cosAngle, sinAngle);
      bColumn.setRiseSpeed(200);
      bColumn.setWaterLevel(waterLevel);
      bColumn.setFadeHeight(fadeHeight);
      bColumn.setTopLimit(topLimit);

      columns.add(bColumn);
    }

  }

  /**
   * Writes into push: a push of length 850 along rotation − 90 while the actor overlaps,
   * otherwise zero.
   */
  public void computeTargetPoint(Actor actor, Vector2 push) {
    if (bounds.overlaps(actor.getBounds())) {
      // At rotation 0 the angle is −90, giving push (0, −850).
      float angle = rotation - 90f;
      float mul = 850;
      push.set(mul * MathUtils.cosDeg(angle), mul * MathUtils.sinDeg(angle));
    } else {
      push.setZero();
    }
  }

  public void drawSwirl(SpriteBatch batch, Camera camera) {

    Vector2 center = GameWorld.vectorPool.obtain();
    center.set(position);
    center.add(halfWidth, halfHeight);
    // sharedMatrix is overwritten on every call.
    sharedMatrix.idt();
    // Translating to the centre and then rotating gives points[i] = centre + R·(vertex − centre),
    // so the outline turns about the centre by rotation degrees while polygon.vertices stay
    // unrotated.
    sharedMatrix.setToTranslation(center.x, center.y);
    sharedMatrix.rotate(rotation);
    // swirl edge rotation
    final int pointCount = polygon.vertices.length;
    Vector2[] points = new Vector2[pointCount];
    for (int i = 0; i < polygon.vertices.length; i++) {
      points[i] = GameWorld.vectorPool.obtain();
      points[i].set(polygon.vertices[i]).sub(center);
      points[i].mul(sharedMatrix);
    }
    // reset edge points
    for (int i = 0; i < polygon.edges.length - 1; i++) {
      polygon.edges[i].setEnds(points[i], points[i + 1]);
    }
    // The last edge closes the loop from the last point back to the first.
    polygon.edges[polygon.edges.length - 1].setEnds(points[pointCount - 1], points[0]);

    batch.setColor(Color.WHITE);
    for (int i = 0; i < polygon.edges.length; i++) {
      polygon.edges[i].draw(batch, camera);
    }

    GameWorld.vectorPool.free(center);
    for (int i = 0; i < pointCount; i++) {
      GameWorld.vectorPool.free(points[i]);
    }
  }

  public void drawBackground(SpriteBatch batch, Camera camera, GameContext texture) {
    int halfWidth = texture.width / 2;
    int halfHeight = texture.height / 2;
    batch.setOrigin(texture.id, halfWidth, halfHeight);
    batch.setScale(texture.id, bounds.width / texture.width, bounds.height / texture.height);
    // This second origin is the one that takes effect: the texture's top centre, so rotation
    // pivots there.
    batch.setOrigin(texture.id, halfWidth, texture.height);
    batch.setRotation(texture.id, rotation);
    // The local halfWidth and halfHeight shadow the fields, so this.halfWidth is the actor's. The
    // texture's top centre lands on the actor's centre in camera-relative coordinates, and the
    // gradient hangs down from there like the bounds.
    float dx = (position.x + this.halfWidth) - halfWidth - camera.position.x;
    float dy = (position.y + this.halfHeight) - texture.height - camera.position.y;
    batch.draw(texture.id, dx, dy);
  }

  @Override
  public boolean accepts(Rectangle interactable) {
    return bounds.overlaps(interactable);
  }

  public void updateColumns(float timeMul, GameWorld world) {
    for (int i = 0; i < columns.size; i++) {
      BubbleColumn column = columns.get(i);
      column.update(timeMul, world);
    }
  }

  @Override
  public void update(GameWorld world) {
    // The view is a worldWidth × worldHeight rectangle with its lower-left corner at the camera
    // position; the meter is culled once its bounds lie wholly outside it on any side.
    float rectRight = bounds.x + bounds.width;
    if (rectRight < world.camera.position.x) {
      culled = true;
      return;
    }
    if (bounds.x > world.camera.position.x + GameWorld.worldWidth) {
      culled = true;
      return;
    }
    float rectTop = bounds.y + bounds.height;
    if (rectTop < world.camera.position.y) {
      culled = true;
      return;
    }
    if (bounds.y > world.camera.position.y + GameWorld.worldHeight) {
      culled = true;
      return;
    }
    culled = false;
  }

  @Override
  public void drawRegion(SpriteBatch batch, Camera camera) {
    drawBackground(batch, camera, gradientTexture);
    for (int i = 0; i < columns.size; i++) {
      columns.get(i).draw(batch, camera);
    }
  }

  @Override
  public void setPosition(float pX, float pY) {
    position.set(pX, pY);
    velocity.set(pX, pY);
    force.set(pX, pY);
    // Bounds are centred horizontally on the actor's centre, and their top edge is the centre y,
    // with bounds.height extending below it; the polygon vertices below trace the same box.
    bounds.x = pX + width / 2f - bounds.width / 2;
    bounds.y = pY + height / 2f - bounds.height;

    Vector2 center = GameWorld.vectorPool.obtain();
    center.set(position);
    center.add(halfWidth, halfHeight);
    float boundsHalfWidth = bounds.width / 2;
    polygon.vertices[0].set(center.x - boundsHalfWidth, center.y); // top left
    polygon.vertices[1].set(center.x + boundsHalfWidth, center.y); // top right
    polygon.vertices[2].set(center.x + boundsHalfWidth, center.y - bounds.height); // bottom right
    polygon.vertices[3].set(center.x - boundsHalfWidth, center.y - bounds.height); // bottom left

    polygon.updateEdges();
    GameWorld.vectorPool.free(center);
  }

}
