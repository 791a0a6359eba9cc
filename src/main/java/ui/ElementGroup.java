/*
 * Ordered set of Renderable elements: draw() walks them in insertion order, and update() walks a
 * snapshot, so elements added or removed during an update take effect from the next pass.
 */
package ui;

import com.badlogic.gdx.utils.SnapshotArray;

import render.SpriteBatch;

/** Elements drawn and updated together; they may add or remove elements while updating. */
public class ElementGroup {

    private final SnapshotArray<Renderable> elements = new SnapshotArray<>(Renderable.class);

    /** Ignores an element already in the group. */
    public void add(Renderable element) {
        // Compares by identity, not equals().
        if (!elements.contains(element, true)) {
            elements.add(element);
        }
    }

    public void remove(Renderable element) {
        elements.removeValue(element, true);
    }

    public void draw(SpriteBatch batch) {
        for (int i = 0; i < elements.size; i++) {
            elements.get(i).draw(batch);
        }
    }

    public void update() {
        // begin() pins the current array; changes made while pinned go to a copy, so this loop
        // neither skips nor repeats elements.
        final Renderable[] items = elements.begin();
        for (int i = 0, n = elements.size; i < n; i++) {
            items[i].update();
        }
        elements.end();
    }
}
