/*
 * Splits the level into a grid of Room cells and passes clear, load, update and reload on to each
 * cell in turn. buildGrid must run before updateAll or reloadAll have any rooms to visit.
 * buildGrid adds rooms to the existing list without emptying it, while clearAll empties each room
 * and then drops them all.
 */
package app.game;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

public class LevelGrid {

    private final Array<Room> rooms = new Array<>();

    public void clearAll() {
        for (int i = 0; i < rooms.size; i++) {
            rooms.get(i).clear();
        }
        rooms.clear();
    }

    /**
     * Calls `Room.load(bounds, world)` for each room after the
     * room is sized and cell width/height are determined.
     */
    public void buildGrid(int chunkW, int chunkH, int levelW, int levelH, World world) {
        // The counts round up and the cell size is then recomputed from them, so the cells share
        // the level evenly. For example, levelW 1000 and chunkW 300 give 4 columns of 250 rather
        // than three of 300 and a 100-wide sliver.
        final int columns = MathUtils.ceil((float) levelW / chunkW);
        final int rows = MathUtils.ceil((float) levelH / chunkH);
        final int cellW = MathUtils.ceil((float) levelW / columns);
        final int cellH = MathUtils.ceil((float) levelH / rows);
        // One rectangle is reused for every cell; this works because Room.load copies it into its
        // own bounds.
        final Rectangle area = new Rectangle();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                final Room cell = new Room();
                area.set(c * cellW, r * cellH, cellW, cellH);
                cell.load(area, world);
                rooms.add(cell);
            }
        }
    }

    /**
     * Runs the collision checks of every room.
     */
    public void updateAll(GameWorld gw) {
        for (int i = 0; i < rooms.size; i++) {
            rooms.get(i).update(
              gw);
        }
    }

    public void reloadAll(
      World world) {
        for (int i = 0; i < rooms.size; i++) {
            rooms.get(i).reload(world);
        }
    }

}
