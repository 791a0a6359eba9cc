/*
 * Runs a level. Each frame, button presses are read first. Unpaused, the GameWorld is then updated
 * and drawn with only the pause button on top. Paused, the world is drawn frozen under a dim
 * overlay with sound, play and home buttons. Both cases end with the coin, time and lives HUD. The
 * paused flag is the shared state: togglePause flips it and pauses or resumes both the world and
 * all sounds, and render, resume and handleButtons branch on it.
 */
package game.screen;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;

import com.badlogic.gdx.Screen;

import app.game.GameWorld;
import audio.SoundManager;
import game.core.GameHost;
import game.galaxy.LevelLoader;
import render.FontManager;
import render.GameContext;
import render.SpriteBatch;
import ui.DrawScope;
import game.ui.SpriteButton;
import ui.IconImage;
import math.Vector2;

public class GameplayScreen implements Screen, BackKeyListener {

	private final GameHost game;
	private final FontManager fonts;
	private final SpriteBatch batch;
	private final GlyphLayout layout = new GlyphLayout();
	private final BitmapFont font;
	private final DrawScope updateScope = new DrawScope();
	private final DrawScope renderScope = new DrawScope();

	private final GameContext pauseSkin;
	/**
	 * Pause chosen by the player, kept apart from the application's pause() callback so that
	 * resume() does not restart a world the player paused.
	 */
	private boolean paused = false;
	/**
	 * Order is fixed by the constructor and read by index in handleButtons and render: 0 pause, 1
	 * sound, 2 play, 3 home.
	 */
	private final Array<SpriteButton> buttons = new Array<>();
	private final IconImage coinIcon;
	private final IconImage timeIcon;
	private final IconImage lifeIcon;
	private final IconImage pauseText;
	private final StringBuilder textBuilder = new StringBuilder(32);
	private final GameWorld world;
	private final SoundManager sound;
	private final int clickSoundId;
	private final Vector2 scorePosition = new Vector2();
	private final Vector2 timePosition = new Vector2();

	public GameplayScreen(GameHost desktopGame) {
		game = desktopGame;
		fonts = FontManager.getInstance();
		batch = SpriteBatch.getInstance();

		float scaleX = desktopGame.getScaleX();
		float scaleUI = desktopGame.getScale();
		int displayWidth = desktopGame.getWidth();
		int displayHeight = desktopGame.getHeight();


		font = fonts.getFont("arial", 8.0f, 24.0f, scaleX, 16.0f, 80.0f);
		// Builds a display-sized black texture at alpha 0.4, drawn over the frozen world while
		// paused.
		batch.createColorTexture("pause_skin", displayWidth, displayHeight, 0.0f, 0.0f, 0.0f, 0.4f);
		pauseSkin = batch.getTexture("pause_skin");

		GameContext coinTexture = batch.getTexture("coin_icon.png");
		int coinTexWidth = coinTexture.width;
		float coinTexHeight = coinTexture.height * scaleUI;
		// coinTexWidth / 2 is integer division, so an odd width rounds down before scaling; with
		// scaleUI 1 and a 40 px texture the icon starts at x 343.
		float coinIconX = (363 - coinTexWidth / 2) * scaleUI;

		coinIcon = new IconImage(coinTexture, coinIconX, 20.0f);
		coinIcon.setScale(scaleUI);
		// The sample text is measured only for its height, which both the score and the time lines
		// use to centre themselves against their icons.
		layout.setText(font, "20 / 50");
		// Text starts 10 px right of the scaled icon: with the 40 px icon at 343 and scale 1 that
		// gives x 393, vertically centred on an icon placed at y 20.
		scorePosition.set(coinIconX + (coinTexWidth * scaleUI + 10.0f), coinTexHeight / 2.0f - layout.height / 2.0f + 20.0f);


		GameContext timeTexture = batch.getTexture("time_icon.png");
		int timeWidth = timeTexture.width;
		float timeHeight = timeTexture.height * scaleUI;
		float timeIconX = (741 - timeWidth / 2) * scaleUI;
		timeIcon = new IconImage(timeTexture, timeIconX, 20.0f);
		timeIcon.setScale(scaleUI);
		timePosition.set(timeIconX + (timeWidth * scaleUI + 10.0f), timeHeight / 2.0f - layout.height / 2.0f + 20.0f);


		GameContext lifeTexture = batch.getTexture("life_icon.png");
		float lifeWidth = lifeTexture.width * scaleUI;
		lifeIcon = new IconImage(lifeTexture, displayWidth - lifeWidth - 60.0f, 20.0f);
		lifeIcon.setScale(scaleUI);


		float rowY = displayHeight * 0.65f;
		float centerX = displayWidth / 2;


		GameContext pauseTex = batch.getTexture("pause_text.png");
		float pauseTexW = pauseTex.width * scaleUI;
		float pauseTexH = pauseTex.height * scaleUI;
		pauseText = new IconImage(pauseTex, centerX - pauseTexW / 2.0f, displayHeight * 0.45f - pauseTexH / 2.0f);
		pauseText.setScale(scaleUI);

		addIconButton("pause.png", 20.0f, 20.0f, scaleUI);

		GameContext soundOnTex = batch.getTexture("sound_on.png");
		float soundW = Math.round(soundOnTex.width * scaleUI);
		float soundH = Math.round(soundOnTex.height * scaleUI);
		float spacing = 30.0f * scaleX;


		// The sound button sits one full button width plus spacing left of the centred play
		// button; the home button mirrors it on the right.
		SpriteButton soundButton = new SpriteButton(
			centerX - soundW / 2.0f - soundW - spacing,
			rowY - soundH / 2.0f,
			soundW, soundH,
			soundOnTex.id,
			batch.getTextureId("sound_off.png")
		);
		soundButton.setScale(scaleUI);
		buttons.add(soundButton);


		GameContext playTex = batch.getTexture("play.png");
		float playW = Math.round(playTex.width * scaleUI);
		float playH = Math.round(playTex.height * scaleUI);
		SpriteButton playButton = new SpriteButton(
			centerX - playW / 2.0f,
			rowY - playH / 2.0f,
			playW, playH, playTex.id
		);
		playButton.setScale(scaleUI);
		buttons.add(playButton);


		GameContext homeTex = batch.getTexture("home.png");
		float homeW = Math.round(homeTex.width * scaleUI);
		float homeH = Math.round(homeTex.height * scaleUI);

		SpriteButton homeButton = new SpriteButton(
			centerX - homeW / 2.0f + homeW + spacing,
			rowY - homeH / 2.0f,
			homeW, homeH, homeTex.id
		);
		homeButton.setScale(scaleUI);
		buttons.add(homeButton);


		world = new GameWorld(desktopGame, 1136, 640);
		sound = SoundManager.getInstance();
		clickSoundId = sound.load("menu_click.mp3");
	}

	/**
	 * Maps a position given in the 1136x640 base layout onto the display, e.g. x 20 on a 2272 px
	 * wide display becomes 40. It appends the button, so call order decides its index in buttons.
	 */
	private void addIconButton(String textureName, float baseX, float baseY, float scaleFactor) {
		GameContext tex = batch.getTexture(textureName);
		float targetX = baseX / 1136.0f * game.getWidth();
		float targetY = baseY / 640.0f * game.getHeight();
		SpriteButton btn = new SpriteButton(targetX, targetY, tex.width * scaleFactor, tex.height * scaleFactor, tex.id);
		btn.setScale(scaleFactor);
		buttons.add(btn);
	}


	/**
	 * Button 0 is checked before the paused branch, so a pause triggered in this call lets the
	 * home, sound and play checks run in the same call; those three are read only while paused.
	 */
	private void handleButtons() {
		if(buttons.get(0).isPressed()) {
			togglePause();
		}

		if(paused) {
			if(buttons.get(3).isPressed()) {
				sound.playSound(clickSoundId);
				game.showScreen(2);
			}
			if(buttons.get(1).isPressed()) {
				// play the click with sound switched on, restore the setting, then toggle it
				boolean wasOn = sound.isEnabled();
				sound.setEnabled(true);
				sound.playSound(clickSoundId);
				sound.setEnabled(wasOn);
				SoundManager.getInstance().toggleEnabled();
			}
			if(buttons.get(2).isPressed()) {
				sound.playSound(clickSoundId);
				togglePause();
			}
		}
	}

	/**
	 * Plays the click first, then flips paused and either pauses or resumes both the world and
	 * every sound, keeping them in step with the flag.
	 */
	private void togglePause() {
		sound.playSound(clickSoundId);
		paused = !paused;
		if(!paused) {
			world.resume();
			SoundManager.getInstance().resumeAll();
		} else {
			world.pause();
			SoundManager.getInstance().pauseAll();
		}
	}

	@Override
	public void resize(int width, int height) {
	}


	@Override
	public void hide() {
		// The world is released here, and the next show() loads a level into it again.
		world.dispose();
	}

	@Override
	public void resume() {
		SoundManager.getInstance().resumeAll();
		// An application-level resume leaves a player-chosen pause in place.
		if(!paused) {
			world.resume();
		}
	}


	@Override
	public void show() {
		game.getInput().register(this);
		// Each show starts unpaused, whatever state the screen was left in.
		paused = false;
		sound.resumeAll();

		world.loadLevel(LevelLoader.currentLevel, 1136, 640);
		world.resume();

	}


	@Override
	public void render(float delta) {
		// Presses are handled before the update, so a pause takes effect in this frame and the
		// world is not stepped.
		handleButtons();

		if(!paused) {
			updateScope.begin();
			world.update(delta);
			updateScope.end();

			renderScope.begin();
			world.render();
			renderScope.end();

			// The batch opened here stays open through drawHud and is ended after it; both
			// branches must leave it open.
			batch.useScreenView();
			batch.begin();
			buttons.get(0).draw(batch);
		} else {
			// While paused the world is drawn but not updated, so it appears frozen under the
			// overlay.
			renderScope.begin();
			world.render();
			renderScope.end();

			batch.useScreenView();
			batch.begin();
			batch.draw(pauseSkin.id, 0.0f, 0.0f);

			pauseText.draw(batch);
			if(!SoundManager.getInstance().isEnabled()) {
				buttons.get(1).draw(batch);
			} else {
				buttons.get(1).drawAlternate(batch);
			}
			buttons.get(2).draw(batch);
			buttons.get(3).draw(batch);
		}

		drawHud();
		batch.end();
	}


	@Override
	public boolean onBackPressed() {
		// The back key both pauses and unpauses, through the same path as the pause button.
		togglePause();
		return true;
	}


	@Override
	public void pause() {
		// Leaves paused untouched, so resume() can tell a player pause from an application pause.
		SoundManager.getInstance().pauseAll();
		world.pause();
	}

	@Override
	public void dispose() {
		SoundManager.getInstance().pauseAll();
		game.getInput().unregister(this);
		world.saveProgress();
	}


	/**
	 * Draws coins and time beside fixed icons, then lays out the lives text from the right edge.
	 * With a 1136 px display, scale 1, a 40 px icon and a 30 px wide "X 3", textX is 1046: the
	 * icon moves there and the text goes to x 1096, y 28. Must be called inside an open batch.
	 */
	public void drawHud() {
		font.setColor(1.0f, 1.0f, 1.0f, 1.0f);


		coinIcon.draw(batch);
		font.draw(batch.getBatch(), world.getCoinsText(), scorePosition.x, scorePosition.y);


		timeIcon.draw(batch);
		font.draw(batch.getBatch(), world.getTimeText(), timePosition.x, timePosition.y);


		textBuilder.delete(0, textBuilder.length);
		textBuilder.append("X ").append(game.getLives());
		String livesText = textBuilder.toString();

		int lifeIconWidth = (int)(lifeIcon.getWidth() * game.getScale());
		int padding = 10;
		layout.setText(font, livesText);
		// the life icon sits left of the lives text, both right-aligned
		int textX = Math.round(game.getWidth() - lifeIconWidth - layout.width - 20.0f);
		int textY = 18;

		// The icon's x from the constructor is replaced here every frame.
		lifeIcon.setX(textX);
		lifeIcon.draw(batch);
		font.draw(batch.getBatch(), livesText, textX + lifeIconWidth + padding, textY + lifeIconWidth / 4);
	}
}
