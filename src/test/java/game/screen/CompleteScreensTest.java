/*
 * Drives the level-complete and game-complete screens through a real GameHost that GameRun starts
 * on a fresh temp folder. Each test checks which screen the host shows after taps and Back
 * presses. Screens are fetched from the host by index (2 the map, 3 level complete, 4 game
 * complete), so assertSame compares the very instances the host switches between.
 */
package game.screen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.badlogic.gdx.Input.Keys;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.GameRun;
import testsupport.GdxTest;

class CompleteScreensTest {
    @TempDir
    Path dir;
    private GameRun run;
    private LevelCompleteScreen levelComplete;

    @BeforeEach
    void start() {
        run = new GameRun(dir);
        // The cast relies on the host keeping its level-complete screen at index 3; setResult is
        // called on it before showScreen so the screen opens with that result.
        levelComplete = (LevelCompleteScreen) run.host.getScreen(3);
    }

    /** After the last level, a tap leads to the game complete screen, and after 2.5 s to the map. */
    @Test
    void lastLevelLeadsToGameCompleteAndThenToTheMap() {
        levelComplete.setResult(29, 40, 3, 3, 0);
        run.host.showScreen(3);
        run.frame();
        // No real time passes between these frames, so the screen's stopwatch is moved back 1.6 s
        // before the tap is expected to count.
        GameRun.age(levelComplete, "timer", 1.6f);
        run.tap(568, 320);
        final Object gameComplete = run.host.getScreen(4);
        assertSame(gameComplete, run.host.getScreen());

        run.tap(568, 320); // too early
        assertSame(gameComplete, run.host.getScreen());
        // 2.6 s is just past the 2.5 s wait, so the same tap position now leaves for the map.
        GameRun.age(gameComplete, "timer", 2.6f);
        run.tap(568, 320);
        assertSame(run.host.getScreen(2), run.host.getScreen());
    }

    /** Back on the complete screens returns to the map; on the map it quits. */
    @Test
    void backReturnsToTheMapAndQuitsFromIt() {
        levelComplete.setResult(0, 40, 3, 3, 0);
        run.host.showScreen(3);
        run.frame();
        run.key(Keys.ESCAPE);
        assertSame(run.host.getScreen(2), run.host.getScreen());

        run.host.showScreen(4);
        run.frame();
        run.key(Keys.ESCAPE);
        assertSame(run.host.getScreen(2), run.host.getScreen());
        // Back on a complete screen only switches screens; exit is asked for solely by the second
        // Back, given on the map.
        assertFalse(GdxTest.exitRequested());

        run.key(Keys.ESCAPE);
        assertTrue(GdxTest.exitRequested());
    }
}
