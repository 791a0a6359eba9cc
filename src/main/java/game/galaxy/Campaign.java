/*
 * Keeps the campaign's progress as one static Galaxy and reads or changes it by flat level index.
 * create builds five clusters of six default levels, fills pars and coin counts from LevelLoader
 * and writes level/galaxy.json; load reads that file back and save rewrites it. Every accessor
 * maps the flat index to a cluster and slot through getLevel.
 */
package game.galaxy;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;

import com.badlogic.gdx.Gdx;

public class Campaign {
    /**
     * Null until create or load runs; every method below dereferences it.
     */
    private static Galaxy galaxy;

    public static void create() {
        // Create the main galaxy object.
        galaxy = new Galaxy();

        // Add empty levels.
        addCluster(galaxy, 6);
        addCluster(galaxy, 6);
        addCluster(galaxy, 6);
        addCluster(galaxy, 6);
        addCluster(galaxy, 6);

        Level firstLevel = getLevel(0);
        // Only the first level has its completed flag set here; the others keep the false given by
        // initialize.
        firstLevel.setCompleted(true);

        // Copy the coin files.
        LevelLoader.copyCoinFiles();

        // Set coin counts and pars.
        Array<Integer> levelPars = LevelLoader.getLevelPars();

        // LevelLoader.loadLevelList must have run first: levelPars.get throws for an index past
        // its list, while getCoinCount logs and returns 0 for such an index.
        int levelCount = galaxy.getLevelCount();
        for (int i = 0; i < levelCount; i++) {
            Level level = getLevel(i);
            level.setCoinCount(LevelLoader.getCoinCount(i));
            level.setPar(levelPars.get(i));
        }

        // Save galaxy json.
        Json json = new Json();
        FileHandle jsonFile = Gdx.files.local("level/galaxy.json");
        jsonFile.writeString(json.toJson(galaxy), false);
    }

    private static void addLevels(Cluster cluster, int size) {
        for (int i = 0; i < size; i++) {
            Level level = cluster.addLevel();
            // Par 999 and zero coins are placeholders that create's loop replaces.
            level.initialize(false, 0, 999, 0, 0);
        }
    }

    /**
     * Size must be 6: getLevel and Galaxy.getLevelCount both assume six levels per cluster.
     */
    private static void addCluster(Galaxy galaxy, int size) {
        Cluster cluster = galaxy.addCluster();
        addLevels(cluster, size);
    }

    public static int getLevelCount() {
        return galaxy.getLevelCount();
    }

    public static int getClusterCount() {
        return galaxy.getClusterCount();
    }

    // Each cluster holds six levels.
    private static Level getLevel(int levelIndex) {
        // Example: index 13 gives cluster 13 / 6 = 2 and slot 13 - 12 = 1.
        int clusterIndex = levelIndex / 6;
        Cluster cluster = galaxy.getCluster(clusterIndex);

        return cluster.getLevel(levelIndex - (clusterIndex * 6));
    }

    public static int getStars(int levelIndex) {
        return getLevel(levelIndex).getStars();
    }

    public static int getCoinCount(int levelIndex) {
        return getLevel(levelIndex).getCoinCount();
    }

    public static boolean isUnlocked(int levelIndex) {
        return getLevel(levelIndex).isUnlocked();
    }

    public static int getPar(int levelIndex) {
        return getLevel(levelIndex).getPar();
    }

    public static int getBestMoves(int levelIndex) {
        return getLevel(levelIndex).getBestMoves();
    }

    public static boolean isCompleted(int levelIndex) {
        return getLevel(levelIndex).isCompleted();
    }

    public static boolean isLastLevel(int levelIndex) {
        // With 30 levels, index 29 gives 30 >= 30; any larger index also counts as last.
        return levelIndex + 1 >= galaxy.getLevelCount();
    }

    public static void load() {
        FileHandle mainFile = Gdx.files.local("level/galaxy.json");
        Json jsonReader = new Json();
        galaxy = jsonReader.fromJson(Galaxy.class, mainFile);
    }

    public static void save() {
        Json json = new Json();
        FileHandle jsonFile = Gdx.files.local("level/galaxy.json");
        jsonFile.writeString(json.toJson(galaxy), false);
    }

    public static void unlockNext(int index) {
        // Keeps index + 1 within the galaxy, so the last level has no next.
        if (isLastLevel(index)) {
            return;
        }

        Level level = getLevel(index + 1);
        level.setCompleted(true);
    }

    public static void setStars(int levelIndex, int newStars) {
        Level level = getLevel(levelIndex);
        level.setStars(newStars);
    }

    /**
     * Marks the level unlocked and overwrites completed and stars as given; a bestMoves of zero or
     * less leaves the stored record alone.
     */
    public static void completeLevel(int levelIndex, boolean completed, int bestMoves, int newStars) {
        Level level = getLevel(levelIndex);
        level.setCompleted(completed);
        level.setUnlocked(true);

        if (bestMoves > 0) {
            int currentBestMoves = level.getBestMoves();

            // A stored 0 means no record yet. Example: stored 12 and new 9 stores 9; new 15 keeps
            // 12.
            if (currentBestMoves == 0 || bestMoves < currentBestMoves) {
                level.setBestMoves(bestMoves);
            }
        }

        level.setStars(newStars);
    }
}
