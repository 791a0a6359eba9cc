/*
 * ElementGroup calls draw() in its draw pass and update() over a snapshot in its update pass.
 */
package ui;

import render.SpriteBatch;

/** An element that draws itself and updates once a frame; either may be left as it is. */
public interface Renderable {

    default void draw(SpriteBatch batch) {
    }

    default void update() {
    }
}
