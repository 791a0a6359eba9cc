package game.screen;

import c0.i0_2;

import java.util.Arrays;

import o.r_2;

import audio.SoundManager;
import core.GameApp;
import level.LevelStats;
import render.FontManager;
import render.GameContext;
import render.Renderer;
import ui.IconImage;
import ui.Stopwatch;
import math.l_2;

/**
 * Shows a finished level's result and reveals up to three stars; setResult must be called before
 * the screen is shown, since e() reads the counts it sets.
 */
public class LevelCompleteScreen implements r_2, BackKeyListener {

	private final GameApp game;
	private final Renderer batch;
	private final u.e_2 layout = new u.e_2();
	private final u.c_2 font;
	private final GameContext levelTexture;
	private final Stopwatch timer = new Stopwatch();
	private final Stopwatch starTimer = new Stopwatch();
	private final c0.a_2<IconImage> stars = new c0.a_2<>();
	private final boolean[] starLit = new boolean[3];
	private final c0.a_2<l_2> labelPositions = new c0.a_2<>();
	private boolean bonusUnlocked = false;
	private int usedCount = 0;
	private int targetCount = 0;
	private int currentCount = 0;
	private int maxCount = 0;
	private int levelNumber = 0;
	private int goldStarTexture = 0;
	private int greyStarTexture = 0;
	private final int clickSoundId;
	private final int starSoundId;
	private int pendingStars = 3;
	private int nextStarIndex = 0;
	private final i0_2 textBuilder = new i0_2(32);

	public LevelCompleteScreen(GameApp desktopGame) {
		game = desktopGame;

		int screenWidth = desktopGame.getWidth();
		int screenHeight = desktopGame.getHeight();
		FontManager fontManager = FontManager.getInstance();
		batch = Renderer.getInstance();
		float glyphWidth = 8.0f;
		float glyphHeight = 24.0f;
		float scaleX = desktopGame.getScaleX();
		font = fontManager.getFont("arial", glyphWidth, glyphHeight, scaleX, 16.0f, 80.0f);
		levelTexture = batch.getTexture("level_complete.png");
		goldStarTexture = batch.getTextureId("star_gold_complete.png");
		greyStarTexture = batch.getTextureId("star_grey_complete.png");
		addStar("star_gold_complete.png", 457.0f, 216.0f, screenWidth, screenHeight);
		addStar("star_gold_complete.png", 535.0f, 216.0f, screenWidth, screenHeight);
		addStar("star_gold_complete.png", 616.0f, 216.0f, screenWidth, screenHeight);
		// Label centres in the 1136 by 640 layout, scaled to the display; each label is drawn
		// centred on its x.
		addLabelPosition(344.0f, 442.0f, screenWidth, screenHeight);
		addLabelPosition(567.0f, 442.0f, screenWidth, screenHeight);
		addLabelPosition(791.0f, 442.0f, screenWidth, screenHeight);


		clickSoundId = SoundManager.getInstance().load("menu_click.mp3");
		starSoundId = SoundManager.getInstance().load("star.mp3");
	}

	private void addLabelPosition(float baseX, float baseY, int screenWidth, int screenHeight) {
		float relX = baseX / 1136.0f;
		float relY = baseY / 640.0f;
		labelPositions.d(new l_2(relX * screenWidth, relY * screenHeight));
	}

	private void addStar(String textureName, float baseX, float baseY, int screenWidth, int screenHeight) {
		GameContext textures = batch.getTexture(textureName);
		float relX = baseX / 1136.0f;
		float relY = baseY / 640.0f;
		stars.d(new IconImage(textures, relX * screenWidth, relY * screenHeight));
	}

	@Override
	public void c(int i, int i1) {
	}

	@Override
	public void a() {

	}

	@Override
	public void b() {
		SoundManager.getInstance().resumeAll();
		timer.resume();
		starTimer.resume();
	}

	/**
	 * Star 0 keeps the gold texture from the constructor; star 1 is gold only when currentCount
	 * reaches maxCount, star 2 only when usedCount does not exceed targetCount.
	 */
	@Override
	public void e() {
		game.getBackKeyDispatcher().register(this);
		SoundManager.getInstance().resumeAll();
		batch.reset();
		batch.setClearColor(t.b_2.e);
		if(currentCount < maxCount) {
			stars.get(1).setTextureId(greyStarTexture);
		} else {
			stars.get(1).setTextureId(goldStarTexture);
		}
		if(usedCount > targetCount) {
			stars.get(2).setTextureId(greyStarTexture);
		} else {
			stars.get(2).setTextureId(goldStarTexture);
		}


		// Reset so each showing reveals the stars again from the first.
		Arrays.fill(starLit, false);

		pendingStars = 3;
		nextStarIndex = 0;

		game.onLevelComplete();
		timer.restart();
		starTimer.restart();
	}


	@Override
	public void h(float delta) {
		batch.clear();
		batch.updateProjection();
		batch.begin();
		batch.draw(levelTexture.textureId, 0.0f, 0.0f);

		float scale = game.getUiScale();

		for(int i = 0; i < stars.h; ++i) {
			if(starLit[i]) {
				stars.get(i).drawScaled(batch, scale);
			}
		}


		String levelStr = Integer.toString(levelNumber);
		layout.h(font, levelStr);
		font.i(batch.getBatch(), levelStr, labelPositions.get(0).g - layout.d / 2, labelPositions.get(0).h);
		textBuilder.w(0, textBuilder.h);
		textBuilder.d(currentCount).n(" / ").d(maxCount);
		String coinsStr = textBuilder.toString();
		layout.h(font, coinsStr);
		font.i(batch.getBatch(), coinsStr, labelPositions.get(1).g - layout.d / 2, labelPositions.get(1).h);
		textBuilder.w(0, textBuilder.h);
		textBuilder.d(usedCount).n(" / ").d(targetCount);
		String otherStr = textBuilder.toString();
		layout.h(font, otherStr);
		font.i(batch.getBatch(), otherStr, labelPositions.get(2).g - layout.d / 2, labelPositions.get(2).h);
		batch.end();


		// Touch is accepted after 1.5 s, before the third star appears at about 2.4 s, so the
		// player may leave mid-reveal.
		if(o.i_2.d.f() && timer.getElapsed() > 1.5f) {

			SoundManager.getInstance().play(clickSoundId);
			if(bonusUnlocked) {
				game.showScreen(4);
			} else {
				game.showScreen(2);
			}
		}
		// reveal the stars one after another
		if(pendingStars > 0 && starTimer.getElapsed() > 0.8f) {
			if(stars.get(nextStarIndex).getTextureId() == goldStarTexture) {
				SoundManager.getInstance().play(starSoundId);
			}
			pendingStars--;
			starLit[nextStarIndex] = true;
			nextStarIndex++;

			starTimer.restart();
		}
	}


	@Override
	public void g() {
		SoundManager.getInstance().pauseAll();
		timer.pause();
		starTimer.pause();
	}

	@Override
	public void p() {
		SoundManager.getInstance().pauseAll();
		game.getBackKeyDispatcher().unregister(this);
		timer.stop();
		starTimer.stop();
	}

	/**
	 * targetCount and the bonus flag are looked up in LevelStats by levelIndex; the other counts
	 * are stored as given.
	 */
	public void setResult(int levelIndex, int usedCount, int currentCount, int maxCount, int levelNumber) {
		bonusUnlocked = LevelStats.isBonusUnlocked(levelIndex);
		this.usedCount = usedCount;
		targetCount = LevelStats.getTargetCount(levelIndex);
		this.currentCount = currentCount;
		this.maxCount = maxCount;
		this.levelNumber = levelNumber;
	}



	@Override
	public boolean onBackPressed() {
		game.showScreen(2);
		return true;
	}
}
