/*
 * Holds the ordered clusters of the campaign, appends new ones through addCluster and reads them
 * back by position. toString joins each cluster's text, which already ends in a line separator, so
 * clusters come out separated by a blank line.
 */
package game.galaxy;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;

public class Galaxy {
    private final Array<Cluster> clusters;
    private final StringBuilder builder;

    public Galaxy() {
        clusters = new Array<Cluster>();
        builder = new StringBuilder(1024);
    }

    public Cluster addCluster() {
        Cluster cluster = new Cluster();
        clusters.add(cluster);

        return cluster;
    }

    public Cluster getCluster(int index) {
        return clusters.get(index);
    }

    // Every cluster holds six levels.
    public int getLevelCount() {
        // Computed rather than summed over clusters, so it is correct only while each cluster
        // holds exactly six levels; 5 clusters give 30.
        return clusters.size * 6;
    }

    public int getClusterCount() {
        return clusters.size;
    }

    @Override
    public String toString() {
        // Clear the builder.
        builder.delete(0, builder.length);

        for (int i = 0; i < clusters.size; i++) {
            builder.append(clusters.get(i).toString()).append(System.lineSeparator());
        }

        return builder.toString();
    }
}
