/*
 * Main libGDX game. create() sets up input, loads the level list and campaign, builds the four
 * numbered screens and opens level select. showScreen() disposes the current screen before
 * switching, and screens reach shared services (input, purchaser, lives, scale) through this host.
 * Lives are stored in preferences as a count plus a regenStart time: getLives() credits whole
 * elapsed periods and moves regenStart forward by them, and useLives() starts the clock when a
 * full set is first spent.
 */
package game.core;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.TimeUtils;

import game.billing.Purchaser;
import game.galaxy.Campaign;
import game.galaxy.LevelLoader;
import game.screen.GameCompleteScreen;
import game.screen.GameplayScreen;
import game.screen.LevelCompleteScreen;
import game.screen.LevelSelectScreen;

/**
 * The game the launcher runs. Screens are numbered: 1 gameplay, 2 level select, 3 level complete,
 * 4 game complete. Lives and the rated flag are kept in Preferences; one life comes back every
 * REGEN_MILLIS while there are fewer than MAX_LIVES.
 */
public class GameHost extends Game {
    public static final int MAX_LIVES = 10;
    /**
     * Twenty minutes in milliseconds.
     */
    private static final long REGEN_MILLIS = 20 * 60 * 1000L;
    private static final String RATE_LINK = "market://details?id=game.core";

    private final Purchaser purchaser;
    private final GameInput input = new GameInput();
    private final IntMap<Screen> screens = new IntMap<>();
    private Preferences preferences;

    public GameHost(Purchaser purchaser) {
        this.purchaser = purchaser;
    }

    @Override
    public void create() {
        preferences = Gdx.app.getPreferences("settings");
        Gdx.input.setInputProcessor(input);
        // Back is caught so the key reaches GameInput instead of the system.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        LevelLoader.loadLevelList("level/levels.txt");
        // The first start builds the campaign and its coin files; later starts load it.
        if (Gdx.files.local("level/galaxy.json").exists()) {
            Campaign.load();
        } else {
            Campaign.create();
        }

        // Screens are built once and kept in the map; showScreen() reuses the same objects after
        // disposing them.
        screens.put(1, new GameplayScreen(this));
        screens.put(2, new LevelSelectScreen(this));
        screens.put(3, new LevelCompleteScreen(this));
        screens.put(4, new GameCompleteScreen(this));
        showScreen(2);
    }

    /** Leaves the current screen with dispose(), then shows screen n. */
    public void showScreen(int n) {
        // screen is Game's current screen, null before the first switch; dispose() runs here,
        // before Game.setScreen() calls hide() on it and show() on the new one.
        if (screen != null) {
            screen.dispose();
        }
        setScreen(screens.get(n));
    }

    public Screen getScreen(int n) {
        return screens.get(n);
    }

    public int getWidth() {
        return Gdx.graphics.getWidth();
    }

    public int getHeight() {
        return Gdx.graphics.getHeight();
    }

    /** Horizontal scale against the 1136 x 640 layout; fonts use it too. */
    public float getScaleX() {
        return getWidth() / 1136f;
    }

    public float getScaleY() {
        return getHeight() / 640f;
    }

    /**
     * The smaller factor, so a layout scaled by it fits both ways: 1920 × 1080 gives min(1.690,
     * 1.6875) = 1.6875.
     */
    public float getScale() {
        return Math.min(getScaleX(), getScaleY());
    }

    /** Adds the lives regenerated since the last look before answering. */
    public int getLives() {
        int lives = preferences.getInteger("lives", MAX_LIVES);
        if (lives < MAX_LIVES) {
            // With no regenStart stored, since is now and nothing is regained.
            final long since = preferences.getLong("regenStart", TimeUtils.millis());
            // Counts whole periods only. Example: 50 minutes since gives 2, and regenStart moves
            // 40 minutes ahead, so the leftover 10 minutes count toward the next life.
            final long regained = (TimeUtils.millis() - since) / REGEN_MILLIS;
            if (regained > 0) {
                // Capped at MAX_LIVES however long the game was away.
                lives = (int) Math.min(MAX_LIVES, lives + regained);
                preferences.putInteger("lives", lives);
                preferences.putLong("regenStart", since + regained * REGEN_MILLIS);
                preferences.flush();
            }
        }
        return lives;
    }

    /**
     * Never stores less than zero; asking for more lives than are left leaves 0.
     */
    public void useLives(int n) {
        final int lives = getLives();
        // The regeneration period starts when the first life of a full set is spent.
        if (lives >= MAX_LIVES) {
            preferences.putLong("regenStart", TimeUtils.millis());
        }
        preferences.putInteger("lives", Math.max(0, lives - n));
        preferences.flush();
    }

    /** Time until the next life as m:ss, empty at full lives. */
    public String getRegenText() {
        if (getLives() >= MAX_LIVES) {
            return "";
        }
        // Seconds left until the next life; 125 prints as 2:05. regenStart was already moved past
        // whole periods by the getLives() call above.
        final long left = (preferences.getLong("regenStart") + REGEN_MILLIS - TimeUtils.millis()) / 1000;
        return String.format("%d:%02d", left / 60, left % 60);
    }

    public boolean isRated() {
        return preferences.getBoolean("rated", false);
    }

    public void setRated(boolean rated) {
        preferences.putBoolean("rated", rated);
        preferences.flush();
    }

    public void openRateLink() {
        Gdx.net.openURI(RATE_LINK);
    }

    public Purchaser getPurchaser() {
        return purchaser;
    }

    public void onLevelComplete() {
        // Persists the campaign each time a level is finished.
        Campaign.save();
    }

    public GameInput getInput() {
        return input;
    }
}
