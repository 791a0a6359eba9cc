/*
 * Runs the level select map: a horizontally scrolling strip of cluster maps with one tappable
 * planet per level, plus lives and sound buttons and four overlays. The integer state picks what
 * is active: 0 the map, 1 buying lives, 2 the level panel, 3 the no-lives notice, 4 the rating
 * prompt. render always draws the map first and then the overlay for the current state, and tap
 * dispatches on the same state. show registers input, starts music and refreshes star textures and
 * product labels, and dispose undoes the input registration. Planet positions are kept in map
 * space and turned into screen space by subtracting scrollPosition when drawing, while taps are
 * shifted by it before hit testing.
 */
package game.screen;

import java.io.BufferedReader;
import java.io.IOException;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.input.GestureDetector;
import math.Vector2;
import com.badlogic.gdx.utils.Array;

import audio.SoundManager;
import game.core.GameHost;
import game.galaxy.Campaign;
import game.galaxy.LevelLoader;
import render.FontManager;
import render.GameContext;
import render.SpriteBatch;
import game.ui.SpriteButton;
import util.Stopwatch;

public class LevelSelectScreen implements Screen, GestureDetector.GestureListener, BackKeyListener {
    private static final String TAG = "f";

    /**
     * Created in show and removed in dispose, so it is non-null only between those calls.
     */
    private GestureDetector listener = null;
    private final GameHost game;
    private final SpriteBatch renderer;
    private final BitmapFont font;
    private final Array<GameContext> planetTextures = new Array<>();
    private final Array<PlanetButton> planetButtons = new Array<>();
    private final int backgroundTexture;
    private final Vector2 scrollPosition = new Vector2();
    private final Vector2 livesTextPosition = new Vector2();
    private final BuyLivesOverlay buyLivesOverlay;
    private final SpriteButton livesButton;
    private final SpriteButton soundButton;
    /**
     * Pans move the map only after this timer passes 0.2; it is reset in show, resumed in resume
     * and stopped in pause and dispose.
     */
    private final Stopwatch dragTimer = new Stopwatch();
    private final GameContext goldStarTexture;
    private final GameContext greyStarTexture;
    /**
     * Total scrollable width is one 1136-wide reference map per cluster texture, scaled; five
     * textures at scale 1 give 5680.
     */
    private final float mapWidth;
    private final LevelSelectPanel planetSelectOverlay;
    private final NoLivesOverlay noLivesOverlay;
    private final RateOverlay rateOverlay;
    /**
     * 0 map, 1 buy lives, 2 level panel, 3 no lives, 4 rate prompt.
     */
    private int state = 0;

    private final Array<SpinningSprite> spinners = new Array<>();
    private final SoundManager audio;
    private final int clickSound;

    public LevelSelectScreen(GameHost game) {
        this.game = game;
        final FontManager fontFactory = FontManager.getInstance();
        renderer = SpriteBatch.getInstance();
        final float scaleX = game.getScaleX();
        final float scale = game.getScale();
        final int screenWidth = game.getWidth();
        final int screenHeight = game.getHeight();

        // Create font.
        font = fontFactory.getFont("arial", 8, 24, scaleX, 16, 80);

        // Create background.
        renderer.createColorTexture("level_select_background", screenWidth, screenHeight,
                103f / 255f, 108f / 255f, 136f / 255f, 1.0f);
        backgroundTexture = renderer.getTextureId("level_select_background");

        buyLivesOverlay = new BuyLivesOverlay(game);

        // Lives button.
        final GameContext lifeButtonTexture = renderer.getTexture("life_button.png");
        int lifeWidth = Math.round(lifeButtonTexture.width * scale);
        int lifeHeight = Math.round(lifeButtonTexture.height * scale);
        float lifeXPos = 25;
        float lifeYPos = 25;
        livesButton = new SpriteButton(lifeXPos, lifeYPos, lifeWidth, lifeHeight, lifeButtonTexture.id);
        livesButton.setScale(scale);
        final GlyphLayout livesGlyphLayout = new GlyphLayout();
        livesGlyphLayout.setText(font, "Lives: 123");
        // The text starts 15 px right of the lives button, after its 25 px margin, and is centred
        // vertically on the button using the height of a sample string.
        livesTextPosition.set(lifeWidth + 15 + 25,
                lifeYPos + lifeHeight / 2f - livesGlyphLayout.height / 2f);

        // Sound button.
        final GameContext soundTexture = renderer.getTexture("sound_on_menu.png");
        final int soundWidth = Math.round(soundTexture.width * scale);
        final int soundHeight = Math.round(soundTexture.height * scale);
        final int soundOffTextureId = renderer.getTextureId("sound_off_menu.png");
        // Placed 25 px in from the right edge, mirroring the lives button on the left; the second
        // texture id is the button's alternate image.
        soundButton = new SpriteButton(screenWidth - soundWidth - 25, 25,
                soundWidth, soundHeight, soundTexture.id, soundOffTextureId);
        soundButton.setScale(scale);

        goldStarTexture = renderer.getTexture("star_gold.png");
        greyStarTexture = renderer.getTexture("star_grey.png");

        // Load planet textures to size the level map.
        planetTextures.add(renderer.getTexture("solar_system_0.png"));
        planetTextures.add(renderer.getTexture("solar_system_1.png"));
        planetTextures.add(renderer.getTexture("solar_system_2.png"));
        planetTextures.add(renderer.getTexture("solar_system_3.png"));
        planetTextures.add(renderer.getTexture("solar_system_4.png"));

        mapWidth = 1136 * scale * planetTextures.size;

        // Load positions of the planets.
        final Array<Vector2> planetPositions = new Array<>();
        // The positions come back already multiplied by the game scale.
        loadPlanetPositions("planet_centre_positions.dat", planetPositions);

        // Shift the six planets of each cluster by the width of the cluster maps before it.
        final int clusters = Campaign.getClusterCount();
        // This local holds the width of one cluster map in pixels, rounded
        // the same way as in render so planets line up with their maps.
        int clusterMapWidth = Math.round(planetTextures.get(0).width * scale);

        // The file must list planets grouped by cluster, six per cluster, in level order; for
        // example each planet of cluster 2 gets 2 × clusterMapWidth added to its x.
        for (int i = 0; i < clusters; i++) {
            for (int j = 0; j < 6; j++) {
                planetPositions.get(i * 6 + j).x += clusterMapWidth * i;
            }
        }

        // Create planet buttons.
        final GameContext lockedPlanetTexture = renderer.getTexture("locked_planet.png");
        final int numLevels = Campaign.getLevelCount();
        float touchRadius = 40 * scale;

        // Example with a 32-pixel-wide star at scale 1: the centre star sits at planet x − 16 and
        // y + 38, and the side stars 40 px to either side of it.
        int starDiameter = goldStarTexture.width;
        float starCircleOffset = (starDiameter + 8) * scale;
        Vector2 starPosition, leftStarPosition, rightStarPosition;

        // Create the planet buttons that will be the basis of the level select positions of the planets.
        PlanetButton planetButton;
        for (int i = 0; i < numLevels; i++) {
            planetButton = new PlanetButton(lockedPlanetTexture);
            planetButton.setBounds(planetPositions.get(i).x, planetPositions.get(i).y, touchRadius);
            planetButton.setScale(scale);
            starPosition = new Vector2(planetPositions.get(i));

            starPosition.x -= (starDiameter / 2f) * scale;
            starPosition.y += 38 * scale;
            leftStarPosition = new Vector2(starPosition);
            leftStarPosition.x -= starCircleOffset;
            rightStarPosition = new Vector2(starPosition);
            rightStarPosition.x += starCircleOffset;

            // Star slots: 0 left, 1 centre, 2 right.
            planetButton.setStarPositionVector(0, leftStarPosition);
            planetButton.setStarPositionVector(1, starPosition);
            planetButton.setStarPositionVector(2, rightStarPosition);

            planetButtons.add(planetButton);
        }

        // Positions of the spinning planet on each cluster map.
        final Vector2[] spinPlanets = new Vector2[clusters];
        spinPlanets[0] = new Vector2(233, 284);
        spinPlanets[1] = new Vector2(208, 328);
        spinPlanets[2] = new Vector2(196, 314);
        spinPlanets[3] = new Vector2(242, 344);
        spinPlanets[4] = new Vector2(214, 336);

        // Spin speeds, one per cluster.
        final float[] spinSpeeds = new float[clusters];
        spinSpeeds[0] = 10;
        spinSpeeds[1] = -16;
        spinSpeeds[2] = 14;
        spinSpeeds[3] = -12;
        spinSpeeds[4] = 18;

        // Add a spinning aura to one planet of each cluster map.
        final GameContext spinPlanetTexture = renderer.getTexture("planet_rotation.png");
        SpinningSprite spinner ;
        for (int i = 0; i < clusters; i++) {
            spinner = new SpinningSprite(spinPlanetTexture);
            // The reference position is scaled to the screen and then shifted into the cluster's
            // slot on the strip, the same way the planets are.
            spinner.setPosition(spinPlanets[i].x / 1136f * screenWidth + clusterMapWidth * i,
                    spinPlanets[i].y / 640f * screenHeight);
            spinner.setAngle(0);
            spinner.setScale(scale);
            spinner.setSpinSpeed(spinSpeeds[i]);
            spinners.add(spinner);
        }

        planetSelectOverlay = new LevelSelectPanel(game);
        planetSelectOverlay.setEarnedStarTextureId(goldStarTexture.id);

        noLivesOverlay = new NoLivesOverlay(game);

        rateOverlay = new RateOverlay(game);

        audio = SoundManager.getInstance();
        clickSound = audio.load("menu_click.mp3");
    }

    public void reset() {

    }

    @Override
    public void resume() {
        // Restarts the music and the drag timer that pause stopped.
        audio.play();
        dragTimer.resume();
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public void show() {
        // Registers this screen as the back-key listener; dispose unregisters it.
        game.getInput().register(this);

        audio.setMusic("level_select_music.mp3");
        audio.setLooping(true);
        audio.play();

        renderer.setZoom(1.0f);
        renderer.enableBlend();
        renderer.setClearColor(Color.BLACK);
        // Star textures and lock flags are recomputed from campaign progress each time the screen
        // appears.
        updateButtonStates();
        buyLivesOverlay.refresh();

        // With no lives left the screen opens straight onto the no-lives notice.
        if (game.getLives() < 1) {
            state = 3;
        }

        // A new detector is added on each show and removed again in dispose.
        listener = new GestureDetector(this);
        game.getInput().addListener(listener);
        // Resetting the timer means pans in the first 0.2 after showing are ignored.
        dragTimer.reset();
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public boolean onBackPressed () {
        // Back on this screen quits the application; returning true marks the key as handled.
        Gdx.app.exit();
        return true;
    }

    @Override
    public boolean pinch(com.badlogic.gdx.math.Vector2 initialPointer1, com.badlogic.gdx.math.Vector2 initialPointer2, com.badlogic.gdx.math.Vector2 pointer1, com.badlogic.gdx.math.Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {}

    @Override
    public void render(float delta) {
        renderer.clear();
        renderer.useScreenView();

        // Keep the scroll position within the map.
        if (scrollPosition.x < 0) {
            scrollPosition.x = 0;
        }
        if (scrollPosition.x > mapWidth - game.getWidth()) {
            scrollPosition.x = mapWidth - game.getWidth();
        }
        final float scale = game.getScale();
        renderer.begin();
        renderer.draw(backgroundTexture, 0, 0);
        // Draw planet background texture maps.
        int clusterMapWidth = Math.round(planetTextures.get(0).width * scale);

        // These are the map textures that are behind the level selection planets.
        for (int i = 0; i < planetTextures.size; i++) {
            renderer.setOrigin(planetTextures.get(i).id, 0.5f, 0.5f);
            renderer.setScale(planetTextures.get(i).id, scale);
            renderer.draw(planetTextures.get(i).id, clusterMapWidth * i - scrollPosition.x,
                    0  - scrollPosition.y);
        }

        // Draw the stars and planets of the level selection buttons.
        for (int i = 0; i < planetButtons.size; i++) {
            // Stars are drawn before the planet, so the planet sprite lies on top wherever they
            // overlap.
            planetButtons.get(i).drawStars(renderer, scrollPosition);
            planetButtons.get(i).drawPlanet(renderer, scrollPosition);
        }

        for (int i = 0; i < spinners.size; i++) {
            spinners.get(i).draw(renderer, scrollPosition);
        }

        if (!SoundManager.getInstance().isEnabled()) {
            soundButton.draw(renderer);
        } else {
            soundButton.drawAlternate(renderer);
        }
        livesButton.draw(renderer);

        // At or above the cap only the count is shown; below it the regeneration text follows
        // after a gap.
        if (game.getLives() >= GameHost.MAX_LIVES) {
            font.draw(renderer.getBatch(),"Lives: " + game.getLives(),
                    livesTextPosition.x, livesTextPosition.y);
        } else {
            font.draw(renderer.getBatch(),"Lives: " + game.getLives() + "     " + game.getRegenText(),
                    livesTextPosition.x, livesTextPosition.y);
        }
        renderer.end();

        // The overlay for the current state is drawn after the map's begin/end pass has ended;
        // each overlay's render opens its own pass.
        switch (state) {
            case 1: buyLivesOverlay.render(delta); break;
            case 2: planetSelectOverlay.render(delta); break;
            case 3: noLivesOverlay.render(delta); break;

            case 4: { rateOverlay.render(delta); } break;
            case 0: {
                // While idle, the rating prompt opens once its timer has expired, unless the game
                // is already marked as rated.
                if (!game.isRated() && rateOverlay.isTimeExpired()) {
                    state = 4;
                }
            } break;
        }
    }

    @Override
    public boolean tap (float x, float y, int count, int button) {
        switch (state) {
            case 0: {
                // Opening the shop also restarts the rating timer, so the rate prompt waits a full
                // period again.
                if (livesButton.contains(x, y)) {
                    audio.playSound(clickSound);
                    rateOverlay.restartTimer();
                    state = 1;
                    return false;
                }

                if (soundButton.contains(x, y)) {
                    // Sound is forced on just for the click, so the tap is audible even when
                    // muting; the old setting is then restored and toggled.
                    final boolean soundOn = audio.isEnabled();
                    audio.setEnabled(true);
                    audio.playSound(clickSound);
                    audio.setEnabled(soundOn);
                    audio.toggleEnabled();
                    return false;
                }

                // Hit bounds are in map space, so the tap is offset by the scroll; locked planets
                // are skipped and the first match wins.
                for (int i = 0; i < planetButtons.size; i++) {
                    if (!planetButtons.get(i).getLocked() &&
                            planetButtons.get(i).containsPoint(scrollPosition.x + x, scrollPosition.y + y)) {
                        planetSelectOverlay.setCurrentLevel(i);
                        planetSelectOverlay.setPlanetButton(planetButtons.get(i));
                        audio.playSound(clickSound);
                        // Records the chosen level's name in LevelLoader.
                        LevelLoader.currentLevel = LevelLoader.getLevelName(i);
                        state = 2;
                        return false;
                    }
                }
            } break;
            case 1: {
                if (buyLivesOverlay.isCancelTouched(0, x, y)) {
                    audio.playSound(clickSound);
                    state = 0;
                    return false;
                }

                // Any other tap goes to the overlay, which only buys once its labels are ready.
                buyLivesOverlay.handleTouch(x, y);
            } break;
            case 2: {
                // 0: cancel button, 1: enter button.
                if (planetSelectOverlay.hitButton(0, x, y)) {
                    audio.playSound(clickSound);
                    state = 0;
                    return false;
                }
                if (planetSelectOverlay.hitButton(1, x, y)) {
                    audio.playSound(clickSound);
                    // Entering costs one life and switches to screen 1; with no lives left the
                    // no-lives notice opens instead.
                    if (game.getLives() > 0) {
                        state = 0;
                        game.useLives(1);
                    game.showScreen(1);
                    } else {
                        state = 3;
                    }
                    return false;
                }
            } break;
            case 3: {
                // 0: cancel button, 1: get lives button.
                if (noLivesOverlay.isButtonHit(0, x, y)) {
                    audio.playSound(clickSound);
                    state = 0;
                    return false;
                }
                if (noLivesOverlay.isButtonHit(1, x, y)) {
                    audio.playSound(clickSound);
                    state = 1;
                    return false;
                }
            } break;
            case 4: {
                // 0: close button, 1: rate button.
                if (rateOverlay.isButtonHit(0, x, y)) {
                    audio.playSound(clickSound);
                    state = 0;
                    // Closing restarts the timer, so the prompt comes back only after another full
                    // period.
                    rateOverlay.restartTimer();
                    return false;
                }
                if (rateOverlay.isButtonHit(1, x, y)) {
                    audio.playSound(clickSound);
                    state = 0;
                    // Once rated, render no longer reopens the prompt.
                    game.setRated(true);
                    game.openRateLink();
                    return false;
                }
            } break;

        }

        return false;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        // Only horizontal panning is used, and the 3.2 factor amplifies drags: a deltaX of −10
        // moves the view 32 px right. render clamps the result.
        if (state == 0 && dragTimer.getTime() > 0.2f) {
            scrollPosition.x += -deltaX * 3.2f;
        }

        return false;
    }

    @Override
    public boolean panStop (float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public void dispose() {
        audio.pause();
        game.getInput().unregister(this);
        game.getInput().removeListener(listener);
        listener = null;

        dragTimer.stop();
    }

    @Override
    public void hide() {

    }


    @Override
    public void pause() {
        audio.pause();
        dragTimer.stop();
    }

    /**
     * Recomputes the lock flag and three star textures of each planet from campaign data.
     */
    public void updateButtonStates() {
        for (int i = 0; i < planetButtons.size; i++) {
            // First star: gold if the level is unlocked, grey if not.
            planetButtons.get(i).setStarTexture(0, Campaign.isUnlocked(i) ? goldStarTexture.id : greyStarTexture.id);
            // The lock flag drives both drawPlanet and whether tap accepts this planet.
            planetButtons.get(i).setLocked(!Campaign.isCompleted(i));

            // Gold if the maximum stars were collected, grey if not.
            planetButtons.get(i).setStarTexture(1,
                    Campaign.getStars(i) >= Campaign.getCoinCount(i) ? goldStarTexture.id : greyStarTexture.id);

            // Gold if the number of moves less or equal to the moves to complete, grey if not.
            int bestMoves = Campaign.getBestMoves(i);
            planetButtons.get(i).setStarTexture(2,
                    (bestMoves > 0 && bestMoves <= Campaign.getPar(i)) ? goldStarTexture.id : greyStarTexture.id);
        }
    }

    // Reads one "x y" pair per line and adds the scaled positions to the array.
    public void loadPlanetPositions(String fileName, Array<Vector2> planetPositions) {
        Vector2 position;

        // Each line must hold at least two space-separated numbers; a line that doesn't parse
        // throws a runtime exception, which the IOException handler does not catch.
        FileHandle handle = Gdx.files.internal(fileName);
        BufferedReader in = new BufferedReader(handle.reader());

        String line;
        String params[];

        try{
            line = in.readLine();

            // An empty file logs an error and adds no positions.
            if (line == null) {
                Gdx.app.error(TAG, "Error: Planet positions file: " + fileName + " is empty.");
                return;
            }

            params = line.split(" ");

            final float scale = game.getScale();

            while (line != null) {
                params = line.split(" ");
                position = new Vector2();

                position.set(Float.parseFloat(params[0]), Float.parseFloat(params[1]));

                position.x *= scale;
                position.y *= scale;
                planetPositions.add(position);
                line = in.readLine();
            }

            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
