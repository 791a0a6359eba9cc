/*
 * Runs a two-step drag tutorial in which prompt sprites and labels are chained: finishing or
 * fading one element adds its successors to a shared ElementGroup. The inner element classes read
 * the outer touchPoint, targetPoint, threshold and elements directly. setShown resets every
 * element and puts the first stage, the right print and its label, into the group. After that,
 * each setTargetPoint call runs one group update, measured against the point stored by
 * setTouchPoint.
 */
package app.game;

import com.badlogic.gdx.utils.Array;

import math.Vector2;

import game.core.GameHost;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import ui.ElementGroup;
import ui.Renderable;

import render.FontManager;
import render.GameContext;
import render.SpriteBatch;

public class TutorialOverlay {

  private final Vector2 touchPoint = new Vector2();
  private final Vector2 targetPoint = new Vector2();
  private boolean shown = false;
  private float threshold = 350f;
  private final GameHost game;
  private final FontManager fontManager;
  private final BitmapFont font;
  private final ElementGroup elements = new ElementGroup();

  // print sprites
  private final SlidingSprite leftPrint;
  private final SlidingSprite rightPrint;
  // hold hints
  private final FadingText holdLeftText;
  private final FadingText holdRightText;
  // confirmation texts
  private final FadingText youGotItText;
  private final FadingText goodJobText;

  public TutorialOverlay(GameHost game, SpriteBatch batch) {
    this.game = game;
    this.fontManager = FontManager.getInstance();
    this.font =
        fontManager.getFont("futura", 8, 32, game.getScaleX(), 16f, 5 * 16f);
    int w = game.getWidth();
    int h = game.getHeight();
    // Prints sit at 20% and 80% of the screen width and 60% of its height; hold labels go at 43.5%
    // of the height and confirmations at mid-screen.
    float printY = h * 0.6f;
    // dual prints
    leftPrint = createPrintSprite(batch, "move_print.png", w * 0.2f, printY);
    rightPrint = createPrintSprite(batch, "move_print.png", w * 0.8f, printY);
    GlyphLayout layout = new GlyphLayout();
    float bottomY = h * 0.435f;
    // dual text
    holdLeftText = createLabel(layout, "HOLD  TO  GO  LEFT", w * 0.2f, bottomY);
    holdRightText = createLabel(layout, "HOLD  TO  GO  RIGHT", w * 0.8f, bottomY);
    // center text
    youGotItText = createLabel(layout, "YOU  GOT  IT",  w * 0.5f, h * 0.5f);
    goodJobText = createLabel(layout, "GOOD  JOB", w * 0.5f, h * 0.5f);
    // Once the right print has faded out, the group receives goodJobText, leftPrint and
    // holdLeftText; once the left print fades out, it receives youGotItText.
    leftPrint.addNext(youGotItText);
    rightPrint.addNext(goodJobText);
    rightPrint.addNext(leftPrint);
    rightPrint.addNext(holdLeftText);
    // Each hold label starts fading as soon as its print is marked done.
    holdLeftText.addPrevious(leftPrint);
    holdRightText.addPrevious(rightPrint);
    youGotItText.setFadeSpeed(0.02f);
    goodJobText.setFadeSpeed(0.02f);
    elements.add(rightPrint);
    elements.add(holdRightText);

  }

  private final FadingText createLabel(GlyphLayout layout, String text, float startX, float startY) {
    layout.setText(font, text);
    FadingText label = new FadingText(font, text);
    // drawing all this from the top left corner so adjust for text dimensions
    label.setPosition(startX - layout.width / 2f, startY - layout.height / 2f);
    return label;
  }

  /**
   * context.width / 2 is integer division, so the sprite is centred on (x, y) to within half a
   * unit.
   */
  private final SlidingSprite createPrintSprite(SpriteBatch batch, String name, float x, float y) {
    GameContext context = batch.getTexture(name);
    SlidingSprite sprite = new SlidingSprite(context);
    sprite.setPosition(x - context.width / 2, y - context.height / 2);
    return sprite;
  }

  public boolean isShown() {
    return shown;
  }

  public void render(SpriteBatch batch) {
    elements.draw(batch);
  }

  /**
   * Base for chain nodes: nextElements are added to the group when this element finishes fading,
   * and previousElements are what a FadingText watches to start its own fade.
   */
  private abstract class Element implements Renderable {
    protected final Vector2 position = new Vector2();
    protected final Array<Element> nextElements = new Array<>();
    protected final Array<Element> previousElements = new Array<>();

    protected boolean visible = true;
    protected boolean done = false;

    public void addPrevious(Element e) {
      previousElements.add(e);
    }

    public void addNext(Element e) {
      nextElements.add(e);
    }

    public boolean isDone() {
      return done;
    }

    public void setDone(boolean done) {
      this.done = done;
    }

    public void setPosition(float x, float y) {
      position.set(x, y);
    }
  }

  private class TextElement extends Element {

    protected final BitmapFont font;
    protected final String text;

    public TextElement(BitmapFont font, String text) {
      this.font = font;
      this.text = text;
    }

    public void reset() {
      visible = true;
      done = false;
    }
  }

  private class FadingText extends TextElement {

    protected float alpha = 1;
    protected float fadeSpeed = 0.08f;

    public FadingText(BitmapFont font, String text) {
      super(font, text);
    }

    @Override
    public void draw(SpriteBatch batch) {
      font.setColor(1, 1, 1, alpha);
      font.draw(batch.getBatch(), text, position.x, position.y);
    }

    @Override
    public void update() {
      // Until done, the text waits for any previous element to be done; after that it loses
      // fadeSpeed alpha each update, so the default 0.08 drops below 0 after 13 updates and 0.02
      // after about 50.
      if (!done) {
        for (Element e : previousElements) {
          if (e.isDone()) {
            done = true;
            break;
          }
        }
      } else {
        alpha -= fadeSpeed;
        if (alpha < 0) {
          // On fading out it adds its successors to the group and removes itself from it.
          for (Element e : nextElements) {
            elements.add(e);
          }
          visible = false;
          done = false;
          elements.remove(this);
        }
      }
    }
    @Override
    public void reset() {
      super.reset();
      alpha = 1;
    }

    public void setFadeSpeed(float speed) {
      this.fadeSpeed = speed;
    }
  }

  private class SpriteElement extends Element {

    protected int region = 0;
    protected float originX = 1;
    protected float originY = 1;
    protected float scaleX = 1;
    protected float scaleY = 1;
    protected float alpha = 1;
    protected float fadeSpeed = 0.08f;

    /**
     * The origin is the texture centre, so scaling and mirroring act about the middle of the
     * sprite.
     */
    public SpriteElement(GameContext texture) {
      region = texture.id;
      originX = texture.width / 2;
      originY = texture.height / 2;
    }

    @Override
    public void draw(SpriteBatch batch) {
      batch.setAlpha(region, alpha);
      batch.setOrigin(region, originX, originY);
      batch.setScale(region, scaleX, scaleY);
      batch.draw(region, position);
    }

    public void reset() {
      visible = true;
      alpha = 1;
    }

    public void setUniformScale(float scale) {
      this.scaleX = scale;
      this.scaleY = scale;
    }

    public void setScale(float sx, float sy) {
      this.scaleX = sx;
      this.scaleY = sy;
    }

  }

  private class SlidingSprite extends SpriteElement {

    public SlidingSprite(GameContext texture) {
      super(texture);
    }

    @Override
    public void update() {
      if (!done) {
        // Done once the horizontal gap between target and touch exceeds threshold. touchPoint.x
        // then moves by threshold, so touch x 100 and target x 500 give a gap of 400 that
        // completes this sprite and leaves a gap of 50.
        if (Math.abs(targetPoint.x - touchPoint.x) > threshold) {
          touchPoint.x += threshold;
          done = true;
        }
      } else {
        alpha -= fadeSpeed;
        if (alpha < 0) {
          for (Element e : nextElements) {
            elements.add(e);
          }
          visible = false;
          done = false;
          elements.remove(this);
        }
      }
    }

    @Override
    public void reset() {
      super.reset();
      // SpriteElement.reset leaves done untouched, so it is cleared here.
      done = false;
    }

  }

  public void setShown(boolean shown) {
    this.shown = shown;
    leftPrint.reset();
    holdLeftText.reset();
    rightPrint.reset();
    holdRightText.reset();
    youGotItText.reset();
    goodJobText.reset();
    // The confirmation texts are pre-marked done, so they start fading as soon as they are added
    // to the group.
    youGotItText.setDone(true);
    goodJobText.setDone(true);
    float scale = game.getScale();
    // x mirror left print
    leftPrint.setScale(-scale, scale);
    rightPrint.setUniformScale(scale);

    // Only the first stage goes into the group; the rest arrives through the chain.
    elements.add(rightPrint);
    elements.add(holdRightText);
  }

  public void setTouchPoint(float x, float y) {
    touchPoint.set(x, y);
  }

  public void setTargetPoint(Vector2 targetPoint) {
    // Each call runs exactly one group update, so the tutorial advances only as often as this is
    // called.
    this.targetPoint.set(targetPoint);
    elements.update();
  }

}
