// Scripted input for tests: taps, keys and touches for one frame, routed to the input processor too.
package testsupport;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.utils.IntSet;

/**
 * Screens poll state through the overrides below, while events go straight to the processor; only
 * pointer 0 and button 0 ever report a touch.
 */
public class FakeInput extends MockInput {
    /**
     * Set by the game through setInputProcessor; while it is null, input is visible only by
     * polling.
     */
    private InputProcessor processor;
    private final IntSet pressed = new IntSet();
    /**
     * Keys given to key() since the last endFrame; cleared every frame, unlike pressed.
     */
    private final IntSet justPressed = new IntSet();
    /**
     * tapped marks a touch that endFrame must also release, so a tap stays down for exactly one
     * frame.
     */
    private boolean touched, justTouched, tapped;
    private int x, y;

    /** Next frame: a touch at x,y just started; touchDown and touchUp go to the processor now. */
    public void tap(int x, int y) {
        this.x = x;
        this.y = y;
        touched = true;
        justTouched = true;
        tapped = true;
        // Events reach the processor before the frame renders, so event-driven code sees the tap
        // first and polling code sees it during that frame.
        if (processor != null) {
            processor.touchDown(x, y, 0, 0);
            processor.touchUp(x, y, 0, 0);
        }
    }

    /** isKeyJustPressed(keycode) for one frame; keyDown and keyUp go to the processor now. */
    public void key(int keycode) {
        justPressed.add(keycode);
        if (processor != null) {
            processor.keyDown(keycode);
            processor.keyUp(keycode);
        }
    }

    /** Holds or releases a key for isKeyPressed. */
    public void hold(int keycode, boolean down) {
        if (down) {
            pressed.add(keycode);
        } else {
            pressed.remove(keycode);
        }
    }

    /** Presses or releases the touch at x,y, telling the processor. */
    public void touch(int x, int y, boolean down) {
        this.x = x;
        this.y = y;
        // justTouched is set only on a change to down; pressing a touch that is already held does
        // not set it again.
        justTouched = down && !touched;
        touched = down;
        if (processor != null) {
            if (down) {
                processor.touchDown(x, y, 0, 0);
            } else {
                processor.touchUp(x, y, 0, 0);
            }
        }
    }

    /** Clears the one-frame flags; a tap also ends its touch. */
    public void endFrame() {
        justPressed.clear();
        justTouched = false;
        // A touch started by touch() stays down across frames until touch(x, y, false) releases
        // it.
        if (tapped) {
            touched = false;
            tapped = false;
        }
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getX(int pointer) {
        // Any other pointer reads 0, as if untouched.
        return pointer == 0 ? x : 0;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getY(int pointer) {
        return pointer == 0 ? y : 0;
    }

    @Override
    public boolean isTouched() {
        return touched;
    }

    @Override
    public boolean isTouched(int pointer) {
        return pointer == 0 && touched;
    }

    @Override
    public boolean justTouched() {
        return justTouched;
    }

    @Override
    public boolean isButtonPressed(int button) {
        return button == 0 && touched;
    }

    @Override
    public boolean isButtonJustPressed(int button) {
        return button == 0 && justTouched;
    }

    @Override
    public boolean isKeyPressed(int keycode) {
        // ANY_KEY is true while at least one key is held.
        return keycode == Keys.ANY_KEY ? pressed.size > 0 : pressed.contains(keycode);
    }

    @Override
    public boolean isKeyJustPressed(int keycode) {
        return keycode == Keys.ANY_KEY ? justPressed.size > 0 : justPressed.contains(keycode);
    }

    @Override
    public long getCurrentEventTime() {
        // Wall-clock nanoseconds at the moment of the call; no event time is stored.
        return System.nanoTime();
    }

    @Override
    public void setInputProcessor(InputProcessor processor) {
        this.processor = processor;
    }

    @Override
    public InputProcessor getInputProcessor() {
        return processor;
    }
}
