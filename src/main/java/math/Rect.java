package math;

/** The project's name for the libGDX Rectangle. */
public class Rect extends com.badlogic.gdx.math.Rectangle {
}
