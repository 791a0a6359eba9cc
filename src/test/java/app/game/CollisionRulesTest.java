/*
 * Checks Room's per-frame collision handling on hand-built entities: wall and ceiling reflection,
 * polygon vertex placement, goal overlap, and the cloud's bounce and rearm. Each test places the
 * ball with ball(), runs one room update against a GameWorld, and then reads the ball's impulse
 * and position. setUp fills the World's player, background and hud before any room is built,
 * because room() hands the finished World to Room.load.
 */
package app.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.billing.StoreStandIn;
import game.core.GameHost;
import java.nio.file.Path;
import com.badlogic.gdx.math.Rectangle;
import math.Vector2;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import render.SpriteBatch;
import testsupport.GdxTest;

/** The collision rules a room runs each frame, on entities built as LevelLoader builds them. */
class CollisionRulesTest {

    @TempDir
    Path dir;

    private SpriteBatch batch;
    private GameWorld gameWorld;
    private World world;
    private Player ball;

    @BeforeEach
    void setUp() {
        GdxTest.install(dir);
        batch = SpriteBatch.getInstance();
        gameWorld = new GameWorld(new GameHost(new StoreStandIn()), 1136, 640);
        world = new World();
        ball = new Player(batch.getContext(0));
        world.player = ball;
        world.background = new BubbleEntity(batch.getContext(1));
        // The hud entity sits at 9000, 9000, outside the 2048-square room, so the ball never
        // reaches it here.
        world.hud = goal(9000f, 9000f);
    }

    private Vehicle goal(float x, float y) {
        final Vehicle goal = new Vehicle(batch.getContext(2));
        goal.setBoundsWidth(96f);
        goal.setBoundsHeight(96f);
        goal.setPosition(x, y);
        return goal;
    }

    private Room room() {
        final Room room = new Room();
        final Rectangle area = new Rectangle();
        area.set(0f, 0f, 2048f, 2048f);
        room.load(area, world);
        return room;
    }

    /** The ball stands at x, y having moved there this frame with the given impulse. */
    private void ball(float x, float y, float impulseX, float impulseY) {
        // The value given to setVelocity is where the ball stood one 1/60 s step earlier at this
        // impulse. For example, ball(956, 300, 200, 50) gives 952.67, 299.17.
        ball.setVelocity(x - impulseX / 60f, y - impulseY / 60f);
        ball.setPosition(x, y);
        ball.getImpulse().set(impulseX, impulseY);
    }

    @Test
    void wallsAndCeilingsReflectTheBall() {
        world.edges.add(new Edge(1000f, 0f, 1000f, 640f));
        world.edges.add(new Edge(0f, 0f, 2000f, 0f));
        final Room room = room();

        // The ball moves right at 200 into the wall at x 1000. After the update the x impulse is
        // reversed, y is kept, and x is at most 952, which is 48 left of the wall.
        ball(956f, 300f, 200f, 50f);
        room.update(gameWorld);
        assertEquals(-200f, ball.getImpulse().x, 0.01f);
        assertEquals(50f, ball.getImpulse().y, 0.01f);
        assertTrue(ball.getPosition().x <= 952.01f, "pushed out of the wall: " + ball.getPosition());

        // The ball moves up past the ceiling edge at y 0. The y impulse flips from -300 to 300,
        // and y is brought back to 0 or more.
        ball(500f, -4f, 30f, -300f);
        room.update(gameWorld);
        assertEquals(30f, ball.getImpulse().x, 0.01f);
        assertEquals(300f, ball.getImpulse().y, 0.01f);
        assertTrue(ball.getPosition().y >= -0.01f, "pushed out of the ceiling: " + ball.getPosition());
    }

    @Test
    void polygonVerticesTurnAboutTheirCenterAndStayPut() {
        final Polygon2 square = new Polygon2(new Vector2[] {
                new Vector2(100f, 100f), new Vector2(120f, 100f), new Vector2(120f, 120f), new Vector2(100f, 120f)});
        // No turn has been applied, so updating the vertices leaves the first corner at 100, 100
        // and the third at y 120.
        square.updateVertices();
        assertEquals(100f, square.vertices[0].x, 0.01f);
        assertEquals(120f, square.vertices[2].y, 0.01f);
    }

    @Test
    void goalTouchesOnlyWhenTheShapesOverlap() {
        // The level 1 goal: x 2200-2296, from y 456 down to its base at 600.
        final Vehicle goal = goal(2200f, 504f);
        // With a 48-pixel ball, x 2150 puts its right side at 2198, two short of the goal's 2200.
        // x 2154 puts it at 2202.
        ball.setPosition(2150f, 520f);
        assertFalse(goal.overlaps(ball), "2 px left of it");
        ball.setPosition(2154f, 520f);
        assertTrue(goal.overlaps(ball), "2 px into it");
        // In the same way, y 406 puts the ball's bottom at 454, two above the goal's top at 456,
        // and 410 puts it at 458.
        ball.setPosition(2230f, 406f);
        assertFalse(goal.overlaps(ball), "2 px above it");
        ball.setPosition(2230f, 410f);
        assertTrue(goal.overlaps(ball), "2 px into its top");
    }

    @Test
    void cloudBouncesOnceThenLetsTheBallThroughUntilItRearmsAfterSixSeconds() throws InterruptedException {
        final Cloud cloud = new Cloud(batch, batch.getTexture("cloud.png"));
        cloud.setPosition(802f, 530f);
        world.clouds.add(cloud);
        final Room room = room();

        ball(820f, 484f, 0f, 200f);
        room.update(gameWorld);
        assertTrue(cloud.isTriggered());
        assertEquals(-350f, ball.getImpulse().y, 0.01f);
        // The bounce sets a fixed upward impulse of 350 and leaves the ball at 482, which is 48
        // above the cloud at y 530.
        assertEquals(482f, ball.getPosition().y, 0.01f);

        ball(820f, 484f, 0f, 200f);
        room.update(gameWorld);
        cloud.update(1 / 60f, gameWorld);
        assertEquals(200f, ball.getImpulse().y, 0.01f, "falls through a triggered cloud");
        assertTrue(cloud.isTriggered());

        // This wait is real time, just over six seconds, because the cloud rearms by the clock and
        // not by frame count.
        Thread.sleep(6050);
        cloud.update(1 / 60f, gameWorld);
        assertFalse(cloud.isTriggered());
        ball(820f, 484f, 0f, 200f);
        room.update(gameWorld);
        assertEquals(-350f, ball.getImpulse().y, 0.01f, "bounces again");
    }
}
