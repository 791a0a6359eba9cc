/*
 * Drives the map screen, host index 2, through taps, pans and stored settings: planet panels,
 * scroll limits, lives countdown and refill, the no-lives overlay, the shop, the sound toggle and
 * the rate prompt. Each test builds a new GameRun on its own temp folder, so lives, preferences
 * and singletons start fresh. Texts drawn in the last frame stand for what is on screen.
 */
package game.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.verify;

import java.nio.file.Path;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import audio.SoundManager;
import game.billing.StoreStandIn;
import game.galaxy.Campaign;
import testsupport.GameRun;
import testsupport.GdxTest;

/** The map at 1136 x 640: planets from planet_centre_positions.dat, 64 px buttons, scale 1. */
class LevelSelectScreenTest {
    /**
     * Panel titles are drawn with spaced letters, which is why the regex "L E V E L.*" matches any
     * open panel.
     */
    private static final String PANEL_1 = "L E V E L   1";
    /**
     * The four lives offers; label() reads each one's text from a new StoreStandIn, the same type
     * the host is built with.
     */
    private static final String[] SKUS = {"lives_5", "lives_25", "lives_60", "lives_100"};

    @TempDir
    Path dir;
    private GameRun run;
    private LevelSelectScreen map;

    @BeforeEach
    void start() {
        run = new GameRun(dir);
        map = (LevelSelectScreen) run.host.getScreen(2);
    }

    /** Pans move the map, clamped to [0, 5 maps - screen width]. */
    @Test
    void panMovesTheMapWithinItsWidth() throws InterruptedException {
        Thread.sleep(250); // pans count once the map has been shown 0.2 s
        // The map is still at its start, so a rightward drag is clamped at 0 and planet 1 stays
        // where the next tap expects it.
        map.pan(600, 400, 200, 0); // a drag right, past the start
        run.frame();
        run.tap(380, 425);
        assertTrue(run.drawn.contains(PANEL_1));
        run.tap(890, 135); // cancel

        // Level 25's planet must be open, since taps on locked planets do nothing;
        // updateButtonStates makes the map pick up the unlock.
        Campaign.unlockNext(23);
        map.updateButtonStates();
        map.pan(600, 400, -100000, 0); // far past the end: level 25 ends up at x 408 + 4 * 1136 - 4544
        run.frame();
        run.tap(408, 427);
        assertTrue(run.drawn.contains("L E V E L   25"));
    }

    /** An open planet opens its panel, cancel closes it, a locked planet does nothing. */
    @Test
    void tapOnAnOpenPlanetOpensItsPanel() {
        run.tap(510, 246); // planet 2, locked
        assertFalse(run.shows("L E V E L.*"));

        run.tap(380, 425);
        assertTrue(run.drawn.contains(PANEL_1));
        assertTrue(run.drawn.contains("0 / " + Campaign.getPar(0)));

        run.tap(890, 135);
        assertFalse(run.shows("L E V E L.*"));
    }

    /** Play on the panel costs one life and starts the level. */
    @Test
    void playOnThePanelCostsALifeAndStartsTheLevel() {
        run.tap(380, 425);
        run.tap(506, 481);
        assertSame(run.host.getScreen(1), run.host.getScreen());
        // A fresh run starts at the cap of 10 lives, so one play leaves 9.
        assertEquals(9, run.host.getLives());
    }

    /** The sound button clicks, toggles sound, and the setting outlives a restart. */
    @Test
    void soundButtonTogglesAndKeepsTheSetting() {
        assertTrue(SoundManager.getInstance().isEnabled());
        run.tap(1079, 57);
        assertFalse(SoundManager.getInstance().isEnabled());
        verify(GdxTest.sound("menu_click.mp3")).play();

        // Installing again on the same folder acts as a restart: the singletons are reset and
        // preferences are read back from the files stored there.
        GdxTest.install(dir);
        assertFalse(SoundManager.getInstance().isEnabled());
    }

    /** Countdown below 10, one life per period up to 10, and the no-lives overlay. */
    @Test
    void livesComeBackWithCountdownAndNoLivesOverlayLeadsToTheShop() {
        run.host.useLives(1);
        run.frame();
        // The countdown may read 20:00 or, if the frame came a few seconds later, 19:5x.
        assertTrue(run.shows("Lives: 9 +(20:00|19:5\\d)"), run.drawn.toString());

        final Preferences settings = Gdx.app.getPreferences("settings");
        // Moves the regen start back 3 * 20 * 60 * 1000 = 3,600,000 ms, three 20-minute periods; 9
        // + 3 would pass 10, so the text shows the cap.
        settings.putLong("regenStart", settings.getLong("regenStart") - 3 * 20 * 60 * 1000L);
        run.frame();
        assertTrue(run.drawn.contains("Lives: 10"), run.drawn.toString());

        // Using all ten lives and showing the map again brings up the no-lives overlay with its
        // countdown.
        run.host.useLives(10);
        run.host.showScreen(2);
        run.frame();
        assertTrue(run.shows("\\d+:\\d\\d"), "no-lives overlay countdown " + run.drawn);
        run.tap(906, 183); // cancel
        assertFalse(run.shows("\\d+:\\d\\d"));

        // Showing the map again with no lives brings the overlay back; its get-lives button opens
        // the shop with the lives_5 offer.
        run.host.showScreen(2);
        run.frame();
        run.tap(568, 432); // get lives
        assertTrue(run.drawn.contains(label("lives_5")), run.drawn.toString());
    }

    /** The shop shows the store's four labels, a buy adds no life, cancel closes it. */
    @Test
    void shopShowsTheOffersAndABuyAddsNoLife() {
        run.host.useLives(5);
        run.tap(57, 57); // lives button
        for (String sku : SKUS) {
            assertTrue(run.drawn.contains(label(sku)), sku + " in " + run.drawn);
        }

        // Both buys go through the store the host was built with, and the life count stays at 5.
        run.tap(764, 256); // first offer
        run.tap(764, 483); // last offer
        assertEquals(5, run.host.getLives());

        run.tap(892, 130); // cancel
        assertFalse(run.drawn.contains(label("lives_5")));
    }

    /** The prompt opens after its timer; close restarts the timer, rate ends it for good. */
    @Test
    void ratePromptClosesOrRatesForGood() throws ReflectiveOperationException {
        // The overlay is private to the map, so its stopwatch is reached by reflection and aged by
        // 1201 s, enough for the next frame to open the prompt.
        final Object rate = GameRun.field(map, "rateOverlay");
        GameRun.age(rate, "timer", 1201);
        run.frame();
        run.tap(908, 171); // close
        run.tap(568, 400); // where the rate button would be: the prompt is gone, not opened again
        assertFalse(run.host.isRated());

        // Close restarts the timer, so it is aged again before the prompt can reopen.
        GameRun.age(rate, "timer", 1201);
        run.frame();
        run.tap(568, 400); // rate
        assertTrue(run.host.isRated());
        // The rate button opens a link through Gdx.net, the mock that GdxTest installs.
        verify(Gdx.net).openURI(anyString());

        // After rating, the prompt does not return, so the tap after ageing reaches the map's
        // sound button.
        GameRun.age(rate, "timer", 1201);
        run.frame();
        run.tap(1079, 57); // the map answers: sound button
        assertFalse(SoundManager.getInstance().isEnabled());
    }

    private static String label(String sku) {
        return new StoreStandIn().getProduct(sku).getLabel();
    }
}
