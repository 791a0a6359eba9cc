/*
 * Starts level 1 from the map and checks the HUD's elapsed time: it stops under the pause overlay
 * opened by Back, and runs again after that overlay's play button. Home on the same overlay then
 * returns to the map at index 2. Time is compared as drawn text from two separate frames.
 */
package game.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import com.badlogic.gdx.Input.Keys;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.GameRun;

class GameplayScreenTest {
    @TempDir
    Path dir;
    private GameRun run;

    /** Back pauses (the time stops), play resumes, home returns to the map. */
    @Test
    void backPausesPlayResumesHomeReturnsToTheMap() throws InterruptedException {
        run = new GameRun(dir);
        // The first tap opens the level 1 panel and the second presses its play button, which
        // switches the host to the gameplay screen at index 1.
        run.tap(380, 425);
        run.tap(506, 481);
        assertSame(run.host.getScreen(1), run.host.getScreen());
        assertNotEquals(time(), timeAfterAWhile(), "time runs in play");

        run.key(Keys.ESCAPE);
        assertEquals(time(), timeAfterAWhile(), "time stops when paused");

        run.tap(568, 416); // play
        assertNotEquals(time(), timeAfterAWhile(), "time runs again");

        run.key(Keys.ESCAPE);
        run.tap(694, 416); // home
        assertSame(run.host.getScreen(2), run.host.getScreen());
    }

    /**
     * Real time must pass before the next frame, so a running clock shows a different value than
     * the frame before it.
     */
    private String timeAfterAWhile() throws InterruptedException {
        Thread.sleep(150);
        run.frame();
        return time();
    }

    /** The HUD's elapsed time text, "seconds / coins". */
    private String time() {
        // orElseThrow fails the test when no text drawn in the last frame has the time form, for
        // example when the HUD is not shown.
        return run.drawn.stream().filter(t -> t.matches("\\d+\\.\\d+ / \\d+")).findFirst().orElseThrow();
    }
}
