package math;

/** The project's name for the libGDX Circle. */
public class Circle extends com.badlogic.gdx.math.Circle {
}
