/*
 * A mutable 3D float vector whose changing methods all write through set and return this for
 * chaining.
 */
package math;

import com.badlogic.gdx.utils.NumberUtils;

import com.badlogic.gdx.math.Matrix4;

import java.io.Serializable;

public class Vector3 implements Serializable {

  public static final Vector3 ZERO = new Vector3(0, 0, 0);

  private static final Matrix4 tmpMatrix = new Matrix4();

  public static final Vector3 UNIT_X = new Vector3(1, 0, 0);
  public static final Vector3 UNIT_Y = new Vector3(0, 1, 0);
  public static final Vector3 UNIT_Z = new Vector3(0, 0, 1);

  public float x, y, z;

  public Vector3() {

  }

  public Vector3(float x, float y, float z) {
    set(x, y, z);
  }

  public Vector3 add(float dx, float dy, float dz) {
    return set(x + dx, y + dy, z + dz);
  }

  public Vector3 add(Vector3 vector) {
    return add(vector.x, vector.y, vector.z);
  }

  /** Sets this vector to the cross product of this vector and the given components. */
  public Vector3 crs(float vx, float vy, float vz) {
    // Every argument is computed from the old components before set assigns any, so no component
    // is overwritten while still needed; (1, 0, 0) × (0, 1, 0) gives (0, 0, 1).
    return set(y * vz - z * vy, z * vx - x * vz, x * vy - y * vx);
  }

  /** Sets this vector to the cross product of this vector and the given Vector3. */
  public Vector3 crs(Vector3 other) {
    // Crossing a vector with itself yields (0, 0, 0).
    return crs(other.x, other.y, other.z);
  }

  /** @return the dot product of this and the given Vector3. */
  public float dot(Vector3 other) {
    return x * other.x + y * other.y + z * other.z;
  }

  /**
   * Compares NumberUtils.floatToIntBits per component, matching hashCode, so equal vectors hash alike.
   */
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    Vector3 other = (Vector3) obj;
    if (NumberUtils.floatToIntBits(x) != NumberUtils.floatToIntBits(other.x)) return false;
    if (NumberUtils.floatToIntBits(y) != NumberUtils.floatToIntBits(other.y)) return false;
    return NumberUtils.floatToIntBits(z) == NumberUtils.floatToIntBits(other.z);
  }

  /**
   * Squared length, which nor uses to spot zero and unit vectors before taking any square root.
   */
  public float len2() {
    return x * x + y * y + z * z;
  }

  public Vector3 nor() {
    final float len2 = this.len2();
    // Zero and already-unit vectors return unchanged; otherwise (3, 4, 0) has len2 25, is scaled
    // by 0.2 and becomes (0.6, 0.8, 0).
    if (len2 == 0f || len2 == 1f) return this;
    return this.scl(1f / (float) Math.sqrt(len2));
  }

  /**
   * Scaling by 0 gives (0, 0, 0), and a negative factor reverses the direction.
   */
  public Vector3 scl(float scalar) {
    return set(x * scalar, y * scalar, z * scalar);
  }

  public int hashCode() {
    int prime = 31;
    int result = 1;
    result = prime * result + NumberUtils.floatToIntBits(x);
    result = prime * result + NumberUtils.floatToIntBits(y);
    // The same 31-based bit mix as Vector2, with the z bits folded in last.
    result = prime * result + NumberUtils.floatToIntBits(z);
    return result;
  }

  public Vector3 set(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;

    return this;
  }

  public Vector3 set(Vector3 vector) {
    return this.set(vector.x, vector.y, vector.z);
  }

  public Vector3 sub(float dx, float dy, float dz) {
    return set(x - dx, y - dy, z - dz);
  }

  public Vector3 sub(Vector3 vector) {
    return sub(vector.x, vector.y, vector.z);
  }

  public String toString() {
    return "(" + x + "," + y + "," + z + ")";
  }

}
