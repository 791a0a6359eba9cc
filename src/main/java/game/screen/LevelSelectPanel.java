/*
 * Draws an overlay describing one level: a background, cancel and play buttons, three stars, a
 * spaced level title, and two "value / value" lines read from Campaign for currentLevel. It is not
 * a Screen. Its owner sets the level, the PlanetButton and the earned star texture id through the
 * setters, calls render each frame, and asks hitButton whether a point lies in a button. render
 * opens and ends the batch itself but does not select a view, so the caller's view applies.
 */
package game.screen;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;

import game.core.GameHost;
import game.galaxy.Campaign;
import render.FontManager;
import render.GameContext;
import render.SpriteBatch;
import game.ui.SpriteButton;
import ui.IconImage;
import math.Vector2;

public class LevelSelectPanel {

	private final GameHost game;
	private final FontManager fonts;
	private final SpriteBatch batch;
	private final GlyphLayout layout = new GlyphLayout();
	private final BitmapFont font;
	private final BitmapFont futuraFont;
	private final GameContext background;
	private final Array<IconImage> starIcons = new Array<>();
	private final Array<Vector2> textPositions = new Array<>();
	/**
	 * Only the ids of these two textures are used, to recolour the stars in render.
	 */
	private final GameContext goldStarTexture;
	private final GameContext greyStarTexture;
	private final SpriteButton cancelButton;
	private final SpriteButton playButton;
	/**
	 * Zero-based level index; the title shows it plus one, so level 0 reads as level 1.
	 */
	private int currentLevel = 0;
	/**
	 * Compared with PlanetButton star textures; it stays 0 until setEarnedStarTextureId is called.
	 */
	private int earnedStarTextureId = 0;
	private final String levelLabel = "L E V E L   ";
	/**
	 * Stays null until setPlanetButton; render reads it for every star, so setPlanetButton must be
	 * called before the first render.
	 */
	private PlanetButton planetButton = null;
	private final StringBuilder textBuilder = new StringBuilder(32);

	public LevelSelectPanel(GameHost desktopGame) {
		game = desktopGame;


		fonts = FontManager.getInstance();

		batch = SpriteBatch.getInstance();

		float scaleX = desktopGame.getScaleX();
		font = fonts.getFont("arial", 8.0f, 24.0f, scaleX, 16.0f, 80.0f);
		futuraFont = fonts.getFont("futura", 8.0f, 40.0f, scaleX, 16.0f, 80.0f);

		background = batch.getTexture("level_overlay.png");

		goldStarTexture = batch.getTexture("star_gold_overlay.png");
		greyStarTexture = batch.getTexture("star_grey_overlay.png");


		float scale = desktopGame.getScale();
		int width = desktopGame.getWidth();
		int height = desktopGame.getHeight();
		GameContext cancelTexture = batch.getTexture("cancel_button.png");
		// The scaled size is written back into the GameContext's width and height before the
		// button is built from it.
		cancelTexture.width = Math.round(cancelTexture.width * scale);
		cancelTexture.height = Math.round(cancelTexture.height * scale);
		// Button positions are fractions of the display size rather than base-layout coordinates.
		cancelButton = new SpriteButton(0.7552817f * width, 0.1609375f * height, cancelTexture);
		cancelButton.setScale(scale);
		GameContext playTexture = batch.getTexture("play_button.png");
		playTexture.width = Math.round(playTexture.width * scale);
		playTexture.height = Math.round(playTexture.height * scale);
		playButton = new SpriteButton(width * 0.35739437f, height * 0.7046875f, playTexture);
		playButton.setScale(scale);


		// Stars start grey, and render reassigns their textures every frame. Positions scale from
		// the 1136x640 base layout, like the text positions.
		addStar("star_grey_overlay.png", 481.0f, 216.0f, width, height);
		addStar("star_grey_overlay.png", 542.0f, 216.0f, width, height);
		addStar("star_grey_overlay.png", 604.0f, 216.0f, width, height);

		// Text centres in the order render reads them: the title, the first value line, then the
		// second.
		addTextPosition(567.0f, 144.0f, width, height);
		addTextPosition(513.0f, 390.0f, width, height);
		addTextPosition(622.0f, 390.0f, width, height);
	}

	/**
	 * Scales a base-layout point to the display, e.g. (567, 144) on a 2272x1280 display becomes
	 * (1134, 288).
	 */
	private void addTextPosition(float baseX, float baseY, int width, int height) {
		float baseWidth = 1136.0f;
		float baseHeight = 640.0f;

		float relativeX = baseX / baseWidth;
		float relativeY = baseY / baseHeight;

		float deviceX = relativeX * width;
		float deviceY = relativeY * height;


		textPositions.add(new Vector2(deviceX, deviceY));
	}

	private void addStar(String textureName, float baseX, float baseY, int width, int height) {
		GameContext texture = batch.getTexture(textureName);

		float baseWidth = 1136.0f;
		float baseHeight = 640.0f;


		float relativeX = baseX / baseWidth;
		float relativeY = baseY / baseHeight;


		float deviceX = relativeX * width;
		float deviceY = relativeY * height;


		starIcons.add(new IconImage(texture, deviceX, deviceY));
	}

	/**
	 * Index 0 tests the cancel button and index 1 the play button; any other index returns false.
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
		float scaleUI = game.getScale();

		batch.begin();
		batch.draw(background.id, 0.0f, 0.0f);
		cancelButton.draw(batch);
		playButton.draw(batch);
		// Stars are recoloured every frame, so a change from setEarnedStarTextureId shows on the next
		// render.
		for(int starIndex = 0; starIndex < starIcons.size; starIndex++) {
			// a star is gold when the planetButton maps it to the earned star texture id
			int starTexture = planetButton.getStarTexture(starIndex);
			GameContext texture = (earnedStarTextureId == starTexture) ? goldStarTexture : greyStarTexture;
			starIcons.get(starIndex).setTextureId(texture.id);
			starIcons.get(starIndex).drawScaled(batch, scaleUI);
		}

		textBuilder.delete(0, textBuilder.length);
		textBuilder.append(levelLabel).append(currentLevel + 1);
		String levelStr = textBuilder.toString();
		layout.setText(futuraFont, levelStr);
		// The title is centred on its text position by subtracting half its measured width.
		futuraFont.draw(batch.getBatch(), levelStr, textPositions.get(0).x - layout.width / 2.0f, textPositions.get(0).y);


		// Both value lines reuse one builder, cleared before each, and are centred the same way as
		// the title.
		textBuilder.delete(0, textBuilder.length);
		textBuilder.append(Campaign.getStars(currentLevel)).append(" / ");
		textBuilder.append(Campaign.getCoinCount(currentLevel));
		String coinsStr = textBuilder.toString();
		layout.setText(font, coinsStr);
		font.draw(batch.getBatch(), coinsStr, textPositions.get(1).x - layout.width / 2.0f, textPositions.get(1).y);


		textBuilder.delete(0, textBuilder.length);
		textBuilder.append(Campaign.getBestMoves(currentLevel)).append(" / ");
		textBuilder.append(Campaign.getPar(currentLevel));
		String movesStr = textBuilder.toString();
		layout.setText(font, movesStr);
		font.draw(batch.getBatch(), movesStr, textPositions.get(2).x - layout.width / 2.0f, textPositions.get(2).y);

		batch.end();
	}

	public void setEarnedStarTextureId(int textureId) {
		earnedStarTextureId = textureId;
	}

	public void setCurrentLevel(int level) {
		currentLevel = level;
	}

	public void setPlanetButton(PlanetButton button) {
		planetButton = button;
	}
}
