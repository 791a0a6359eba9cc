// Starts the real GameHost on the test statics and drives it frame by frame, keeping each frame's texts.
package testsupport;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;

import game.billing.StoreStandIn;
import game.core.GameHost;

/**
 * Holds the FakeInput, the per-frame text list and the host for one test; all three share the
 * statics installed on that test's folder.
 */
public final class GameRun {
    public final FakeInput input;
    public final List<String> drawn;
    public final GameHost host;

    /** Installs the statics on dir, creates the host (as the launcher does) and renders one frame. */
    public GameRun(Path dir) {
        // install must come first: it resets FontManager's instance, which record then replaces
        // before the host builds any fonts.
        input = GdxTest.install(dir);
        drawn = DrawnText.record();
        host = new GameHost(new StoreStandIn());
        host.create();
        frame();
    }

    /** One frame; drawn then holds the texts of this frame only. */
    public void frame() {
        // Cleared before render, so drawn and shows() reflect the last frame only; endFrame after
        // render drops the one-frame input flags.
        drawn.clear();
        host.render();
        input.endFrame();
    }

    /**
     * Sends the tap now, then renders one frame in which justTouched is true.
     */
    public void tap(int x, int y) {
        input.tap(x, y);
        frame();
    }

    public void key(int keycode) {
        input.key(keycode);
        frame();
    }

    public boolean shows(String regex) {
        return DrawnText.any(drawn, regex);
    }

    /** Moves the util.Stopwatch in owner's field back by seconds, as if that time had passed. */
    public static void age(Object owner, String stopwatchField, float seconds) {
        try {
            final Object stopwatch = field(owner, stopwatchField);
            final Field start = stopwatch.getClass().getDeclaredField("startNanos");
            start.setAccessible(true);
            // For 1.6 s about 1,600,000,000 ns are taken off startNanos, so the stopwatch reads
            // 1.6 s more than real time.
            start.setLong(stopwatch, start.getLong(stopwatch) - (long) (seconds * 1e9));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A private field's value. */
    public static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField sees only fields declared on owner's own class, not inherited ones.
        final Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
