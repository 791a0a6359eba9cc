/*
 * Checks LevelLoader against the shipped levels and small hand-written ones. A level file has a
 * header line, then one line per object whose first field is its type. The test counts those lines
 * by destination list with listOf and compares the counts with what loadLevel put into a fresh
 * World and polygon array. setUp loads the level list and copies the coin files before any level
 * is loaded, so each level's coin file is in place.
 */
package game.galaxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.game.Polygon;
import app.game.Sprite;
import app.game.Turret;
import app.game.World;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import game.billing.StoreStandIn;
import game.core.GameHost;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import render.SpriteBatch;
import testsupport.GdxTest;

class LevelLoaderTest {

    @TempDir
    Path dir;

    private final GameHost host = new GameHost(new StoreStandIn());
    private SpriteBatch batch;
    private World world;
    private Array<Polygon> polygons;

    @BeforeEach
    void setUp() {
        GdxTest.install(dir);
        batch = SpriteBatch.getInstance();
        LevelLoader.loadLevelList("level/levels.txt");
        LevelLoader.copyCoinFiles();
    }

    private void load(String name) {
        // A fresh World and polygon array for each load, so counts never carry over between
        // levels.
        world = new World();
        polygons = new Array<>();
        LevelLoader.loadLevel(name, host, batch, world, polygons);
    }

    /** The World list a level line goes to. */
    private static String listOf(String[] f) {
        switch (Integer.parseInt(f[0])) {
            case 0: return "player";
            case 1: return "background";
            case 2: return "goal";
            case 3: return "edges";
            case 4: return "spikes";
            case 7: return "spinners";
            case 8: return "saws";
            case 13: return "boxes";
            case 14: return "air";
            case 15: return "mist";
            case 16: return "polygons";
            case 17: return "backdrop";
            // Type 18 splits on fields 5 and 6: when both are zero it is a still platform, and any
            // other value makes it a mover.
            case 18: return Float.parseFloat(f[5]) == 0f && Float.parseFloat(f[6]) == 0f ? "platforms" : "movers";
            case 19: return "coins";
            case 20: return "clouds";
            // Every unlisted type, such as 5, 6 or 9 to 12, counts as toggles.
            default: return "toggles";
        }
    }

    @Test
    void everyShippedLevelLoadsEachTypeIntoItsList() {
        final TreeSet<Integer> types = new TreeSet<>();
        for (int i = 0; i < 30; i++) {
            final String name = LevelLoader.getLevelName(i);
            final String[] lines = Gdx.files.internal(name).readString().split("\n");
            final Map<String, Long> expected = new TreeMap<>();
            for (int l = 1; l < lines.length; l++) {
                final String[] fields = lines[l].trim().split(" ");
                types.add(Integer.parseInt(fields[0]));
                expected.merge(listOf(fields), 1L, Long::sum);
            }
            load(name);
            final Map<String, Long> loaded = new TreeMap<>();
            loaded.put("player", world.player == null ? 0L : 1L);
            loaded.put("background", world.background == null ? 0L : 1L);
            // Goal lines are counted from the World's hud field, and spike lines from emitters.
            loaded.put("goal", world.hud == null ? 0L : 1L);
            loaded.put("edges", (long) world.edges.size);
            loaded.put("spikes", (long) world.emitters.size);
            loaded.put("toggles", (long) world.toggles.size);
            loaded.put("spinners", (long) world.spinners.size);
            loaded.put("saws", (long) world.saws.size);
            loaded.put("boxes", (long) world.boxes.size);
            loaded.put("air", (long) world.airMeters.size);
            loaded.put("mist", (long) world.mists.size);
            loaded.put("polygons", (long) polygons.size);
            loaded.put("backdrop", LevelLoader.getBackground() == null ? 0L : 1L);
            // Still platforms are counted from enemies and movers from movers.
            loaded.put("platforms", (long) world.enemies.size);
            loaded.put("movers", (long) world.movers.size);
            loaded.put("coins", (long) world.coins.size);
            loaded.put("clouds", (long) world.clouds.size);
            // Lists with nothing loaded are dropped, so only types present in the file are
            // compared, just as expected holds no zero entries.
            loaded.values().removeIf(n -> n == 0L);
            assertEquals(expected, loaded, name);
            // Rooms sort by exact class: a still platform must not be a Mover.
            for (Sprite platform : world.enemies) {
                assertSame(Sprite.class, platform.getClass(), name);
            }
            assertEquals(world.coins.size, LevelLoader.getCoinCount(i), name + " coin file");
        }
        // Across the 30 levels every type from 0 to 20 occurs at least once, so every branch of
        // listOf is exercised.
        assertEquals(IntStream.rangeClosed(0, 20).boxed().collect(Collectors.toSet()), types);
    }

    @Test
    void clearThenReloadKeepsOneParPerLevel() {
        // Reloading after clear must give 30 pars, not 60.
        LevelLoader.clear();
        LevelLoader.loadLevelList("level/levels.txt");
        assertEquals(30, LevelLoader.getLevelPars().size);
    }

    @Test
    void polygonWithFewerThanThreePointsIsSkipped() throws Exception {
        Files.createDirectories(dir.resolve("test"));
        // The two type-16 lines differ by one extra coordinate pair. The first has too few points
        // and is skipped, the second loads, and the type-19 coin line after them must still load.
        Files.writeString(dir.resolve("test/shapes.txt"), "100 100\n"
                + "16 255 0 0 0 0 10 0\n"
                + "16 255 0 0 0 0 10 0 0 10\n"
                + "19 40 40\n");
        // One visible-coin line, matching the level's single coin line.
        Files.writeString(dir.resolve("test/shapes_coins.dat"), "true\n");
        // This level is read from the test folder.
        final com.badlogic.gdx.Files files = Gdx.files;
        // Gdx.files is swapped for a proxy that sends internal paths under test/ to the file in
        // dir and passes every other call on to the original.
        Gdx.files = (com.badlogic.gdx.Files) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {com.badlogic.gdx.Files.class},
                (proxy, method, args) -> method.getName().equals("internal") && ((String) args[0]).startsWith("test/")
                        ? files.absolute(dir.resolve((String) args[0]).toString())
                        : method.invoke(files, args));

        load("test/shapes.txt");
        assertEquals(1, polygons.size);
        assertEquals(1, world.coins.size, "the lines after it still load");
    }

    @Test
    void coinFileLinesSetTheCoinsVisibilityInLevelOrder() throws Exception {
        // Four lines, one for each coin of level 1.
        Files.writeString(dir.resolve("level/level_01_coins.dat"), "true\nfalse\ntrue\nfalse\n");
        load("level/level_01.txt");
        final float[] xs = {450f, 956f, 1462f, 1968f};
        final boolean[] visible = {true, false, true, false};
        // Coins come back in level order, checked by their x, and line i of the coin file sets
        // coin i's visibility.
        for (int i = 0; i < 4; i++) {
            final Turret coin = world.coins.get(i);
            assertEquals(xs[i], coin.getPosition().x, 0f);
            assertEquals(visible[i], coin.visible, "coin " + i);
        }
    }
}
