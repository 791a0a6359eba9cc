/*
 * Runs one level at a time: loadLevel fills a World of entities and a list of polygons through
 * LevelLoader, update applies forces and advances the entities, the grid, the camera and culling
 * each frame, and render draws them in screen-space and world-space passes. The Z key switches
 * between sprite drawing and an outline view of shapes and hitboxes, and X shows a text overlay. A
 * death sets a respawning state that freezes gameplay until the death animation ends. clearLevel
 * sets a disposed flag that makes update and render return early until the next loadLevel, and the
 * static sizes are shared with other classes.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.StringBuilder;
import audio.SoundManager;
import game.core.GameHost;
import game.galaxy.Campaign;
import game.galaxy.LevelLoader;
import render.SpriteBatch;
import game.screen.LevelCompleteScreen;
import util.Stopwatch;

/*
Represents the game world, managing entities and interactions within a level.
The GameWorld class manages entities, the camera, layered rendering,
and game state transitions such as level completion or death.
*/
public class GameWorld {

    /**
     * Shared pool of scratch vectors; update borrows one per frame for the air meter pull and
     * returns it.
     */
    public static final Pool<Vector2> vectorPool = Pools.get(Vector2.class);
    /**
     * Size of the loaded level as reported by LevelLoader, used as the camera's world size and the
     * grid's extent.
     */
    public static int backgroundWidth = 1, backgroundHeight = 1;
    /**
     * Device screen size from GameHost, refreshed on every loadLevel; BackgroundLayer stretches to
     * it.
     */
    public static int screenWidth = 1, screenHeight = 1;
    /**
     * Batch world size scaled by zoom and rounded, fixed in the constructor and given to the
     * camera on each load.
     */
    public static int worldWidth = 1, worldHeight = 1;
    /**
     * Recreated by each loadLevel and set to null by clearLevel.
     */
    private Scroller bigParallax, smallParallax;
    public final Camera camera = new Camera();
    private BackgroundLayer background = null;
    private final Array<Polygon> polygons= new Array<>();
    private final World entities = new World();
    private String levelName;
    /**
     * zoom is picked once in the constructor and reapplied on each load; setDragForce keeps
     * dragForce within 100 to 2000.
     */
    private float zoom = 1F, dragForce = 100F;
    private final Vector2 gravity = new Vector2(), drag = new Vector2();
    /**
     * disposed holds from clearLevel until the end of loadLevel, respawning lasts while the death
     * animation plays, and the other two are toggled by the X and Z keys.
     */
    private boolean disposed = false, respawning = false, debugOverlay = false, layeredRender = true;
    /**
     * elapsedTimer measures level time; idleTimer spaces out pop sounds.
     */
    private final Stopwatch elapsedTimer = new Stopwatch(), idleTimer = new Stopwatch();
    private final GameHost game;
    private final SpriteBatch batch;
    private final SoundManager audio;
    private final int popSound, coinSound, burstSound;
    private final TutorialOverlay tutorial;
    /**
     * deathAnimation is an animation index inside the batch, looked up on each load; deathCount
     * restarts at zero per level.
     */
    private int coinsCollected = 0, totalCoins = 0, deathAnimation = 0, deathCount = 0;
    /**
     * One buffer serves every text string; each user empties it first and copies it out with
     * toString.
     */
    private final StringBuilder textBuilder = new StringBuilder(32);
    private final LevelGrid grid = new LevelGrid();
    private final CometSpawner weather = new CometSpawner();

    /**
     * The screenWidth and screenHeight parameters are the reference size the game is laid out for,
     * while the static fields take the real device size, so their ratio drives the zoom.
     */
    public GameWorld(GameHost app, int screenWidth, int screenHeight) {
        this.game = app;
        GameWorld.screenWidth = app.getWidth();
        GameWorld.screenHeight = app.getHeight();
        batch = SpriteBatch.getInstance();
        audio = SoundManager.getInstance();
        popSound = audio.load("pop.mp3");
        coinSound = audio.load("coin.mp3");
        burstSound = audio.load("burst.mp3");
        final float ratioX = (float)GameWorld.screenWidth / (float)screenWidth;
        final float ratioY = (float)GameWorld.screenHeight / (float)screenHeight;
        // Averages the two ratios: a 720 x 1280 device against an 800 x 1280 reference gives 0.9
        // and 1.0, so 0.95.
        final float aspectRatio = (ratioX + ratioY) / 2F;
        // Below 1 the device is smaller: widths under 800 allow zoom up to 1.8, widths 800 to 849
        // up to 1.25, and 850 or more keep zoom at 1; at 0.95 and width 720 zoom is 1 / 0.95,
        // about 1.05. At 1 or above zoom is 1 / ratio, so never above 1 and no lower than 0.2.
        if (aspectRatio < 1F) {
            if (GameWorld.screenWidth >= 800 && GameWorld.screenWidth < 850) {
                this.zoom = MathUtils.clamp(1F / aspectRatio, 0.2F, 1.25F);
                batch.setZoom(this.zoom);
            } else if (GameWorld.screenWidth < 800) {
                this.zoom = MathUtils.clamp(1F / aspectRatio, 0.2F, 1.8F);
                batch.setZoom(this.zoom);
            }
        } else {
            this.zoom = MathUtils.clamp(1F / aspectRatio, 0.2F, 1.2F);
            batch.setZoom(this.zoom);
        }
        // The viewport takes the reference size; world dimensions are then the batch's world size
        // times zoom, rounded, so 800 x 1.05 gives 840.
        batch.setViewport(screenWidth, screenHeight);
        GameWorld.worldWidth = Math.round(batch.getWorldWidth() * batch.getZoom());
        GameWorld.worldHeight = Math.round(batch.getWorldHeight() * batch.getZoom());
        tutorial = new TutorialOverlay(app, batch);
        weather.load(batch, 20);
        // Comets spawn horizontally from minus half to 0.7 of the world width, with minus half the
        // world height as the third bound, so a 1000-wide world spans -500 to 700; the spread is
        // about a sixth of the width, 167.
        weather.setSpawnRange(-(worldWidth * 0.5F), (worldWidth * 0.7F), -(worldHeight * 0.5F));
        weather.setSpread(worldWidth * 0.167F);
        // Turret and Mist read these static texture ids, which are assigned here once per
        // GameWorld.
        Turret.coinCollectedTexture = batch.getTexture("coin_collected.png").id;
        Mist.gradientTexture = batch.getTexture("red_mist").id;
    }

    /**
     * Sets disposed first, so update and render return early and never reach the nulled background
     * and scrollers; each polygon is disposed before the array is emptied.
     */
    public void clearLevel() {
        this.disposed = true;
        this.background = null;
        this.bigParallax = null;
        this.smallParallax = null;
        for (int i = 0; i < polygons.size; ++i) {
            polygons.get(i).dispose();
        }
        this.polygons.clear();
        this.entities.clear();
        this.grid.clearAll();
    }

    /**
     * Rebuilds the count from scratch: a coin counts as collected when it is not visible.
     */
    public void countCollectedCoins() {
        coinsCollected = 0;
        for (int i = 0; i < entities.coins.size; ++i) {
            if (!entities.coins.get(i).visible) {
                ++coinsCollected;
            }
        }
    }

    public void dispose() {
        this.clearLevel();
    }

    /**
     * Shows collected over the coin count, for example "3 / 10".
     */
    public String getCoinsText() {
        textBuilder.delete(0, textBuilder.length);
        textBuilder.append(coinsCollected).append(" / ").append(entities.coins.size);
        return textBuilder.toString();
    }

    public final Vector2 getCameraPosition() {
        return camera.position;
    }

    /**
     * Truncates level time to one decimal, 12.37 s becoming 123 / 10 = 12.3, followed by the
     * campaign's total coins for this level.
     */
    public String getTimeText() {
        textBuilder.delete(0, textBuilder.length);
        textBuilder.append((int)(elapsedTimer.getTime() * 10F) / 10F).append(" / ").append(totalCoins);
        return textBuilder.toString();
    }

    /**
     * Stops and rewinds the death animation so a later level does not open mid-sequence, stores
     * the coin states, recounts so the stars written equal the coins collected now, then clears
     * the level.
     */
    public void saveProgress() {
        batch.stopAnimation(deathAnimation);
        batch.rewindAnimation(deathAnimation);
        LevelLoader.saveCoins(levelName, entities.coins);
        countCollectedCoins();
        Campaign.setStars(LevelLoader.getLevelIndex(levelName), coinsCollected);
        this.clearLevel();
    }

    /**
     * screenWidth and screenHeight are the reference viewport size again, while the static fields
     * are refreshed from the host.
     */
    public void loadLevel(String filename, int screenWidth, int screenHeight) {
        GameWorld.screenWidth = game.getWidth();
        GameWorld.screenHeight = game.getHeight();
        levelName = filename;
        totalCoins = Campaign.getCoinCount(LevelLoader.getLevelIndex(filename));
        deathCount = 0;
        batch.setZoom(this.zoom);
        batch.setViewport(screenWidth, screenHeight);
        // Fills entities and polygons. Background and level size are read right after, and the grid
        // needs the loaded entities.
        LevelLoader.loadLevel(filename, game, batch, entities, polygons);
        background = LevelLoader.getBackground();
        GameWorld.backgroundWidth = LevelLoader.levelWidth;
        GameWorld.backgroundHeight = LevelLoader.levelHeight;
        grid.buildGrid(2048, 2048, GameWorld.backgroundWidth, GameWorld.backgroundHeight, entities);
        // The camera sees the zoomed world size inside the level size read above.
        this.camera.setViewport(GameWorld.worldWidth, GameWorld.worldHeight);
        this.camera.setWorldSize(GameWorld.backgroundWidth, GameWorld.backgroundHeight);
        // Levels that bring no background fall back to a default texture.
        if (this.background == null) {
            this.background = new BackgroundLayer(batch.getTexture("background_1.png"));
        }
        bigParallax = new Scroller(batch.getTexture("parallax_big.png"));
        smallParallax = new Scroller(batch.getTexture("parallax_small.png"));
        // Deaths play this named animation at 0.06 s per frame.
        deathAnimation = batch.getAnimationIndex("death_sequence");
        batch.setAnimationSpeed(deathAnimation, 0.06F);
        // Only the level with index 0 shows the tutorial, anchored at the player's centre, so that
        // level needs a player once loading is done.
        if (LevelLoader.getLevelIndex(levelName) == 0) {
            tutorial.setShown(true);
            tutorial.setTouchPoint(entities.player.getCenter().x, entities.player.getCenter().y);
        } else {
            tutorial.setShown(false);
        }
        // Counts coins, resets timers and weather, and clears disposed last, so update and render
        // resume only once the level is fully set up.
        this.countCollectedCoins();
        idleTimer.reset();
        elapsedTimer.reset();
        weather.reset();
        this.respawning = false;
        this.disposed = false;
    }

    /**
     * respawning makes update skip gameplay until the animation ends; one life is spent per death,
     * and when lives drop below 1 the host shows screen 2 while the animation still starts.
     */
    public void die() {
        respawning = true;
        game.useLives(1);
        ++deathCount;
        entities.player.visible = false;
        batch.playAnimation(deathAnimation);
        audio.playSound(burstSound);
        if (game.getLives() < 1) {
            game.showScreen(2);
        }
    }

    public void completeLevel() {
        // Time is rounded to whole seconds, 12.6 becoming 13, before the timer is cleared.
        int time = Math.round(elapsedTimer.getTime());
        elapsedTimer.clear();
        LevelLoader.saveCoins(levelName, entities.coins);
        countCollectedCoins();
        int levelIndex = LevelLoader.getLevelIndex(levelName);
        // Campaign records completion, time and coins, then the next level is unlocked.
        Campaign.completeLevel(levelIndex, true, time, coinsCollected);
        Campaign.unlockNext(levelIndex);
        // Screen 3 must be a LevelCompleteScreen or the cast throws; it receives the result before
        // it is shown.
        LevelCompleteScreen completeScreen = (LevelCompleteScreen) game.getScreen(3);
        completeScreen.setResult(levelIndex, time, coinsCollected, entities.coins.size, deathCount);
        game.showScreen(3);
    }


    /**
     * Throttles pops: a call within 200 ms of the last pop or of the level load plays nothing and
     * does not restart the wait.
     */
    public void playPopIfReady() {
        if (idleTimer.getMillis() > 200F) {
            audio.playSound(popSound);
            idleTimer.reset();
        }
    }

    /**
     * Stops every stopwatch, including each cloud's, plus weather and the death animation; resume
     * undoes each of these.
     */
    public void pause() {
        idleTimer.stop();
        elapsedTimer.stop();
        for (int i = 0; i < entities.clouds.size; ++i) {
            entities.clouds.get(i).stopTimer();
        }
        weather.pause();
        batch.pauseAnimation(deathAnimation);
    }

    public void playCoinSound() {
        audio.playSound(coinSound);
    }

    /**
     * Clears before the disposed check, so the screen is blanked even with no level loaded. Passes
     * run background, weather, polygons, objects, HUD, outlines, debug text and death animation,
     * each drawn over the ones before.
     */
    public void render() {
        batch.clear();
        if (disposed) return;
        Player player = entities.player;
        Actor backgroundObject = entities.background;
        Actor hudObject = entities.hud;
        Array<Edge> edges = entities.edges;
        Array<Emitter> emitters = entities.emitters;
        Array<Toggle> toggles = entities.toggles;
        Array<Saw> saws = entities.saws;
        Array<Box> boxes = entities.boxes;
        Array<AirMeter> airMeters = entities.airMeters;
        Array<Mist> mists = entities.mists;
        Array<Sprite> enemies = entities.enemies;
        Array<Mover> movers = entities.movers;
        Array<Cloud> clouds = entities.clouds;
        Array<Turret> coins = entities.coins;
        //background
        batch.useScreenView();
        // Background and both parallax layers are drawn in screen coordinates, then the batch
        // returns to world coordinates.
        batch.begin();
        this.background.render(batch, camera);
        bigParallax.renderOnCamera(batch, camera);
        smallParallax.renderOnCamera(batch, camera);
        batch.end();
        batch.useWorldView();
        //weather behind the level
        if (layeredRender) {
            // In layered mode weather and air meters go first, so they sit behind the polygons.
            batch.begin();
            weather.draw(batch, camera);
            for (int i = 0; i < airMeters.size; ++i) {
                if (!airMeters.get(i).culled) {
                    airMeters.get(i).drawRegion(batch, camera);
                }
            }
            batch.end();
        }
        //polygons
        if (layeredRender) {
            // Polygons use the batch's separate polygon batch between beginPolygons and
            // endPolygons.
            PolygonSpriteBatch polygonBatch = batch.getPolygonBatch();
            batch.beginPolygons();
            for (int i = 0; i < polygons.size; ++i) {
                if (!polygons.get(i).culled) {
                    polygons.get(i).draw(polygonBatch, camera);
                }
            }
            batch.endPolygons();
        }
        //objects
        batch.begin();
        // In layered mode each entity group draws its sprites, skipping culled ones.
        if (layeredRender) {
            for (int i = 0; i < enemies.size; ++i) {
                if (!enemies.get(i).culled) {
                    enemies.get(i).drawRegion(batch, camera);
                }
            }
            for (int i = 0; i < movers.size; ++i) {
                if (!movers.get(i).culled) {
                    movers.get(i).drawRegion(batch, camera);
                }
            }
            for (int i = 0; i < clouds.size; ++i) {
                // A cloud is drawn while untriggered, or while its animation is still running and
                // it is not culled.
                if (!clouds.get(i).isTriggered() || !clouds.get(i).isAnimationDone() && !clouds.get(i).culled) {
                    clouds.get(i).drawRegion(batch, camera);
                }
            }
            for (int i = 0; i < emitters.size; ++i) {
                if (!emitters.get(i).culled) {
                    emitters.get(i).drawRegion(batch, camera);
                }
            }
            for (int i = 0; i < coins.size; ++i) {
                if (!coins.get(i).culled) {
                    coins.get(i).drawRegion(batch, camera);
                }
            }
            for (int i = 0; i < saws.size; ++i) {
                if (!saws.get(i).culled) {
                    saws.get(i).drawRegion(batch, camera);
                }
            }
        }
        // The background and HUD actors are drawn in both modes; the player only in layered mode
        // and while visible, so it vanishes during death.
        if (!backgroundObject.culled) {
            backgroundObject.drawRegion(batch, camera);
        }
        if (!hudObject.culled) {
            hudObject.drawRegion(batch, camera);
        }
        if (layeredRender && player.visible) {
            player.drawRegion(batch, camera);
        }
        //hud
        batch.useScreenView();
        // The tutorial shares this batch pass but is drawn in screen coordinates.
        if (tutorial.isShown()) { //render tutorial effect
            tutorial.render(batch);
        }
        batch.end();
        batch.useWorldView();
        //outlines
        batch.beginShapes(ShapeRenderer.ShapeType.Line);
        // Toggles are outlined in both modes; the rest of this pass runs only in outline mode,
        // where shapes and hitboxes replace sprites.
        batch.setColor(Color.WHITE);
        for (int i = 0; i < toggles.size; ++i) {
            if (!toggles.get(i).culled) {
                toggles.get(i).drawToggle(batch, camera);
                toggles.get(i).drawDebug(batch, camera);
            }
        }
        if (!layeredRender) {
            for (int i = 0; i < mists.size; ++i) {
                if (!mists.get(i).culled) {
                    mists.get(i).drawShape(batch, camera);
                }
            }
            for (int i = 0; i < airMeters.size; ++i) {
                if (!airMeters.get(i).culled) {
                    airMeters.get(i).drawSwirl(batch, camera);
                }
            }
            for (int i = 0; i < edges.size; ++i) {
                if (!edges.get(i).culled) {
                    edges.get(i).draw(batch, camera);
                }
            }
            for (int i = 0; i < boxes.size; ++i) {
                if (!boxes.get(i).culled) {
                    boxes.get(i).drawDebug(batch, camera);
                }
            }
            for (int i = 0; i < enemies.size; ++i) {
                if (!enemies.get(i).culled) {
                    enemies.get(i).drawDebug(batch, camera);
                }
            }
            for (int i = 0; i < movers.size; ++i) {
                if (!movers.get(i).culled) {
                    movers.get(i).drawDebug(batch, camera);
                }
            }
            for (int i = 0; i < clouds.size; ++i) {
                if (!clouds.get(i).isTriggered() && !clouds.get(i).culled) {
                    clouds.get(i).drawDebug(batch, camera);
                }
            }
            for (int i = 0; i < emitters.size; ++i) {
                if (!emitters.get(i).culled) {
                    emitters.get(i).drawDebug(batch, camera);
                }
            }
            for (int i = 0; i < coins.size; ++i) {
                if (!coins.get(i).culled) {
                    coins.get(i).drawDebug(batch, camera);
                }
            }
            for (int i = 0; i < saws.size; ++i) {
                if (!saws.get(i).culled) {
                    saws.get(i).drawHitbox(batch, camera);
                }
            }
        }
        if (!layeredRender) {
            player.drawHitbox(batch, camera);
        }
        batch.endShapes();
        // FPS and state lines are drawn 20 px apart from y 60 to 160 in screen coordinates.
        if (debugOverlay) {
            batch.useScreenView();
            batch.begin();
            batch.drawText(Integer.toString(Gdx.graphics.getFramesPerSecond()), 20F, 60F);
            textBuilder.delete(0, textBuilder.length);
            textBuilder.append("Time: ").append(elapsedTimer.getTime());
            batch.drawText(textBuilder.toString(), 20F, 80F);
            textBuilder.delete(0, textBuilder.length);
            textBuilder.append("Lives: ").append(game.getLives());
            batch.drawText(textBuilder.toString(), 20F, 100F);
            textBuilder.delete(0, textBuilder.length);
            textBuilder.append("Coins collected: ").append(coinsCollected).append(" / ").append(coins.size);
            batch.drawText(textBuilder.toString(), 20F, 120F);
            textBuilder.delete(0, textBuilder.length);
            textBuilder.append("Level name: ").append(levelName);
            batch.drawText(textBuilder.toString(), 20F, 140F);
            textBuilder.delete(0, textBuilder.length);
            textBuilder.append("Number of deaths: ").append(deathCount);
            batch.drawText(textBuilder.toString(), 20F, 160F);
            batch.end();
        }
        //death sequence
        if (respawning && batch.isAnimationPlaying(deathAnimation)) {
            // Drawn last, in screen coordinates, over everything else while the death animation
            // plays.
            batch.useScreenView();
            batch.begin();
            batch.drawAnimation(deathAnimation);
            batch.end();
        }
    }

    public void resetDragForce() {
        this.dragForce = 100F;
    }

    public void resume() {
        idleTimer.resume();
        elapsedTimer.resume();
        for (int i = 0; i < entities.clouds.size; ++i) {
            entities.clouds.get(i).startTimer();
        }
        weather.resume();
        batch.resumeAnimation(deathAnimation);
    }

    /**
     * Clamps, so 50 becomes 100 and 3000 becomes 2000.
     */
    public void setDragForce(float dragForce) {
        this.dragForce = MathUtils.clamp(dragForce, 100F, 2000F);
    }

    public void onHide() {}

    public void update(float time) {
        if (disposed) return;
        // Key toggles run before the respawn check, so they also work during the death animation.
        if (Gdx.input.isKeyJustPressed(Input.Keys.Z)) {
            this.layeredRender = !layeredRender;
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.X)) {
            this.debugOverlay = !debugOverlay;
        }
        Player player = entities.player;
        // While respawning nothing else moves. Once the animation ends it is stopped and rewound
        // for the next death, the player returns to spawn at rest and visible, and level time
        // restarts from zero.
        if (respawning) {
            if (batch.isAnimationDone(this.deathAnimation)) {
                respawning = false;
                batch.stopAnimation(this.deathAnimation);
                batch.rewindAnimation(this.deathAnimation);
                player.resetJump(player.getSpawn());
                player.setVelocity(0F, 0F);
                player.visible = true;
                elapsedTimer.reset();
            }
            return;
        }
        Actor backgroundObject = entities.background;
        Actor hudObject = entities.hud;
        Array<Edge> edges = entities.edges;
        Array<Emitter> emitters = entities.emitters;
        Array<Saw> saws = entities.saws;
        Array<AirMeter> airMeters = entities.airMeters;
        Array<Sprite> enemies = entities.enemies;
        Array<Mover> movers = entities.movers;
        Array<Cloud> clouds = entities.clouds;
        Array<Turret> coins = entities.coins;
        //update player physics
        gravity.set(0F, player.getScale() * 500F);
        // drag is reused as scratch. It becomes a push of length dragForce against the
        // player's horizontal velocity: velocity (30, -50) gives (-dragForce, 0).
        drag.set(entities.player.getImpulse());
        drag.y = 0F;
        drag.scl(-1F);
        drag.nor();
        drag.scl(this.dragForce);
        // Gravity is 500 times the player's scale; since the scale is set to 0.7 each frame
        // further down, it is usually 350.
        player.applyForce(gravity);
        player.applyForce(drag);
        // One pooled vector serves every air meter and must be freed after the loop. A non-zero pull
        // also resets dragForce to 100.
        Vector2 push = vectorPool.obtain();
        for (int i = 0; i < airMeters.size; ++i) {
            airMeters.get(i).computeTargetPoint(player, push);
            if (!push.isZero()) {
                this.dragForce = 100F;
                player.applyForce(push);
            }
        }
        vectorPool.free(push);
        //update saw physics
        for (int i = 0; i < saws.size; ++i) {
            // Saws get the same drag but with a fixed length of 100, then their force is set to
            // 500 times their scale, 350 at scale 0.7.
            Saw saw = saws.get(i);
            drag.set(saw.getImpulse());
            drag.y = 0F;
            drag.scl(-1F);
            drag.nor();
            drag.scl(100F);
            saw.applyForce(drag);
            saw.setForce(0F, saw.getScale() * 500F);
        }
        //update weather effects
        weather.update(time, this);
        //update player
        player.update(time, this);
        //update saws
        for (int i = 0; i < saws.size; ++i) {
            saws.get(i).update(time, this);
        }
        for (int i = 0; i < movers.size; ++i) {
            movers.get(i).moveBy(time, this);
        }
        for (int i = 0; i < clouds.size; ++i) {
            clouds.get(i).update(time, this);
        }
        for (int i = 0; i < airMeters.size; ++i) {
            airMeters.get(i).updateColumns(time, this);
        }
        // The grid is reloaded and updated after the movement steps above.
        grid.reloadAll(entities);
        grid.updateAll(this);
        //scale actors
        player.setScale(0.7F);
        // Scales are reset each frame, and next frame's gravity uses them.
        for (int i = 0; i < saws.size; ++i) {
            saws.get(i).setScale(0.7F);
        }
        //update the camera
        camera.followActor(player);
        //update background actor
        backgroundObject.update(this);
        hudObject.update(this);
        // Culling and these updates run after camera.followActor, so the world they receive
        // already holds this frame's camera position.
        for (int i = 0; i < edges.size; ++i) {
            edges.get(i).updateCulled(this);
        }
        //update polygons
        for (int i = 0; i < polygons.size; ++i) {
            polygons.get(i).updateCulled(this);
        }
        for (int i = 0; i < emitters.size; ++i) {
            emitters.get(i).update(this);
        }
        for (int i = 0; i < saws.size; ++i) {
            saws.get(i).update(this);
        }
        for (int i = 0; i < enemies.size; ++i) {
            enemies.get(i).update(this);
        }
        for (int i = 0; i < movers.size; ++i) {
            movers.get(i).update(this);
        }
        for (int i = 0; i < clouds.size; ++i) {
            clouds.get(i).update(this);
        }
        for (int i = 0; i < coins.size; ++i) {
            coins.get(i).update(this);
        }
        for (int i = 0; i < airMeters.size; ++i) {
            airMeters.get(i).update(this);
        }
        //tutorial effect
        if (tutorial.isShown()) {
            tutorial.setTargetPoint(player.getCenter());
        }
        countCollectedCoins();
        // dragForce regrows at 100 per second up to 2000, so 0.016 s adds 1.6.
        dragForce += time * 100F;
        dragForce = Math.min(dragForce, 2000F);
    }
}
