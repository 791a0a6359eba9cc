package app.game;

import math.Rect;

import render.GameContext;

public class BubbleEntity extends Actor {

  public BubbleEntity(GameContext texture) {
    super(texture);
  }

  /**
   * Accepts any rectangle that overlaps its bounds.
   */
  @Override
  public boolean accepts(Rect interactable) {
    return bounds.overlaps(interactable);
  }


}
