/*
 * Shows a panel offering four life packs, each tied to a fixed product SKU, and passes taps on
 * them to the purchaser. The constructor lays out the cancel button, four buy buttons, outline
 * icons and label positions by scaling coordinates from a 1136×640 reference layout to the screen,
 * then asks the purchaser for product labels. Until each of the four products yields a label,
 * render shows the plain buy buttons and handleTouch ignores taps. Once labelsReady is set, render
 * draws outlines with price labels instead and taps start purchases. The owning screen calls
 * refresh when it is shown, so labels that were missing earlier can be fetched again.
 */
package game.screen;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import math.Vector2;
import com.badlogic.gdx.utils.Array;

import audio.SoundManager;
import game.billing.Product;
import game.billing.Purchaser;
import game.core.GameHost;
import render.FontManager;
import render.GameContext;
import render.SpriteBatch;
import game.ui.SpriteButton;

public class BuyLivesOverlay {
    private final SpriteButton cancelButton;
    private final GameContext overlayTexture;
    private final BitmapFont font;
    private final SpriteBatch renderer;
    private final Purchaser purchaser;
    private final Array<SpriteButton> buyButtons = new Array<>();
    private final Array<Vector2> labelPositions = new Array<>();
    private final Array<String> labels = new Array<>();
    /**
     * Becomes true only once refreshLabels has collected a label for each buy button; it gates
     * both buying in handleTouch and the label layout in render.
     */
    private boolean labelsReady = false;
    private final SoundManager audio;
    private final int clickSound;
    private final GameHost game;
    /**
     * Fixed at construction to the number of buy buttons, which is four; refreshLabels compares
     * the label count against it.
     */
    private final int buttonCount;
    private final int outlineTexture;
    private final Array<Vector2> iconPositions = new Array<>();

    public BuyLivesOverlay(GameHost game) {
        this.game = game;
        purchaser = game.getPurchaser();
        renderer = SpriteBatch.getInstance();
        final FontManager fontFactory = FontManager.getInstance();
        font = fontFactory.getFont("arial", 8, 24, game.getScaleX(), 16, 80);

        // Load the overlay.
        overlayTexture = renderer.getTexture("buy_lives_overlay.png");

        // Cancel button.
        float scale = game.getScale();
        final GameContext cancelButtonTexture = renderer.getTexture("cancel_button.png");
        int buttonWidth = Math.round(cancelButtonTexture.width * scale);
        int buttonHeight = Math.round(cancelButtonTexture.height * scale);
        // Fractions of the screen size put the cancel button at the same relative spot on any
        // resolution.
        float xPos = 0.7570422f * game.getWidth();
        float yPos = 0.153125f * game.getHeight();
        cancelButton = new SpriteButton(xPos, yPos, buttonWidth, buttonHeight, cancelButtonTexture.id);
        cancelButton.setScale(scale);

        // Positions for the purchase labels.
        int width = game.getWidth();
        int height = game.getHeight();
        // These are reference coordinates on a 1136×640 layout; on a 2272-wide screen the x of 698
        // becomes 1396.
        addLabelPosition(698, 238, width, height);
        addLabelPosition(698, 314, width, height);
        addLabelPosition(698, 390, width, height);
        addLabelPosition(698, 466, width, height);

        // Label icons.
        outlineTexture = renderer.getTextureId("buy_outline.png");

        float iconStartX = 0.58450705f * width;
        float iconStartY = 222;
        // Four icons are stacked 76 reference pixels apart at y = 222, 298, 374 and 450, each
        // scaled by height / 640.
        for (int i = 0; i < 4; i++) {
            iconPositions.add(new Vector2(iconStartX, iconStartY / 640f * height));
            iconStartY += 76;
        }

        // Buy buttons.
        addBuyButton("buy_0_79.png", 664, 226, scale);
        addBuyButton("buy_1_49.png", 664, 301, scale);
        addBuyButton("buy_2_29.png", 664, 377, scale);
        addBuyButton("buy_3_99.png", 664, 453, scale);

        // Click sound.
        audio = SoundManager.getInstance();
        clickSound = audio.load("menu_click.mp3");

        // load the purchase labels and prices if we have a purchaser object.
        buttonCount = buyButtons.size;
        refreshLabels();
    }

    private void addLabelPosition(float x, float y, int width, int height) {
        labelPositions.add(new Vector2(x / 1136f * width, y / 640f * height));
    }

    /**
     * The label is added only when the purchaser returns a product other than NONE for the SKU; a
     * missing product leaves labels shorter than buttonCount, which keeps labelsReady false.
     */
    private void addPriceLabel(String sku) {
        if (purchaser == null) {
            return;
        }
        Product product = purchaser.getProduct(sku);

        if (!product.equals(Product.NONE)) {
            labels.add(product.getLabel());
        }
    }

    private void addBuyButton(String textureName, float xPos, float yPos, float scale) {
        final GameContext buyTexture = renderer.getTexture(textureName);
        // x is scaled by width / 1136 and y by height / 640, while the button size follows the
        // uniform game scale.
        SpriteButton button = new SpriteButton(xPos / 1136f * game.getWidth(),
                yPos / 640f * game.getHeight(),
                buyTexture.width * scale, buyTexture.height * scale, buyTexture.id);
        button.setScale(scale);
        buyButtons.add(button);
    }

    /**
     * The list is rebuilt from scratch in the same order as the buy buttons, so label i belongs to
     * button i; a partial list from an earlier attempt is cleared first.
     */
    private void refreshLabels() {
        if (purchaser == null) {
            return;
        }
        if (labelsReady) {
            return;
        }

        // Nothing to do when there is already a label for every button.
        if (buttonCount == labels.size) {
            return;
        }

        labels.clear();
        addPriceLabel("lives_5");
        addPriceLabel("lives_25");
        addPriceLabel("lives_60");
        addPriceLabel("lives_100");
        labelsReady = buttonCount == labels.size;
    }

    /**
     * Only index 0, the cancel button, is recognised; any other index returns false.
     */
    public boolean isCancelTouched(int which, float x, float y) {
        if (which == 0) {
            return cancelButton.contains(x, y);
        }
        return false;
    }

    public void handleTouch(float x, float y) {
        if (purchaser == null) {
            return;
        }

        // Labels not ready.
        if (!labelsReady) {
            return;
        }

        // The button order matches the SKU order in refreshLabels; only the first button hit plays
        // the click and starts a purchase.
        if (buyButtons.get(0).contains(x, y)) {
            audio.playSound(clickSound);
            purchaser.purchase("lives_5");
        } else if (buyButtons.get(1).contains(x, y)) {
            audio.playSound(clickSound);
            purchaser.purchase("lives_25");
        } else if (buyButtons.get(2).contains(x, y)) {
            audio.playSound(clickSound);
            purchaser.purchase("lives_60");
        } else if (buyButtons.get(3).contains(x, y)) {
            audio.playSound(clickSound);
            purchaser.purchase("lives_100");
        }
    }

    public void render(float delta) {
        renderer.begin();
        renderer.draw(overlayTexture.id, 0, 0);

        // Without labels the plain buy buttons are drawn; with labels the outline icons and text
        // replace them, matched by index.
        if (!labelsReady) {
            for (int i = 0; i < buyButtons.size; i++) {
                buyButtons.get(i).draw(renderer);
            }
        } else {
            Batch batch = renderer.getBatch();
            final float scale = game.getScale();
            // Origin and scale are set once before the loop because every icon reuses the same
            // outline texture.
            renderer.setOrigin(outlineTexture, 0.5f, 0.5f);
            renderer.setScale(outlineTexture, scale);

            for (int i = 0; i < labelPositions.size; i++) {
                renderer.draw(outlineTexture, iconPositions.get(i));
                font.draw(batch, labels.get(i), labelPositions.get(i).x, labelPositions.get(i).y);
            }
        }

        cancelButton.draw(renderer);

        renderer.end();
    }

    /**
     * Public entry for retrying the product lookup; the level select screen calls it from show.
     */
    public void refresh() {
        refreshLabels();
    }
}
