/*
 * Named colours built as copies of libGDX constants, so changing one of these leaves the libGDX
 * constant as it was.
 */
package graphics;

/** libGDX Color with the project's named drawing colours. */
public class Color extends com.badlogic.gdx.graphics.Color {

    public static final Color DEFAULT = new Color(WHITE);
    public static final Color OUTLINE = new Color(LIGHT_GRAY);
    public static final Color ON = new Color(GREEN);
    public static final Color OFF = new Color(RED);

    public Color(com.badlogic.gdx.graphics.Color c) {
        super(c);
    }
}
