/*
 * Holds one ordered list of levels, each created and appended by addLevel, and reads them back by
 * position in that order; toString prints one level per line.
 */
package game.galaxy;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;

public class Cluster {
    private final Array<Level> levels;
    private final StringBuilder builder;

    public Cluster() {
        levels = new Array<Level>();
        builder = new StringBuilder(1024);
    }

    public Level addLevel() {
        Level level = new Level();
        levels.add(level);

        return level;
    }

    public Level getLevel(int index) {
        return levels.get(index);
    }

    @Override
    public String toString() {
        // Clear the builder.
        builder.delete(0, builder.length);

        for (int i = 0; i < levels.size; i++) {
            builder.append(levels.get(i).toString()).append(System.lineSeparator());
        }

        return builder.toString();
    }
}
