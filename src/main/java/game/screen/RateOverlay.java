/*
 * Draws the rating prompt and hit-tests its close button and an invisible rate area. A stopwatch
 * started at construction decides when the level select screen may show it: the screen checks
 * isTimeExpired while idle, and calls restartTimer when the prompt is closed or the shop is
 * opened.
 */
package game.screen;

import game.core.GameHost;
import render.GameContext;
import render.SpriteBatch;
import game.ui.HitBox;
import game.ui.SpriteButton;
import util.Stopwatch;

public class RateOverlay {
    private final SpriteButton cancelButton;
    private final HitBox rateButton;
    private final Stopwatch timer = new Stopwatch();
    private final SpriteBatch renderer;
    private final GameContext overlayTexture;

    public RateOverlay(GameHost game) {
        renderer = SpriteBatch.getInstance();
        overlayTexture = renderer.getTexture("rate_overlay.png");
        final float scale = game.getScale();
        final int width = game.getWidth();
        final int height = game.getHeight();

        final GameContext cancelButtonTexture = renderer.getTexture("cancel_button.png");
        float xPos = 0.77112675f * width;
        float yPos = 0.2171875f * height;
        float buttonWidth = cancelButtonTexture.width * scale;
        float buttonHeight = cancelButtonTexture.height * scale;
        cancelButton = new SpriteButton(xPos, yPos, buttonWidth, buttonHeight, cancelButtonTexture.id);
        cancelButton.setScale(scale);

        // The rate area is 170×46 reference pixels, rounded to whole pixels after scaling.
        final float hitBoxWidth = Math.round(170 * scale);
        final float hitBoxHeight = Math.round(46 * scale);
        rateButton = new HitBox(width * 0.42517605f, height * 0.5890625f, hitBoxWidth, hitBoxHeight);

        timer.reset();
    }

    public boolean isTimeExpired() {
        // 1200 is measured in the units that Stopwatch.getTime() returns.
        return timer.getTime() > 1200;
    }

    // 0: close button, 1: rate button.
    public boolean isButtonHit(int which, float x, float y) {
        HitBox hitBox;
        switch (which) {
            // Indices other than 0 and 1 return false.
            default: return false;
            case 0: hitBox = cancelButton; break;
            case 1: {
               hitBox = rateButton;
            } break;
        }

        return hitBox.contains(x, y);
    }

    public void render(float delta) {
        renderer.begin();
        renderer.draw(overlayTexture.id, 0, 0);
        cancelButton.draw(renderer);
        renderer.end();
    }

    public void restartTimer() {
        timer.reset();
    }
}
