package math;

/** The project's name for the libGDX Matrix3. */
public class Matrix3 extends com.badlogic.gdx.math.Matrix3 {
}
