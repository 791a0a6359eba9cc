/*
 * Draws the out-of-lives notice with the regeneration text and provides hit tests for its cancel
 * button and a get-lives area. The level select screen renders it in state 3 and routes taps
 * through isButtonHit. Positions are fractions of the screen size and sizes follow the game scale,
 * so the layout keeps its proportions on any resolution.
 */
package game.screen;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import math.Vector2;

import game.core.GameHost;
import render.FontManager;
import render.GameContext;
import render.SpriteBatch;
import game.ui.HitBox;
import game.ui.SpriteButton;

public class NoLivesOverlay {
    private final HitBox buyButton;
    private final SpriteButton cancelButton;
    private final SpriteBatch renderer;
    private final BitmapFont font;
    private final GameContext overlayTexture;
    private final GameHost game;
    private final Vector2 textPosition = new Vector2();

    public NoLivesOverlay(GameHost game) {
        this.game = game;
        renderer = SpriteBatch.getInstance();
        final FontManager fontFactory = FontManager.getInstance();
        font = fontFactory.getFont("arial", 8, 24, game.getScaleX(), 16, 80);
        overlayTexture = renderer.getTexture("no_lives_overlay.png");
        final float scale = game.getScale();
        int width = game.getWidth();
        int height = game.getHeight();

        final GameContext cancelButtonTexture = renderer.getTexture("cancel_button.png");
        final float xPos = 0.7693662f * width;
        final float yPos = 0.2359375f * height;
        final float buttonWidth = cancelButtonTexture.width * scale;
        final float buttonHeight = cancelButtonTexture.height * scale;
        cancelButton = new SpriteButton(xPos, yPos, buttonWidth, buttonHeight, cancelButtonTexture.id);
        cancelButton.setScale(scale);

        // The get-lives area is an invisible box over the artwork, 188×47 reference pixels times
        // the scale.
        final float hitBoxWidth = 188 * scale;
        final float hitBoxHeight = 47 * scale;
        buyButton = new HitBox(width * 0.41725352f, height * 0.6390625f, hitBoxWidth, hitBoxHeight);
        textPosition.set(width * 0.5184859f, height * 0.4390625f);
    }

    // 0: cancel button, 1: get lives button.
    public boolean isButtonHit(int which, float x, float y) {
        // The SpriteButton is handled through the HitBox type, so both targets share one contains
        // check; unknown indices return false before reaching it.
        HitBox hitBox;
        switch (which) {
            default: return false;
            case 0: hitBox = cancelButton; break;
            case 1: {
                hitBox = buyButton;
            } break;
        }

        return hitBox.contains(x, y);
    }

    public void render(float delta) {
        renderer.begin();
        renderer.draw(overlayTexture.id, 0, 0);
        cancelButton.draw(renderer);

        // The regeneration text is fetched every frame, so the countdown stays current.
        font.draw(renderer.getBatch(), game.getRegenText(), textPosition.x, textPosition.y);

        renderer.end();
    }
}
