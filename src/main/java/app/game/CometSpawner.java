/*
 * Keeps a fixed pool of comets built by load, moves the active ones on each update, and after a
 * random delay of 1 to 80 on the stopwatch launches one or two comets spread across the configured
 * x range at the configured y offset from the camera. A free comet is found by scanning the pool
 * for an inactive one, so when every comet is active a spawn request does nothing. Call load
 * before update, and set the range and spread beforehand, since all offsets start at zero.
 */
package app.game;

import com.badlogic.gdx.utils.Array;
import util.Stopwatch;
import render.GameContext;
import render.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

public class CometSpawner {
    private final Array<Comet> comets = new Array<Comet>();
    private final Stopwatch timer = new Stopwatch();

    private int cometCount = 0;
    private float nextSpawnTime = 0.f;

    // Spawn offsets relative to the camera position
    private float spawnStartX = 0.f;
    private float spawnEndX = 0.f;
    private float spawnY = 0.f;
    private float spawnSpread = 0.f;

    private void spawnComet(GameWorld game, float startX) {
        for (Comet comet : comets) {
            if (comet.active)
                continue;

            // Random jitter in [0, spawnSpread) added to the slot's x, so comets in one wave do
            // not line up exactly.
            float delta = MathUtils.random() * spawnSpread;
            comet.setPosition(game.getCameraPosition().x + startX + delta, game.getCameraPosition().y + spawnY);
            // Both components are positive, so every comet heads toward larger x and y, the
            // direction in which Comet.move takes it out of use.
            comet.setVelocity(MathUtils.random(900.f, 1100.f), MathUtils.random(900.f, 1000.f));
            comet.active = true;

            // Only the first free comet is used per call.
            break;
        }
    }

    public void load(SpriteBatch batch, int maxCometCount) {
        GameContext cometTexture = batch.getTexture("comet.png");

        for (int i = 0; i < maxCometCount; i++)
            comets.add(new Comet(cometTexture));
    }

    public void pause() {
        timer.stop();
    }

    public void draw(SpriteBatch batch, Camera camera) {
        for (Comet comet : comets)
            if (comet.active && !comet.offscreen)
                comet.draw(batch, camera);
    }

    public void resume() {
        timer.resume();
    }

    public void setSpread(float spread) {
        spawnSpread = spread;
    }

    public void setSpawnRange(float cameraLeft, float cameraRight, float cameraTop) {
        spawnStartX = cameraLeft;
        spawnEndX = cameraRight;
        spawnY = cameraTop;
    }

    public void reset() {
        timer.reset();
        // The int overload of MathUtils.random includes both ends, so a wave has one or two
        // comets.
        nextSpawnTime = MathUtils.random(1.f, 80.f);
        cometCount = MathUtils.random(1, 2);
    }

    public void update(float dt, GameWorld game) {

        for (Comet comet : comets)
            if (comet.active)
                comet.move(dt, game);

        if (timer.getTime() > nextSpawnTime) {

            // Example: range 0 to 400 with two comets gives spacing 200 and start offsets 0 and
            // 200; a single comet starts at spawnStartX.
            final float cometSpacing = (spawnEndX - spawnStartX) / cometCount;

            for (int i = 0; i < cometCount; ++i)
                spawnComet(game, spawnStartX + i * cometSpacing);

            nextSpawnTime = MathUtils.random(1.f, 80.f);
            cometCount = MathUtils.random(1, 2);

            timer.reset();
        }
    }
}
