/*
 * Single input processor for the game. Touch events go first to the optional TouchListener, whose
 * result is not used, then to every added listener through an InputMultiplexer, whose answer is
 * returned. Back and Escape go only to the most recently registered BackKeyListener when one
 * exists; other keys, and Back with no listener registered, go to the multiplexer. Events not
 * overridden here, such as keyUp, reach no listener.
 */
package game.core;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Array;

import game.screen.BackKeyListener;

/**
 * The game's input processor: touches go to the player's TouchListener and to the gesture
 * listeners; Back (Escape on a desktop) goes to the newest BackKeyListener.
 */
public class GameInput extends InputAdapter {
    private final InputMultiplexer listeners = new InputMultiplexer();
    /**
     * Used as a stack: peek() gives the last one registered, and unregister removes by identity
     * wherever it sits.
     */
    private final Array<BackKeyListener> screens = new Array<>();
    private TouchListener touchListener = null;

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void addListener(InputProcessor listener) {
        listeners.addProcessor(listener);
    }

    public void removeListener(InputProcessor listener) {
        listeners.removeProcessor(listener);
    }

    public void register(BackKeyListener screen) {
        screens.add(screen);
    }

    public void unregister(BackKeyListener screen) {
        screens.removeValue(screen, true);
    }

    @Override
    public boolean keyDown(int keycode) {
        if ((keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) && screens.size > 0) {
            // Its answer is returned and the multiplexer never sees the key, even when the
            // listener returns false.
            return screens.peek().onBackPressed();
        }
        return listeners.keyDown(keycode);
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        if (touchListener != null) {
            touchListener.touchDown(x, y, pointer, button);
        }
        return listeners.touchDown(x, y, pointer, button);
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        if (touchListener != null) {
            touchListener.touchUp(x, y, pointer, button);
        }
        return listeners.touchUp(x, y, pointer, button);
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        if (touchListener != null) {
            touchListener.touchDragged(x, y, pointer);
        }
        return listeners.touchDragged(x, y, pointer);
    }
}
