/*
 * Moves a row of bubble sprites by one shared step per update, then fades, hides and snaps them
 * back to their start row according to how far the first bubble has travelled. init must run
 * before update or draw. The setters supply the direction, the speed and the three distances that
 * update compares against.
 */
package app.game;

import com.badlogic.gdx.utils.Array;

import math.Vector2;

import render.GameContext;
import render.SpriteBatch;

public class BubbleColumn {

  private final Vector2 offset = new Vector2();

  private int region = 0;
  private int spacing = 1; // controls spreading of bubble rendering
  private boolean[] active; // whether each bubble is drawn
  private float[] alphas; // alpha values for fading

  private float riseSpeed = 0;
  private final float alphaStep = 0.1f;
  private float waterLevel = 1;
  private float fadeHeight = 1;
  private float topLimit = 1;
  private final Array<Vector2> bubbles = new Array<>();
  private final Array<Vector2> startPoints = new Array<>();


  public BubbleColumn(GameContext texture) {
    region = texture.id;
    // Spacing equals the texture width, so neighbouring bubbles touch edge to edge.
    spacing = texture.width;

  }

  /**
   * Call once before update or draw; bubbles and startPoints are appended to. Reset points take
   * resetY as their y, not startY.
   */
  public void init(int bubbleCount, float startX, float startY, float startX0, float resetY) {
    active = new boolean[bubbleCount];
    alphas = new float[bubbleCount];

    for (int i = 0; i < bubbleCount; i++) {
      Vector2 bubble = new Vector2();
      bubble.set(i * spacing + startX, startY);

      bubbles.add(bubble);

      startPoints.add(new Vector2(bubble.x, resetY));
      active[i] = true;
      alphas[i] = 1;
    }
  }

  public void draw(SpriteBatch batch, Camera camera) {
    for (int i = 0; i < bubbles.size; i++) {
      if (active[i]) {
        // All bubbles share one texture, so its alpha is set again before each one is drawn.
        batch.setAlpha(region, alphas[i]);
        batch.draw(region, bubbles.get(i).x - camera.position.x,
            bubbles.get(i).y - camera.position.y);
      }
    }
  }

  public void setTopLimit(float topLimit) {
    this.topLimit = topLimit;
  }

  public void setOffset(float x, float y) {
    offset.set(x, y);
  }

  public void setFadeHeight(float fadeHeight) {
    this.fadeHeight = fadeHeight;
  }

  public void setWaterLevel(float level) {
    waterLevel = level;
  }

  public void setRiseSpeed(float speed) {
    riseSpeed = speed;
  }

  public void update(float timeMul, GameWorld world) {
    // With a unit offset each update moves riseSpeed × timeMul units; at speed 200 and timeMul 0.5
    // that is 100.
    float x = offset.x * riseSpeed * timeMul;
    float y = offset.y * riseSpeed * timeMul;
    for (int i = 0; i < bubbles.size; i++) {
      bubbles.get(i).add(x, y);
    }

    Vector2 travelled = world.vectorPool.obtain();
    // Bubble 0 stands for the whole row because every bubble moves by the same step; this needs at
    // least one bubble.
    travelled.set(bubbles.get(0)).sub(startPoints.get(0));
    if (travelled.len() > waterLevel) {
      for (int i = 0; i < bubbles.size; i++) {
        // Past waterLevel, alpha drops by 0.1 per update and clamps at 0, so a bubble is fully
        // faded after 10 updates.
        alphas[i] -= alphaStep;
        if (alphas[i] < 0) alphas[i] = 0;
      }
    }
    if (travelled.len() > topLimit) {
      for (int i = 0; i < bubbles.size; i++) {
        active[i] = false;
      }
    }
    // The reset test comes last, so it overrides the fade and hide applied earlier in the same
    // update.
    if (travelled.len() > fadeHeight) {
      for (int i = 0; i < bubbles.size; i++) {
        bubbles.get(i).set(startPoints.get(i));
        active[i] = true;
        alphas[i] = 1;
      }
    }
    world.vectorPool.free(travelled);
  }
}
