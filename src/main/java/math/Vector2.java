/*
 * A mutable 2D float vector whose changing methods edit this instance in place and return it, so
 * calls chain as in set(a).sub(b).
 */
package math;

import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.utils.NumberUtils;

import java.io.Serializable;

public class Vector2 implements Serializable {

  public static final Vector2 ZERO = new Vector2(0, 0);
  public static final Vector2 UNIT_X = new Vector2(1, 0);
  public static final Vector2 UNIT_Y = new Vector2(0, 1);
  public float x, y;

  public Vector2() {

  }

  public Vector2(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public Vector2(Vector2 other) {
    set(other);
  }

  public Vector2 add(float dx, float dy) {
    this.x += dx;
    this.y += dy;
    return this;
  }

  public Vector2 add(Vector2 vector) {
    this.x += vector.x;
    this.y += vector.y;
    return this;
  }

  public float dot(Vector2 other) {
    return x * other.x + y * other.y;
  }

  public float dst(Vector2 other) {
    float dx = other.x - x;
    float dy = other.y - y;
    return (float) Math.sqrt(dx * dx + dy * dy);
  }

  /**
   * The comparison is exact, so any tiny nonzero component makes this false.
   */
  public boolean isZero() {
    return x == 0 && y == 0;
  }

  /**
   * Components are compared through NumberUtils.floatToIntBits, the same values hashCode uses, so equal
   * vectors always hash alike.
   */
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    Vector2 other = (Vector2) obj;
    if (NumberUtils.floatToIntBits(x) != NumberUtils.floatToIntBits(other.x))
      return false;

    return NumberUtils.floatToIntBits(y) == NumberUtils.floatToIntBits(other.y);
  }

  public float len() {
    return (float) Math.sqrt(x * x + y * y);
  }

  /**
   * Squared length; comparing it against a squared limit avoids the square root.
   */
  public float len2() {
    return x * x + y * y;
  }



  /**
   * Treats the vector as a point with an implied third coordinate of 1 on a column-major Matrix3,
   * so val[6] and val[7] add the translation: a translation by (5, 2) maps (1, 1) to (6, 3). Both
   * results go into locals first because the new y still needs the old x.
   */
  public Vector2 mul(Matrix3 matrix) {
    float x = this.x * matrix.val[0] + this.y * matrix.val[3]
        + matrix.val[6];
    float y = this.x * matrix.val[1] + this.y * matrix.val[4]
        + matrix.val[7];
    this.x = x;
    this.y = y;
    return this;
  }

  public int hashCode() {
    int prime = 31;
    int result = 1;
    // Each component's float bits feed a 31-based mix; (0, 0) hashes to 31 × 31 = 961.
    result = prime * result + NumberUtils.floatToIntBits(x);
    result = prime * result + NumberUtils.floatToIntBits(y);
    return result;
  }

  public Vector2 nor() {
    float len = len();
    // A zero vector is left unchanged instead of dividing by zero; (3, 4) becomes (0.6, 0.8).
    if (len != 0.0f) {
      x /= len;
      y /= len;
    }
    return this;
  }

  public Vector2 scl(float scalar) {
    x *= scalar;
    y *= scalar;
    return this;
  }

  public Vector2 set(float x, float y) {
    this.x = x;
    this.y = y;
    return this;
  }

  public Vector2 set(Vector2 other) {
    x = other.x;
    y = other.y;
    return this;
  }

  public Vector2 setZero() {
    x = 0;
    y = 0;
    return this;
  }

  public Vector2 sub(float dx, float dy) {
    this.x -= dx;
    this.y -= dy;
    return this;
  }

  public Vector2 sub(Vector2 vector) {
    this.x -= vector.x;
    this.y -= vector.y;
    return this;
  }

  public String toString() {
    return "(" + x + "," + y + ")";
  }

}
