/*
 * An actor whose accepts test passes for any rectangle overlapping its bounds.
 */
package app.game;

import com.badlogic.gdx.math.Rectangle;

import render.GameContext;

public class BubbleEntity extends Actor {

  public BubbleEntity(GameContext texture) {
    super(texture);
  }

  @Override
  public boolean accepts(Rectangle interactable) {
    return bounds.overlaps(interactable);
  }


}
