package game.screen;

import c0.i0_2;

import core.GameApp;
import level.LevelStats;
import render.FontManager;
import render.GameContext;
import render.Renderer;
import ui.IconButton;
import ui.IconImage;
import math.l_2;

public class LevelSelectPanel {

	private final GameApp game;
	private final FontManager fonts;
	private final Renderer batch;
	private final u.e_2 layout = new u.e_2();
	private final u.c_2 font;
	private final u.c_2 futuraFont;
	private final GameContext background;
	private final c0.a_2<IconImage> levelIcons = new c0.a_2<>();
	private final c0.a_2<l_2> iconPositions = new c0.a_2<>();
	private final GameContext goldStarTexture;
	private final GameContext greyStarTexture;
	private final IconButton cancelButton;
	private final IconButton playButton;
	private int currentLevel = 0;
	private int selectedLevel = 0;
	private final String levelLabel = "L E V E L   ";
	/**
	 * Stays null until setIndexer; render reads it for every star, so setIndexer must be called
	 * before the first render.
	 */
	private PlanetButton indexer = null;
	private final i0_2 textBuilder = new i0_2(32);

	public LevelSelectPanel(GameApp desktopGame) {
		game = desktopGame;


		fonts = FontManager.getInstance();

		batch = Renderer.getInstance();

		float scaleX = desktopGame.getScaleX();
		font = fonts.getFont("arial", 8.0f, 24.0f, scaleX, 16.0f, 80.0f);
		futuraFont = fonts.getFont("futura", 8.0f, 40.0f, scaleX, 16.0f, 80.0f);

		background = batch.getTexture("level_overlay.png");

		goldStarTexture = batch.getTexture("star_gold_overlay.png");
		greyStarTexture = batch.getTexture("star_grey_overlay.png");


		float scale = desktopGame.getUiScale();
		int width = desktopGame.getWidth();
		int height = desktopGame.getHeight();
		GameContext cancelContext = batch.getTexture("cancel_button.png");
		// The texture's size is overwritten with the scaled, rounded size before the button is
		// built from it.
		cancelContext.width = Math.round(cancelContext.width * scale);
		cancelContext.height = Math.round(cancelContext.height * scale);
		// Fractions of the 1136 by 640 layout: 0.7552817 * 1136 = 858 and 0.1609375 * 640 = 103.
		cancelButton = new IconButton(0.7552817f * width, 0.1609375f * height, cancelContext);
		cancelButton.setScale(scale);
		GameContext playContext = batch.getTexture("play_button.png");
		playContext.width = Math.round(playContext.width * scale);
		playContext.height = Math.round(playContext.height * scale);
		// Same layout: 0.35739437 * 1136 = 406 and 0.7046875 * 640 = 451.
		playButton = new IconButton(width * 0.35739437f, height * 0.7046875f, playContext);
		playButton.setScale(scale);


		addStar("star_grey_overlay.png", 481.0f, 216.0f, width, height);
		addStar("star_grey_overlay.png", 542.0f, 216.0f, width, height);
		addStar("star_grey_overlay.png", 604.0f, 216.0f, width, height);

		// Position 0 holds the title, 1 and 2 the two count lines.
		addTextPosition(567.0f, 144.0f, width, height);
		addTextPosition(513.0f, 390.0f, width, height);
		addTextPosition(622.0f, 390.0f, width, height);
	}

	private void addTextPosition(float baseX, float baseY, int width, int height) {
		float baseWidth = 1136.0f;
		float baseHeight = 640.0f;

		float relativeX = baseX / baseWidth;
		float relativeY = baseY / baseHeight;

		float deviceX = relativeX * width;
		float deviceY = relativeY * height;


		iconPositions.d(new l_2(deviceX, deviceY));
	}

	private void addStar(String textureName, float baseX, float baseY, int width, int height) {
		GameContext textures = batch.getTexture(textureName);

		float baseWidth = 1136.0f;
		float baseHeight = 640.0f;


		float relativeX = baseX / baseWidth;
		float relativeY = baseY / baseHeight;


		float deviceX = relativeX * width;
		float deviceY = relativeY * height;


		levelIcons.d(new IconImage(textures, deviceX, deviceY));
	}

	/**
	 * Index 0 tests the cancel button and 1 the play button; any other index gives false.
	 */
	public boolean hitButton(int buttonIndex, float x, float y) {
		switch(buttonIndex) {
			case 0: {
				return cancelButton.contains(x, y);
			}
			case 1: {
				return playButton.contains(x, y);
			}
		}

		return false;
	}

	public void render(float delta) {
		float scaleUI = game.getUiScale();

		batch.begin();
		batch.draw(background.textureId, 0.0f, 0.0f);
		cancelButton.draw(batch);
		playButton.draw(batch);
		// Stars are recoloured every frame, so a change from setSelectedLevel shows on the next
		// render.
		for(int levelIndex = 0; levelIndex < levelIcons.h; levelIndex++) {
			// a star is gold when the indexer maps it to the selected value
			int apply = indexer.getStarValue(levelIndex);
			GameContext texture = (selectedLevel == apply) ? goldStarTexture : greyStarTexture;
			levelIcons.get(levelIndex).setTextureId(texture.textureId);
			levelIcons.get(levelIndex).drawScaled(batch, scaleUI);
		}

		textBuilder.w(0, textBuilder.h);
		// currentLevel is zero-based; the title shows it plus one, so level 0 reads "L E V E L
		// 1".
		textBuilder.n(levelLabel).d(currentLevel + 1);
		String levelStr = textBuilder.toString();
		layout.h(futuraFont, levelStr);
		futuraFont.i(batch.getBatch(), levelStr, iconPositions.get(0).g - layout.d / 2.0f, iconPositions.get(0).h);


		textBuilder.w(0, textBuilder.h);
		// Position 1 shows best collected over total items, position 2 best used over the target
		// count, all for currentLevel.
		textBuilder.d(LevelStats.getBestCollected(currentLevel)).n(" / ");
		textBuilder.d(LevelStats.getTotalItems(currentLevel));
		String coinsStr = textBuilder.toString();
		layout.h(font, coinsStr);
		font.i(batch.getBatch(), coinsStr, iconPositions.get(1).g - layout.d / 2.0f, iconPositions.get(1).h);


		textBuilder.w(0, textBuilder.h);
		textBuilder.d(LevelStats.getBestUsed(currentLevel)).n(" / ");
		textBuilder.d(LevelStats.getTargetCount(currentLevel));
		String otherStr = textBuilder.toString();
		layout.h(font, otherStr);
		font.i(batch.getBatch(), otherStr, iconPositions.get(2).g - layout.d / 2.0f, iconPositions.get(2).h);

		batch.end();
	}

	public void setSelectedLevel(int level) {
		selectedLevel = level;
	}

	public void setCurrentLevel(int level) {
		currentLevel = level;
	}

	public void setIndexer(PlanetButton planetIndexer) {
		indexer = planetIndexer;
	}
}
