package game.galaxy;

import c0.a_2;
import c0.i0_2;

public class Galaxy {
    private final a_2<Cluster> clusters;
    private final i0_2 builder;

    public Galaxy() {
        clusters = new a_2<Cluster>();
        builder = new i0_2(1024);
    }

    public Cluster addCluster() {
        Cluster cluster = new Cluster();
        clusters.d(cluster);

        return cluster;
    }

    public Cluster getCluster(int index) {
        return clusters.get(index);
    }

    // Every cluster holds six levels.
    public int getLevelCount() {
        // Assumes six levels per cluster, as Campaign builds them; five clusters give 30 levels.
        return clusters.h * 6;
    }

    public int getClusterCount() {
        return clusters.h;
    }

    @Override
    public String toString() {
        // Clear the builder.
        builder.w(0, builder.h);

        // Each cluster's text is followed by the platform line separator.
        for (int i = 0; i < clusters.h; i++) {
            builder.n(clusters.get(i).toString()).n(System.lineSeparator());
        }

        return builder.toString();
    }
}
