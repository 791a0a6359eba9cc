/*
 * Drives GameWorld through the shipped levels the way the gameplay screen does. frame() runs
 * update, render and the input's end of frame. Tests then read the ball, the host's lives and
 * screens, the campaign, and the draw calls recorded on a spied SpriteBatch. setUp must keep its
 * order: the host's input captures the ball when a level sets it as touch listener, the host is
 * created, Gdx input is routed to that dispatcher, and only then is the world built with the spy.
 * Some tests sleep in real time because the respawn and the level time follow the clock.
 */
package app.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.startsWith;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Array;
import game.billing.StoreStandIn;
import game.core.GameHost;
import game.core.GameInput;
import game.galaxy.Campaign;
import game.galaxy.LevelLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import game.core.TouchListener;
import render.SpriteBatch;
import testsupport.FakeInput;
import testsupport.GameRun;
import testsupport.GdxTest;

/**
 * The play jobs (5 to 8, 15, 16) on the shipped levels, one frame at a time as the gameplay
 * screen runs them.
 */
class GameWorldJobsTest {

    /**
     * A fixed step per update, so 60 frames make one second of game time.
     */
    private static final float DT = 1 / 60f;

    @TempDir
    Path dir;

    private FakeInput input;
    private GameHost host;
    /** The ball: the level hands it to the host's input. */
    private Player player;
    /** The drawing singleton, watched: the world draws through it. */
    private SpriteBatch batch;
    private GameWorld world;

    @BeforeEach
    void setUp() {
        input = GdxTest.install(dir);
        // Overrides setTouchListener to keep the listener as the ball, so player stays null until
        // a level has been loaded.
        final GameInput touches = new GameInput() {
            @Override
            public void setTouchListener(TouchListener listener) {
                super.setTouchListener(listener);
                player = (Player) listener;
            }
        };
        host = new GameHost(new StoreStandIn()) {
            @Override
            public GameInput getInput() {
                return touches;
            }
        };
        host.create();
        // Touches reach the ball through the dispatcher the level handed it to.
        Gdx.input.setInputProcessor(touches);
        batch = spy(SpriteBatch.getInstance());
        // Only inside this block does SpriteBatch.getInstance return the spy, so the world is
        // built here to obtain it. After the block closes, the real singleton is returned again.
        try (MockedStatic<SpriteBatch> single = mockStatic(SpriteBatch.class, CALLS_REAL_METHODS)) {
            single.when(SpriteBatch::getInstance).thenReturn(batch);
            world = new GameWorld(host, 1136, 640);
        }
    }

    private void load(int number) {
        // Level numbers are formatted with two digits, so load(1) reads level/level_01.txt. resume
        // is called after every load, before the first frame.
        world.loadLevel(String.format("level/level_%02d.txt", number), 1136, 640);
        world.resume();
    }

    /** One frame as GameplayScreen runs it. */
    private void frame() {
        world.update(DT);
        world.render();
        input.endFrame();
        // Recorded GL calls are dropped every frame, so a later verify, such as the
        // texture-deletion count, sees only calls made after it.
        clearInvocations(Gdx.gl);
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    private void place(float x, float y) {
        player.setPosition(x, y);
        // Zeroing the impulse starts the ball at rest at the chosen spot, so results do not depend
        // on how it was moving before.
        player.getImpulse().setZero();
    }

    @Test
    void playBallBouncesSteadilyAndMovesByKeyOrTouchWithTheCamera() {
        load(1);
        // Sixty frames first let the ball settle into its bounce before anything is measured.
        frames(60);
        // Floor edge at y 600, ball 48 tall: resting it stands at 552.
        final List<Float> apexes = new ArrayList<>();
        // Screen y grows downward, so lowest keeps the largest y and apexes are local minima of y.
        float lowest = 0f, previous = player.getPosition().y, before = previous;
        for (int i = 0; i < 300; i++) {
            frame();
            final float y = player.getPosition().y;
            lowest = Math.max(lowest, y);
            // previous counts as an apex when it is smaller than the y before it and no larger
            // than the one after. For example, 500, 470, 471 records 470.
            if (previous < before && previous <= y) {
                apexes.add(previous);
            }
            before = previous;
            previous = y;
        }
        assertTrue(apexes.size() >= 3, "bounces " + apexes);
        assertEquals(552f, lowest, 3f);
        for (float apex : apexes) {
            assertEquals(apexes.get(0), apex, 3f, "steady " + apexes);
            // Each apex must be more than 80 above the resting 552, so a ball creeping along the
            // floor fails this check.
            assertTrue(apex < 552f - 80f, "rises " + apexes);
        }

        final float startX = player.getPosition().x;
        input.hold(Keys.RIGHT, true);
        frames(120);
        final float x = player.getPosition().x;
        assertTrue(x > startX + 300f, startX + " -> " + x);
        // The camera follows the ball: its x equals the ball's x plus 24, less 568, which is half
        // the 1136 given to the world.
        assertEquals(x + 24f - 568f, world.getCameraPosition().x, 1f);

        // Touching the left half of the screen moves it back left.
        input.hold(Keys.RIGHT, false);
        input.touch(100, 300, true);
        frames(120);
        assertTrue(player.getPosition().x < x - 200f, x + " -> " + player.getPosition().x);
    }

    @Test
    void playAirCurrentPushesTheBallUp() {
        load(10);
        // Floor at 760: a ball bouncing there peaks near y 590. The current spans x 835-931, y 488-728.
        place(860f, 700f);
        float highest = 700f;
        for (int i = 0; i < 120; i++) {
            frame();
            // Higher on screen means smaller y, so highest keeps the minimum. 480 is above both
            // the current's top at 488 and the bounce peak near 590.
            highest = Math.min(highest, player.getPosition().y);
        }
        assertTrue(highest < 480f, "highest " + highest);
    }

    @Test
    void playMovingPlatformTurnsBackAtABox() {
        load(9);
        // The platform starts at x 841 moving right; the box ahead starts at x 1301.
        place(1500f, 500f);
        final int platform = batch.getTextureId("platform.png");
        final List<Float> xs = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            // Clearing the spy every frame lets verify demand exactly one platform draw per frame;
            // a second platform draw in a frame would fail it.
            clearInvocations(batch);
            frame();
            final ArgumentCaptor<Float> x = ArgumentCaptor.forClass(Float.class);
            verify(batch).draw(eq(platform), x.capture(), anyFloat());
            // The drawn x is a screen position, so the camera's x is added back to get the world
            // x.
            xs.add(x.getValue() + world.getCameraPosition().x);
        }
        final float furthest = xs.stream().max(Float::compare).get();
        assertTrue(xs.get(0) < 860f && furthest > 1100f, xs.get(0) + " -> " + furthest);
        // The furthest x plus 160 may not pass 1305, four beyond where the box starts.
        assertTrue(furthest + 160f <= 1305f, "stopped by the box: " + furthest);
        // The last x must be more than 50 short of the furthest, which shows the platform
        // reversed.
        assertTrue(xs.get(xs.size() - 1) < furthest - 50f, "turned back: " + xs.get(xs.size() - 1));
    }

    @Test
    void playCometsSpawnFromTheLeftOfTheirRange() throws ReflectiveOperationException {
        load(1);
        final int comet = batch.getTextureId("comet.png");
        frame();
        // The range runs from half a screen left of the camera; the first comet starts there.
        GameRun.age(GameRun.field(world, "weather"), "timer", 81f);
        clearInvocations(batch);
        frame();
        final ArgumentCaptor<Float> x = ArgumentCaptor.forClass(Float.class);
        verify(batch, atLeastOnce()).draw(eq(comet), x.capture(), anyFloat());
        // The captured x values are screen positions, so a first value below -300 lies left of the
        // view.
        assertTrue(x.getAllValues().get(0) < -300f, "first comet at " + x.getAllValues());
    }

    @Test
    void playLeavingALevelReleasesItsPolygonTextures() throws ReflectiveOperationException {
        load(1);
        // The polygon count is read by reflection, and saving progress must delete exactly one GL
        // texture per polygon.
        final int polygons = ((Array<?>) GameRun.field(world, "polygons")).size;
        clearInvocations(Gdx.gl);
        world.saveProgress();
        verify(Gdx.gl, times(polygons)).glDeleteTexture(anyInt());
    }

    @Test
    void coinsCollectedCountAndStayCollectedWhenPlayedAgain() {
        load(1);
        assertEquals("0 / 4", world.getCoinsText());
        // 450, 470 is on level 1's first coin, whose x is 450, so a single frame collects it.
        place(450f, 470f);
        frame();
        assertEquals("1 / 4", world.getCoinsText());

        world.saveProgress();
        // Loading the level again must keep the coin collected after saveProgress, so the count
        // stays at 1.
        load(1);
        frames(2);
        assertEquals("1 / 4", world.getCoinsText());
    }

    @Test
    void dieOnSawSpikeOrMistCostsALifeAndRespawnsAtRest() throws InterruptedException {
        // level, x, y: a saw (level 6), a spike (level 2), mist (level 8).
        final float[][] hazards = {{6, 2236f, 536f}, {2, 1201f, 530f}, {8, 807f, 540f}};
        int lives = host.getLives();
        for (float[] hazard : hazards) {
            // The level number is stored as a float in the hazard array and cast back to int for
            // load.
            load((int) hazard[0]);
            place(hazard[1], hazard[2]);
            clearInvocations(batch);
            frame();
            // Each death takes exactly one life; lives is decremented before the comparison.
            assertEquals(--lives, host.getLives(), "level " + hazard[0]);
            assertFalse(player.visible);
            // The ball is hidden in the death frame, and a death animation is drawn in its place.
            verify(batch, atLeastOnce()).drawAnimation(anyInt());

            // 550 ms of real time passes before the next frame. That frame shows the ball again at
            // 120, 490 with no impulse.
            Thread.sleep(550);
            frame();
            assertTrue(player.visible);
            assertEquals(120f, player.getPosition().x, 0.01f);
            assertEquals(490f, player.getPosition().y, 0.01f);
            assertTrue(player.getImpulse().isZero());
            frames(30);
            // Thirty more frames at the spawn point must cost no further life.
            assertEquals(lives, host.getLives(), "no second death at the spawn");
        }
    }

    @Test
    void dieWithoutLivesOpensTheMap() {
        LevelLoader.currentLevel = "level/level_02.txt";
        host.showScreen(1);
        load(2);
        // Spending all lives but one leaves exactly one. The spike at 1201, 530 then takes the
        // last, and screen 2, the map, must follow.
        host.useLives(host.getLives() - 1);
        place(1201f, 530f);
        frame();
        assertEquals(0, host.getLives());
        assertSame(host.getScreen(2), host.getScreen());
    }

    @Test
    void completeByRollingToTheGoalSavesTheResultAndOpensTheNextLevel() throws InterruptedException {
        load(1);
        assertFalse(Campaign.isCompleted(1));
        // The level time counts wall-clock seconds, rounded.
        Thread.sleep(600);
        input.hold(Keys.RIGHT, true);
        // Runs up to 900 updates without rendering and stops once screen 3, the level complete
        // screen, is shown. Holding right must reach the goal within that limit.
        for (int i = 0; i < 900 && host.getScreen() != host.getScreen(3); i++) {
            world.update(DT);
            input.endFrame();
        }
        assertSame(host.getScreen(3), host.getScreen(), "level complete screen");
        final String coins = world.getCoinsText();

        // Loading the campaign again reads what completion saved: the stars equal the collected
        // coin count, and the time is at least 1 after the 600 ms wait.
        Campaign.load();
        assertTrue(Campaign.isUnlocked(0));
        assertTrue(Campaign.isCompleted(1), "the next planet is open");
        assertEquals(coins, Campaign.getStars(0) + " / 4");
        assertTrue(Campaign.getBestMoves(0) >= 1, "time " + Campaign.getBestMoves(0));
    }

    @Test
    void tutorialHintsRunRightThenLeft() {
        load(1);
        final int print = batch.getTextureId("move_print.png");
        // The right print draws at scale (1, 1), the mirrored left print at (-1, 1).
        input.hold(Keys.RIGHT, true);
        clearInvocations(batch);
        // Loops until the ball's center reaches 500 or 600 frames have run; the assertion after
        // the loop tells the two apart.
        for (int i = 0; i < 600 && player.getCenter().x < 500f; i++) {
            frame();
        }
        assertTrue(player.getCenter().x >= 500f, "moved right");
        verify(batch, atLeastOnce()).setScale(print, 1f, 1f);
        verify(batch, never()).setScale(print, -1f, 1f);

        input.hold(Keys.RIGHT, false);
        input.hold(Keys.LEFT, true);
        clearInvocations(batch);
        for (int i = 0; i < 600 && player.getCenter().x > 100f; i++) {
            frame();
        }
        assertTrue(player.getCenter().x <= 100f, "moved left");
        verify(batch, atLeastOnce()).setScale(print, -1f, 1f);

        // After 30 more frames, one watched frame draws no print at any scale, so the hints have
        // ended.
        frames(30);
        clearInvocations(batch);
        frame();
        verify(batch, never()).setScale(eq(print), anyFloat(), anyFloat());
    }

    @Test
    void debugKeysToggleTheTextAndTheOutlineView() {
        load(6);
        final int ball = batch.getTextureId("entity_0.png");
        // Each key press toggles a view: X the level name text, Z the outline view. Pressing both
        // again restores the plain sprite view.
        input.key(Keys.X);
        clearInvocations(batch);
        frame();
        verify(batch).drawText(eq("Level name: level/level_06.txt"), anyFloat(), anyFloat());
        verify(batch, never()).drawCircle(anyFloat(), anyFloat(), anyFloat());

        // The outline view draws hit circles (ball and saw) instead of the ball's sprite.
        input.key(Keys.Z);
        clearInvocations(batch);
        frame();
        verify(batch, atLeastOnce()).drawCircle(anyFloat(), anyFloat(), anyFloat());
        verify(batch, never()).draw(eq(ball), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat());

        input.key(Keys.X);
        input.key(Keys.Z);
        clearInvocations(batch);
        frame();
        verify(batch, never()).drawText(startsWith("Level name"), anyFloat(), anyFloat());
        verify(batch, never()).drawCircle(anyFloat(), anyFloat(), anyFloat());
        verify(batch).draw(eq(ball), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat());
    }
}
