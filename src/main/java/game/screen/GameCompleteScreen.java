/*
 * Shows one full-screen image and waits for a touch. Once the screen's stopwatch passes 2.5
 * seconds, a touch plays the click sound and asks the host for screen 2; the back key does the
 * same at once. show() registers the screen for back-key input and restarts the stopwatch. pause()
 * and resume() stop and restart the stopwatch, so time spent in the background does not count
 * toward the wait.
 */
package game.screen;

import com.badlogic.gdx.Gdx;
import audio.SoundManager;
import game.core.GameHost;
import com.badlogic.gdx.Screen;
import render.GameContext;
import render.SpriteBatch;
import util.Stopwatch;

public class GameCompleteScreen implements BackKeyListener, Screen {


	private final GameHost game;
	private final SpriteBatch batch;
	private final GameContext completeTexture;
	private final int clickSoundId;

	/**
	 * Measures how long the screen has been visible; render compares it with the 2.5 second
	 * threshold before accepting a touch.
	 */
	private final Stopwatch timer = new Stopwatch();

	public GameCompleteScreen(GameHost desktopGame) {
		game = desktopGame;
		batch = SpriteBatch.getInstance();
	
		completeTexture = batch.getTexture("game_complete.png");
		clickSoundId = SoundManager.getInstance().load("menu_click.mp3");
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
	}

	@Override
	public void show() {
		game.getInput().register(this);
		SoundManager.getInstance().resumeAll();
		batch.reset();
		timer.reset();
	}


	@Override
	public void render(float delta) {
		batch.clear();

		batch.useScreenView();
		batch.begin();
		batch.draw(completeTexture.id, 0.0f, 0.0f);
		batch.end();

		// leave on touch once the screen has been shown long enough
		if((Gdx.input.justTouched() && timer.getTime() > 2.5f)) {
			SoundManager.getInstance().playSound(clickSoundId);
			game.showScreen(2);
		}
	}


	@Override
	public void pause() {
		SoundManager.getInstance().pauseAll();
		timer.stop();
	}

	/**
	 * Undoes the back-key registration made in show().
	 */
	@Override
	public void dispose() {
		SoundManager.getInstance().pauseAll();
		game.getInput().unregister(this);
		timer.stop();
	}


	@Override
	public boolean onBackPressed() {
		game.showScreen(2);
		return true;
	}
}
