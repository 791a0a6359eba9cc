package game.screen;

import audio.SoundManager;
import core.GameApp;
import o.r_2;
import render.GameContext;
import render.Renderer;
import ui.Stopwatch;

public class GameCompleteScreen implements BackKeyListener, r_2 {


	private final GameApp game;
	private final Renderer batch;
	private final GameContext completeTexture;
	private final int clickSoundId;

	private final Stopwatch timer = new Stopwatch();

	public GameCompleteScreen(GameApp desktopGame) {
		game = desktopGame;
		batch = Renderer.getInstance();
	
		completeTexture = batch.getTexture("game_complete.png");
		clickSoundId = SoundManager.getInstance().load("menu_click.mp3");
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
	}

	/**
	 * Registers for the back key and restarts the timer on every show, so the 2.5 s touch delay
	 * counts from this showing.
	 */
	@Override
	public void e() {
		game.getBackKeyDispatcher().register(this);
		SoundManager.getInstance().resumeAll();
		batch.reset();
		timer.restart();
	}


	@Override
	public void h(float v) {
		batch.clear();

		batch.updateProjection();
		batch.begin();
		batch.draw(completeTexture.textureId, 0.0f, 0.0f);
		batch.end();

		// leave on touch once the screen has been shown long enough
		if((o.i_2.d.f() && timer.getElapsed() > 2.5f)) {
			SoundManager.getInstance().play(clickSoundId);
			game.showScreen(2);
		}
	}


	/**
	 * Pausing the timer keeps time spent in the background from counting toward the delay.
	 */
	@Override
	public void g() {
		SoundManager.getInstance().pauseAll();
		timer.pause();
	}

	/**
	 * Undoes the back-key registration made in e().
	 */
	@Override
	public void p() {
		SoundManager.getInstance().pauseAll();
		game.getBackKeyDispatcher().unregister(this);
		timer.stop();
	}


	@Override
	public boolean onBackPressed() {
		game.showScreen(2);
		return true;
	}
}
