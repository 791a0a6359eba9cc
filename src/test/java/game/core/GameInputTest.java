/*
 * Checks how GameInput routes events. Touches go to the single touch listener and to every added
 * InputProcessor. Back and Escape go only to the most recently registered BackKeyListener. Other
 * keys go to the added processors. The instance fields give each test its own GameInput.
 */
package game.core;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoMoreInteractions;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import org.junit.jupiter.api.Test;

import game.screen.BackKeyListener;

class GameInputTest {
    private final GameInput input = new GameInput();
    private final InputProcessor gestures = mock(InputProcessor.class);

    @Test
    void touchesReachThePlayerAndTheGestureListenersUntilRemoved() {
        final TouchListener player = mock(TouchListener.class);
        input.setTouchListener(player);
        input.addListener(gestures);

        input.touchDown(10, 20, 0, 0);
        input.touchDragged(30, 20, 0);
        input.touchUp(40, 20, 0, 0);
        verify(player).touchDown(10, 20, 0, 0);
        verify(player).touchDragged(30, 20, 0);
        verify(player).touchUp(40, 20, 0, 0);
        verify(gestures).touchDown(10, 20, 0, 0);
        verify(gestures).touchDragged(30, 20, 0);
        verify(gestures).touchUp(40, 20, 0, 0);

        // After the processor is removed, only the touch listener still receives touches.
        input.removeListener(gestures);
        input.touchDown(1, 2, 0, 0);
        verify(player).touchDown(1, 2, 0, 0);
        verifyNoMoreInteractions(gestures);
    }

    @Test
    void backAndEscapeGoToTheNewestBackKeyListenerOnly() {
        final BackKeyListener map = mock(BackKeyListener.class);
        final BackKeyListener play = mock(BackKeyListener.class);
        when(play.onBackPressed()).thenReturn(true);
        input.addListener(gestures);
        input.register(map);
        input.register(play);

        // keyDown returns true here because the newest listener, play, reports that it handled
        // Back.
        assertTrue(input.keyDown(Keys.BACK));
        verify(play).onBackPressed();
        verify(map, never()).onBackPressed();

        // With play unregistered, map becomes the newest listener and receives Escape just as it
        // would Back.
        input.unregister(play);
        input.keyDown(Keys.ESCAPE);
        verify(map).onBackPressed();
        verify(play, times(1)).onBackPressed();
        // Back and Escape never reach the added processors.
        verify(gestures, never()).keyDown(anyInt());

        // Other keys go to the listeners, not to the back key listeners.
        input.keyDown(Keys.LEFT);
        verify(gestures).keyDown(Keys.LEFT);
        verify(map, times(1)).onBackPressed();
    }
}
