package math;

/** The project's name for the libGDX EarClippingTriangulator. */
public class Triangulator extends com.badlogic.gdx.math.EarClippingTriangulator {
}
