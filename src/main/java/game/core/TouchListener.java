/*
 * Callbacks GameInput invokes before its other listeners for each touch; they return nothing, so
 * they cannot consume an event.
 */
package game.core;

/** Receives the game's touches in screen pixels. */
public interface TouchListener {

    void touchDown(int x, int y, int pointer, int button);

    void touchUp(int x, int y, int pointer, int button);

    void touchDragged(int x, int y, int pointer);
}
