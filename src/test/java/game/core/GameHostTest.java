/*
 * Checks GameHost across two starts on the same folder, and its life regeneration. Each GameRun
 * starts the game in dir, so a second run sees what the first one saved. The regeneration test
 * does not wait: it moves regenStart back in the settings preferences, and getLives reflects the
 * change on the next call.
 */
package game.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import game.galaxy.Campaign;
import game.screen.LevelCompleteScreen;
import testsupport.GameRun;

class GameHostTest {
    /**
     * One regeneration period: 20 minutes in milliseconds.
     */
    private static final long PERIOD = 20 * 60 * 1000L;

    @TempDir
    Path dir;

    /** The first start builds the campaign and opens the map; a later start loads it. */
    @Test
    void firstStartBuildsTheCampaignAndALaterStartLoadsIt() {
        final GameRun first = new GameRun(dir);
        assertTrue(dir.resolve("level/galaxy.json").toFile().isFile());
        final File[] coinFiles = dir.resolve("level").toFile().listFiles((d, name) -> name.endsWith("_coins.dat"));
        // One coin file per level, 30 in all.
        assertEquals(30, coinFiles.length);
        assertSame(first.host.getScreen(2), first.host.getScreen());
        assertTrue(first.drawn.contains("Lives: 10"));

        // Level 1 finished as the world reports it; the complete screen saves the result.
        Campaign.completeLevel(0, true, 12, 2);
        Campaign.unlockNext(0);
        ((LevelCompleteScreen) first.host.getScreen(3)).setResult(0, 12, 2, 5, 0);
        first.host.showScreen(3);

        // A new run on the same folder loads the saved campaign instead of building a new one.
        final GameRun second = new GameRun(dir);
        assertSame(second.host.getScreen(2), second.host.getScreen());
        assertEquals(12, Campaign.getBestMoves(0));
        second.tap(510, 246); // planet 2, opened by the saved result
        assertTrue(second.drawn.contains("L E V E L   2"));
    }

    /** Lives come back one per whole period, a running period is kept, at most 10, never below 0. */
    @Test
    void livesRegenerateOnePerPeriodUpToTenAndNeverGoNegative() {
        final GameHost host = new GameRun(dir).host;
        final Preferences settings = Gdx.app.getPreferences("settings");
        host.useLives(4);
        assertEquals(6, host.getLives());

        // Moving the start back 2.5 periods adds two lives, 6 to 8. Half of the 20:00 period is
        // left, hence 10:00, or 9:5x if a second has passed.
        settings.putLong("regenStart", settings.getLong("regenStart") - 2 * PERIOD - PERIOD / 2);
        assertEquals(8, host.getLives());
        assertTrue(host.getRegenText().matches("10:00|9:5\\d"), host.getRegenText());
        // Spending a life below 10 keeps the period that is running.
        host.useLives(1);
        assertEquals(7, host.getLives());
        assertTrue(host.getRegenText().matches("10:00|9:5\\d"), host.getRegenText());

        // Ten more periods would go past 10, so lives stop at the cap and no countdown text is
        // shown.
        settings.putLong("regenStart", settings.getLong("regenStart") - 10 * PERIOD);
        assertEquals(10, host.getLives());
        assertEquals("", host.getRegenText());

        // Spending 25 when 10 are held stops at 0 and starts a full 20:00 period.
        host.useLives(25);
        assertEquals(0, host.getLives());
        assertTrue(host.getRegenText().matches("20:00|19:5\\d"), host.getRegenText());
    }
}
