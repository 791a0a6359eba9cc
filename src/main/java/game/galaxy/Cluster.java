package game.galaxy;

import c0.a_2;
import c0.i0_2;

public class Cluster {
    private final a_2<Level> levels;
    private final i0_2 builder;

    public Cluster() {
        levels = new a_2<Level>();
        builder = new i0_2(1024);
    }

    public Level addLevel() {
        Level level = new Level();
        levels.d(level);

        return level;
    }

    /**
     * The index is the position within this cluster (0 to 5 under Campaign), not the galaxy-wide
     * level index.
     */
    public Level getLevel(int index) {
        return levels.get(index);
    }

    @Override
    public String toString() {
        // Clear the builder.
        builder.w(0, builder.h);

        for (int i = 0; i < levels.h; i++) {
            builder.n(levels.get(i).toString()).n(System.lineSeparator());
        }

        return builder.toString();
    }
}
