/*
 * Keeps a filled triangle as three world-space corner points fitted in a width × height box at
 * origin. set() lays the corners out, rotate() turns them about the box centre, and draw() passes
 * camera-relative copies to the batch's triangle fill. Corners are changed in place, so rotations
 * add up, and only set() brings back the upright shape.
 */
package app.game;

import com.badlogic.gdx.utils.Pool;

import com.badlogic.gdx.math.Matrix3;
import math.Vector2;

import render.SpriteBatch;

/**
 * A filled triangle defined by three points inside a width × height box.
 */
public class ParticleSystem {

  /**
   * The box's pX, pY corner; rotate() never moves it, so the rotation centre stays the centre of
   * the box given to set().
   */
  public Vector2 origin = new Vector2();
  public Vector2 leftPoint = new Vector2();
  public Vector2 topPoint = new Vector2();
  public Vector2 rightPoint = new Vector2();
  public float width = 1;
  public float height = 1;

  public void draw(SpriteBatch batch, Camera camera) {

    // Pooled temporaries hold camera-relative copies so the stored points stay in world space.
    Pool<Vector2> pool = GameWorld.vectorPool;
    // Each obtained vector is freed after the fill so the shared pool can hand it out again.
    Vector2 p1 = pool.obtain();
    Vector2 p2 = pool.obtain();
    Vector2 p3 = pool.obtain();
    p1.set(leftPoint).sub(camera.position);
    p2.set(topPoint).sub(camera.position);
    p3.set(rightPoint).sub(camera.position);
    batch.fillTriangle(p1, p2, p3);
    pool.free(p1);
    pool.free(p2);
    pool.free(p3);
  }

  public void set(float pX, float pY, float w, float h) {
    origin.set(pX, pY);
    width = w;
    height = h;
    // set(0,0,10,4) gives left (5,0), top (0,4), right (10,4).
    leftPoint.set(pX + w / 2, pY);
    topPoint.set(pX, pY + h);
    rightPoint.set(pX + w, pY + h);
  }

  /**
   * Turns the three corners by deg degrees about the box centre, which is origin plus half the
   * size. Example: a 10 × 4 box at 0,0 has centre 5,2, so the left corner 5,0 sits at 0,-2
   * relative to it before turning.
   */
  public void rotate(float deg) {
    Pool<Vector2> pool = GameWorld.vectorPool;
    Vector2 center = pool.obtain();
    center.set(origin.x + width / 2, origin.y + height / 2);
    Matrix3 matrix = new Matrix3();
    matrix.idt();
    // The matrix is translation to the centre times the rotation, so a point already offset by
    // -centre is rotated and then moved back around the centre.
    matrix.setToTranslation(center.x, center.y);
    matrix.rotate(deg);
    // rotate points
    leftPoint.sub(center);
    leftPoint.mul(matrix);
    topPoint.sub(center);
    topPoint.mul(matrix);
    rightPoint.sub(center);
    rightPoint.mul(matrix);
    pool.free(center);
  }


}
