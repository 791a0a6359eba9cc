/*
 * Shows the result of a finished level: a background, the death count, coins collected against
 * total, time against par, and three stars revealed one every 0.8 seconds. setResult fills in the
 * counts. show() picks each star's texture from them, clears the reveal state and restarts both
 * stopwatches. render draws the lit stars and reveals the next one when starTimer runs out. Once
 * timer passes 1.5 seconds, a touch leaves for screen 4 after the last level, or screen 2
 * otherwise.
 */
package game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;

import java.util.Arrays;

import com.badlogic.gdx.Screen;

import audio.SoundManager;
import game.core.GameHost;
import game.galaxy.Campaign;
import render.FontManager;
import render.GameContext;
import render.SpriteBatch;
import ui.IconImage;
import util.Stopwatch;
import math.Vector2;

/**
 * Shows a finished level's result and reveals up to three stars; setResult must be called before
 * the screen is shown, since show() reads the counts it sets.
 */
public class LevelCompleteScreen implements Screen, BackKeyListener {

	private final GameHost game;
	private final SpriteBatch batch;
	private final GlyphLayout layout = new GlyphLayout();
	private final BitmapFont font;
	private final GameContext levelTexture;
	/**
	 * timer gates leaving the screen; starTimer spaces the star reveals and is reset after each
	 * one.
	 */
	private final Stopwatch timer = new Stopwatch();
	private final Stopwatch starTimer = new Stopwatch();
	private final Array<IconImage> stars = new Array<>();
	/**
	 * Which of the three stars have been revealed; render draws only these.
	 */
	private final boolean[] starLit = new boolean[3];
	private final Array<Vector2> labelPositions = new Array<>();
	private boolean lastLevel = false;
	private int levelTime = 0;
	private int par = 0;
	private int coinsCollected = 0;
	private int totalCoins = 0;
	private int deathCount = 0;
	private int goldStarTexture = 0;
	private int greyStarTexture = 0;
	private final int clickSoundId;
	private final int starSoundId;
	/**
	 * pendingStars counts the reveals still to come and nextStarIndex names the next star; show()
	 * restarts them at 3 and 0.
	 */
	private int pendingStars = 3;
	private int nextStarIndex = 0;
	private final StringBuilder textBuilder = new StringBuilder(32);

	public LevelCompleteScreen(GameHost desktopGame) {
		game = desktopGame;

		int screenWidth = desktopGame.getWidth();
		int screenHeight = desktopGame.getHeight();
		FontManager fontManager = FontManager.getInstance();
		batch = SpriteBatch.getInstance();
		float glyphWidth = 8.0f;
		float glyphHeight = 24.0f;
		float scaleX = desktopGame.getScaleX();
		font = fontManager.getFont("arial", glyphWidth, glyphHeight, scaleX, 16.0f, 80.0f);
		levelTexture = batch.getTexture("level_complete.png");
		goldStarTexture = batch.getTextureId("star_gold_complete.png");
		greyStarTexture = batch.getTextureId("star_grey_complete.png");
		// All three stars start gold, and show() reassigns stars 1 and 2. Positions scale from a
		// 1136x640 base layout, e.g. x 457 on a 2272 px wide display becomes 914.
		addStar("star_gold_complete.png", 457.0f, 216.0f, screenWidth, screenHeight);
		addStar("star_gold_complete.png", 535.0f, 216.0f, screenWidth, screenHeight);
		addStar("star_gold_complete.png", 616.0f, 216.0f, screenWidth, screenHeight);
		// Label centres for deaths, coins and time, in the order render reads them.
		addLabelPosition(344.0f, 442.0f, screenWidth, screenHeight);
		addLabelPosition(567.0f, 442.0f, screenWidth, screenHeight);
		addLabelPosition(791.0f, 442.0f, screenWidth, screenHeight);


		clickSoundId = SoundManager.getInstance().load("menu_click.mp3");
		starSoundId = SoundManager.getInstance().load("star.mp3");
	}

	private void addLabelPosition(float baseX, float baseY, int screenWidth, int screenHeight) {
		float relX = baseX / 1136.0f;
		float relY = baseY / 640.0f;
		labelPositions.add(new Vector2(relX * screenWidth, relY * screenHeight));
	}

	private void addStar(String textureName, float baseX, float baseY, int screenWidth, int screenHeight) {
		GameContext texture = batch.getTexture(textureName);
		float relX = baseX / 1136.0f;
		float relY = baseY / 640.0f;
		stars.add(new IconImage(texture, relX * screenWidth, relY * screenHeight));
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void hide() {

	}

	@Override
	public void resume() {
		SoundManager.getInstance().resumeAll();
		timer.resume();
		starTimer.resume();
	}

	/**
	 * Star 0 keeps the gold texture from the constructor; star 1 is gold only when coinsCollected
	 * reaches totalCoins, star 2 only when levelTime does not exceed par.
	 */
	@Override
	public void show() {
		game.getInput().register(this);
		SoundManager.getInstance().resumeAll();
		batch.reset();
		batch.setClearColor(Color.BLACK);
		if(coinsCollected < totalCoins) {
			stars.get(1).setTextureId(greyStarTexture);
		} else {
			stars.get(1).setTextureId(goldStarTexture);
		}
		if(levelTime > par) {
			stars.get(2).setTextureId(greyStarTexture);
		} else {
			stars.get(2).setTextureId(goldStarTexture);
		}


		// Clearing the lit flags makes the reveal replay each time the screen is shown.
		Arrays.fill(starLit, false);

		pendingStars = 3;
		nextStarIndex = 0;

		// Runs the host's completion step on every show, before the stopwatches restart.
		game.onLevelComplete();
		timer.reset();
		// Resetting here makes the first star appear 0.8 seconds after the screen is shown.
		starTimer.reset();
	}


	@Override
	public void render(float delta) {
		batch.clear();
		batch.useScreenView();
		batch.begin();
		batch.draw(levelTexture.id, 0.0f, 0.0f);

		float scale = game.getScale();

		for(int i = 0; i < stars.size; ++i) {
			if(starLit[i]) {
				stars.get(i).drawScaled(batch, scale);
			}
		}


		String deathsStr = Integer.toString(deathCount);
		layout.setText(font, deathsStr);
		// Each label is centred on its position by subtracting half its measured width.
		font.draw(batch.getBatch(), deathsStr, labelPositions.get(0).x - layout.width / 2, labelPositions.get(0).y);
		textBuilder.delete(0, textBuilder.length);
		textBuilder.append(coinsCollected).append(" / ").append(totalCoins);
		String coinsStr = textBuilder.toString();
		layout.setText(font, coinsStr);
		font.draw(batch.getBatch(), coinsStr, labelPositions.get(1).x - layout.width / 2, labelPositions.get(1).y);
		textBuilder.delete(0, textBuilder.length);
		// For example "42 / 50" here matches a gold third star, since 42 does not exceed 50.
		textBuilder.append(levelTime).append(" / ").append(par);
		String timeStr = textBuilder.toString();
		layout.setText(font, timeStr);
		font.draw(batch.getBatch(), timeStr, labelPositions.get(2).x - layout.width / 2, labelPositions.get(2).y);
		batch.end();


		// Leaving is checked before the reveal, so a touch after 1.5 seconds can leave while a
		// star is still hidden.
		if(Gdx.input.justTouched() && timer.getTime() > 1.5f) {

			SoundManager.getInstance().playSound(clickSoundId);
			if(lastLevel) {
				game.showScreen(4);
			} else {
				game.showScreen(2);
			}
		}
		// reveal the stars one after another
		if(pendingStars > 0 && starTimer.getTime() > 0.8f) {
			// Only gold stars play the star sound; grey ones appear silently. With 0.8 s spacing,
			// the stars appear at about 0.8, 1.6 and 2.4 seconds.
			if(stars.get(nextStarIndex).getTextureId() == goldStarTexture) {
				SoundManager.getInstance().playSound(starSoundId);
			}
			pendingStars--;
			starLit[nextStarIndex] = true;
			nextStarIndex++;

			// Restarting starTimer spaces out the next reveal; after the third, pendingStars is 0,
			// so nextStarIndex never goes past 2.
			starTimer.reset();
		}
	}


	@Override
	public void pause() {
		SoundManager.getInstance().pauseAll();
		timer.stop();
		starTimer.stop();
	}

	@Override
	public void dispose() {
		SoundManager.getInstance().pauseAll();
		game.getInput().unregister(this);
		timer.stop();
		starTimer.stop();
	}

	/**
	 * par and the last-level flag are looked up in Campaign by levelIndex; the other counts
	 * are stored as given.
	 */
	public void setResult(int levelIndex, int levelTime, int coinsCollected, int totalCoins, int deathCount) {
		lastLevel = Campaign.isLastLevel(levelIndex);
		this.levelTime = levelTime;
		par = Campaign.getPar(levelIndex);
		this.coinsCollected = coinsCollected;
		this.totalCoins = totalCoins;
		this.deathCount = deathCount;
	}



	@Override
	public boolean onBackPressed() {
		// The back key leaves for screen 2 at once, even after the last level and before the timer
		// gate.
		game.showScreen(2);
		return true;
	}
}
