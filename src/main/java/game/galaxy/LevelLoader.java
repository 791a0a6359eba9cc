/*
 * Loads campaign data from text files into static state. loadLevelList reads a level name and par
 * per line into three parallel structures indexed by list position; Campaign.create then takes
 * pars and coin counts from them after copyCoinFiles has placed a writable coin file for each
 * level. loadLevel parses one level file line by line, builds game objects chosen by a numeric
 * type code, adds them to the given World or backdrop, and then applies saved coin visibility
 * through loadCoins; saveCoins writes that visibility back. Each coin file name is the level name
 * with everything from the first dot replaced by _coins.dat.
 */
package game.galaxy;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import render.GameContext;
import render.SpriteBatch;
import game.core.GameHost;

import app.game.AirMeter;
import app.game.BackgroundLayer;
import app.game.BubbleEntity;
import app.game.Box;
import app.game.Cloud;
import app.game.Edge;
import app.game.Emitter;
import app.game.Mist;
import app.game.Mover;
import app.game.Player;
import app.game.Polygon;
import app.game.Saw;
import app.game.Spinner;
import app.game.Sprite;
import app.game.Toggle;
import app.game.Turret;
import app.game.Vehicle;
import app.game.World;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import com.badlogic.gdx.Gdx;

public class LevelLoader {
    private static final String logTag = "d";

    /**
     * Set from the first line of each level file loaded; an empty file leaves the previous level's
     * values.
     */
    public static int levelWidth = 1;
    public static int levelHeight = 1;
    public static String currentLevel;

    /**
     * The three collections stay aligned: entry i of levelNames has par i in levelPars and maps
     * back to i in levelIndexByName.
     */
    private static final Array<String> levelNames = new Array<String>();
    private static final Array<Integer> levelPars = new Array<Integer>();
    private static final ObjectMap<String, Integer> levelIndexByName = new ObjectMap<String, Integer>();

    /**
     * Reset to null at the start of each non-empty level load and set only by a type 17 line, so a
     * level without one has no background layer.
     */
    private static BackgroundLayer background = null;

    public static void clear() {
        // All three are emptied together so their indices stay aligned; loadLevelList appends, so
        // this must run before loading a list again.
        levelNames.clear();
        levelPars.clear();
        levelIndexByName.clear();
    }

    /**
     * Relies on loadLevelList having filled levelNames; with an empty list nothing is copied. Each
     * coin file is read via Gdx.files.internal and copied to the Gdx.files.local location that
     * getCoinCount, loadCoins and saveCoins open.
     */
    public static void copyCoinFiles() {
        FileHandle dataFolder = Gdx.files.local("level");
        // Creates the local level folder so each copy has a parent directory to write into.
        dataFolder.mkdirs();

        for (int i = 0; i < levelNames.size; i++) {
            // Everything from the first dot on is dropped: "level/a.txt" becomes
            // "level/a_coins.dat".
            String coinFileName = levelNames.get(i).split("\\.")[0] + "_coins.dat";
            // Copy the coin file.
            FileHandle file = Gdx.files.internal(coinFileName);
            // copyTo overwrites an existing local file, so this resets any saved coin visibility
            // to the copies from internal storage.
            file.copyTo(Gdx.files.local(coinFileName));
        }

    }

    public static BackgroundLayer getBackground() {
        return background;
    }

    /**
     * Counts the lines of the level's local coin file, one per coin, whatever each line holds.
     * Returns 0 when the index is past the list, the file is missing or its first line is empty;
     * only the upper bound of the index is checked.
     */
    public static int getCoinCount(int levelIndex) {
        int amount = 0;

        if (levelIndex >= levelNames.size) {
            Gdx.app.error(logTag, "Error levelIndex: " + levelIndex + " is out of bounds.");

            return 0;
        }

        String coinFileName = getLevelName(levelIndex).split("\\.")[0] + "_coins.dat";
        FileHandle file = Gdx.files.local(coinFileName);

        if (!file.exists()) {
            Gdx.app.error(logTag, "Error coin file: " + coinFileName + " does not exist.");

            return 0;
        }

        BufferedReader reader = new BufferedReader(file.reader());

        try {
            String line = reader.readLine();

            // Only the first line is tested for emptiness; later blank lines still count as coins.
            if (line == null || line.isEmpty()) {
                Gdx.app.error(logTag, "Error coin file: " + coinFileName + " is empty.");
                reader.close();

                return 0;
            }

            while (line != null) {
                amount++;
                line = reader.readLine();
            }

            reader.close();
        } catch (IOException e) {
            // On a read error the lines counted so far are returned.
            e.printStackTrace();
        }

        return amount;
    }

    public static int getLevelIndex(String levelName) {
        // The name must carry the "level/" prefix added by loadLevelList; ObjectMap.get returns
        // null for an unknown name, and unboxing that null to int throws NullPointerException.
        return levelIndexByName.get(levelName);
    }

    public static String getLevelName(int index) {
        return levelNames.get(index);
    }

    public static Array<Integer> getLevelPars() {
        // Returns the live list, not a copy; Campaign.create reads it by flat level index.
        return levelPars;
    }

    /**
     * Sets each coin's visible flag from the local coin file, line i to coins[i], so coins must be
     * in the order their type 19 lines appeared in the level file. More lines than coins make
     * coins.get throw; fewer lines leave the remaining coins as constructed.
     */
    private static void loadCoins(String levelName, Array<Turret> coins) {
        String coinFileName = levelName.split("\\.")[0] + "_coins.dat";
        FileHandle file = Gdx.files.local(coinFileName);
        BufferedReader reader = new BufferedReader(file.reader());

        try {
            String line = reader.readLine();

            if (line == null || line.isEmpty()) {
                Gdx.app.error(logTag, "Error coin file: " + coinFileName + " is empty.");
                reader.close();

                return;
            }

            int i = 0;

            while (line != null) {
                // Boolean.parseBoolean gives true only for "true" in any case; any other text
                // hides the coin.
                boolean visible = Boolean.parseBoolean(line);
                coins.get(i++).visible = visible;
                line = reader.readLine();
            }

            // Only this temporary index is emptied; the coins themselves stay in world.coins.
            coins.clear();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the level from internal storage. The first line holds width and height; each later
     * line starts with an integer type code followed by space-separated fields, and a line with an
     * unlisted code is skipped. Only IOException is caught, so a non-numeric field or a line with
     * too few fields ends the load with an exception.
     */
    public static void loadLevel(String levelName, GameHost game, SpriteBatch batch, World world, Array<Polygon> backdrop) {
        FileHandle file = Gdx.files.internal(levelName);
        String line;
        BufferedReader reader = new BufferedReader(file.reader());

        // Collects this level's coins in file order so loadCoins maps coin file lines to them
        // alone, apart from world.coins.
        Array<Turret> coins = new Array<Turret>();

        try {
            line = reader.readLine();

            if (line == null) {
                Gdx.app.error(logTag, "Error level file: " + levelName + " is empty.");
                reader.close();

                return;
            }

            // Cleared only after the empty-file check, so an empty file keeps the previous
            // background.
            background = null;

            String[] pieces = line.split(" ");
            // Example: a first line "1280 720" sets levelWidth to 1280 and levelHeight to 720.
            levelWidth = Integer.parseInt(pieces[0]);
            levelHeight = Integer.parseInt(pieces[1]);
            line = reader.readLine();

            while (line != null) {
                pieces = line.split(" ");
                int type = Integer.parseInt(pieces[0]);

                switch (type) {
                    case 0: // Player
                        Player player = new Player(batch.getContext(0));
                        player.initTouches(game);
                        player.setPosition(Float.parseFloat(pieces[1]), Float.parseFloat(pieces[2]));
                        player.setVelocity(Float.parseFloat(pieces[1]), Float.parseFloat(pieces[2]));
                        player.setForce(Float.parseFloat(pieces[1]), Float.parseFloat(pieces[2]));
                        player.setRotation(Float.parseFloat(pieces[3]));
                        // Fields: x, y, rotation; the last type 0 line read becomes world.player.
                        world.player = player;
                        break;
                    case 1: // Background
                        BubbleEntity bubble = new BubbleEntity(batch.getContext(1));
                        bubble.setPosition(Float.parseFloat(pieces[1]), Float.parseFloat(pieces[2]));
                        bubble.setRotation(Float.parseFloat(pieces[3]));
                        world.background = bubble;
                        break;
                    case 2: // HUD
                        Vehicle vehicle = new Vehicle(batch.getContext(2));
                        // Fields: x, y, rotation, width, height; the bounds size is set before the
                        // position.
                        vehicle.setBoundsWidth(Float.parseFloat(pieces[4]));
                        vehicle.setBoundsHeight(Float.parseFloat(pieces[5]));
                        vehicle.setPosition(Float.parseFloat(pieces[1]), Float.parseFloat(pieces[2]));
                        vehicle.setRotation(Float.parseFloat(pieces[3]));
                        world.hud = vehicle;
                        break;
                    case 3: // Edge
                        Edge edge = new Edge(Float.parseFloat(pieces[1]), Float.parseFloat(pieces[2]), Float.parseFloat(pieces[3]), Float.parseFloat(pieces[4]));
                        world.edges.add(edge);
                        break;
                    case 4: // Emitter
                        GameContext emitterContext = batch.getContext(4);
                        Emitter emitter = new Emitter(emitterContext);
                        emitter.setPosition(Float.parseFloat(pieces[1]), Float.parseFloat(pieces[2]));
                        // Bounds start at the emitter's x and y and take their size from the type
                        // 4 render context.
                        emitter.setBounds(Float.parseFloat(pieces[1]), Float.parseFloat(pieces[2]), emitterContext.width, emitterContext.height);
                        emitter.setRotation(Float.parseFloat(pieces[3]));
                        world.emitters.add(emitter);
                        break;
                    case 5:  // Toggle spritesheet.
                    case 6:  // Toggle (disabled) spritesheet.
                    case 9:  // Toggle (right) spritesheet.
                    case 10: // Toggle (down) spritesheet.
                    case 11: // Toggle (disabled) (right) spritesheet.
                    case 12: // Toggle (disabled) (down) spritesheet.
                        // The type picks the sheet, enabled state and impulse: 5 and 6 set no
                        // impulse, 9 and 11 push (2, 0), 10 and 12 push (0, 2); 5, 9 and 10 start
                        // enabled, the rest disabled. Fields after the type are x, y, rotation and
                        // length.
                        Toggle toggle;
                        switch (type) {
                            case 5:
                                toggle = new Toggle(batch.getContext(5));
                                toggle.setEnabled(true);
                                break;
                            case 6:
                                toggle = new Toggle(batch.getContext(6));
                                toggle.setEnabled(false);
                                break;
                            case 9:
                                toggle = new Toggle(batch.getContext(9));
                                toggle.setEnabled(true);
                                toggle.setImpulse(2, 0);
                                break;
                            case 10:
                                toggle = new Toggle(batch.getContext(10));
                                toggle.setEnabled(true);
                                toggle.setImpulse(0, 2);
                                break;
                            case 11:
                                toggle = new Toggle(batch.getContext(11));
                                toggle.setEnabled(false);
                                toggle.setImpulse(2, 0);
                                break;
                            // Reached only for type 12, since the outer cases admit no other
                            // value.
                            default:
                                toggle = new Toggle(batch.getContext(12));
                                toggle.setEnabled(false);
                                toggle.setImpulse(0, 2);
                                break;
                        }
                        toggle.setPosition(Float.parseFloat(pieces[1]), Float.parseFloat(pieces[2]));
                        toggle.setRotation(Float.parseFloat(pieces[3]));
                        toggle.setLength(Float.parseFloat(pieces[4]));
                        world.toggles.add(toggle);
                        break;
                    case 7:  // Spinner spritesheet.
                        Spinner spinner = new Spinner(batch.getContext(7));
                        // Fields: x, y, width, height, speed, rotation, unlike the other sized
                        // types, which put rotation third.
                        spinner.setBoundsWidth(Float.parseFloat(pieces[3]));
                        spinner.setBoundsHeight(Float.parseFloat(pieces[4]));
                        spinner.setPosition(Float.parseFloat(pieces[1]), Float.parseFloat(pieces[2]));
                        spinner.setSpeed(Float.parseFloat(pieces[5]));
                        spinner.setRotation(Float.parseFloat(pieces[6]));
                        world.spinners.add(spinner);
                        break;
                    case 8:   // Saw spritesheet.
                        Saw saw = new Saw(batch.getContext(8));
                        saw.setPosition(Float.parseFloat(pieces[1]), Float.parseFloat(pieces[2]));
                        saw.setRotation(Float.parseFloat(pieces[3]));
                        world.saws.add(saw);
                        break;
                    case 13: // Box spritesheet.
                        Box box = new Box(batch.getContext(13));
                        box.setBoundsWidth(Float.parseFloat(pieces[4]));
                        box.setBoundsHeight(Float.parseFloat(pieces[5]));
                        box.setPosition(Float.parseFloat(pieces[1]), Float.parseFloat(pieces[2]));
                        box.setRotation(Float.parseFloat(pieces[3]));
                        // Called once position and rotation are set, so the box's edges are
                        // rebuilt from its placed pose.
                        box.getPolygon().updateEdges();
                        world.boxes.add(box);
                        break;
                    case 14: // AirMeter spritesheet.
                        // Built from the whole batch rather than one context; spawnBubbles runs
                        // only after the meter is sized and placed.
                        AirMeter airMeter = new AirMeter(batch);
                        airMeter.setBoundsWidth(Float.parseFloat(pieces[4]));
                        airMeter.setBoundsHeight(Float.parseFloat(pieces[5]));
                        airMeter.setPosition(Float.parseFloat(pieces[1]), Float.parseFloat(pieces[2]));
                        airMeter.setRotation(Float.parseFloat(pieces[3]));
                        airMeter.spawnBubbles();
                        world.airMeters.add(airMeter);
                        break;
                    case 15: // Mist spritesheet.
                        Mist mist = new Mist(batch.getContext(15));
                        mist.setBoundsWidth(Float.parseFloat(pieces[4]));
                        mist.setBoundsHeight(Float.parseFloat(pieces[5]));
                        mist.setRotation(Float.parseFloat(pieces[3]));
                        mist.setPosition(Float.parseFloat(pieces[1]), Float.parseFloat(pieces[2]));
                        world.mists.add(mist);
                        break;
                    case 16: // Polygon
                        // Fields: red, green, blue, then x y pairs. Three vertices need 1 + 3 + 6
                        // = 10 pieces, so shorter lines are logged and skipped; the coordinate
                        // count must be even, since each pass reads two values.
                        if (pieces.length < 10) {
                            Gdx.app.error(logTag, "Polygon has less than 3 vertices, pieces.length: " + pieces.length);
                        } else {
                            float vertices[] = new float[pieces.length - 4];

                            int dataIndex = 4;
                            for (int i = 0; i < vertices.length; i += 2) {
                                vertices[i] = Float.parseFloat(pieces[dataIndex++]);
                                vertices[i + 1] = Float.parseFloat(pieces[dataIndex++]);
                            }

                            // Colour values are scaled from 0-255 to 0-1. Example: "16 255 128 0 0
                            // 0 10 0 10 10" gives the triangle (0,0) (10,0) (10,10) with red 1.0,
                            // green about 0.502 and blue 0.
                            backdrop.add(new Polygon(vertices, Float.parseFloat(pieces[1]) / 255.0f, Float.parseFloat(pieces[2]) / 255.0f, Float.parseFloat(pieces[3]) / 255.0f));
                        }

                        break;
                    case 17: // Background texture
                        // The field after the type is the texture name; a later type 17 line
                        // replaces an earlier one.
                        background = new BackgroundLayer(batch.getTexture(pieces[1]));

                        break;
                    case 18: // Enemy
                        // Fields: texture, x, y, rotation, impulse x, impulse y. When both impulse
                        // parts are within 0.0001 of zero the enemy is a still Sprite in
                        // world.enemies; otherwise it is a Mover in world.movers.
                        if (Math.abs(Float.parseFloat(pieces[5])) < 0.0001f
                                && Math.abs(Float.parseFloat(pieces[6])) < 0.0001f) {
                            Sprite sprite = new Sprite(batch.getTexture(pieces[1]));
                            // x is moved left by half the width and then right by 20, and y up by
                            // half the height. Example: x 100 with half width 32 gives 88.
                            sprite.setPosition(Float.parseFloat(pieces[2]) - sprite.getHalfWidth() + 20.0f, Float.parseFloat(pieces[3]) + sprite.getHalfHeight());
                            sprite.setRotation(Float.parseFloat(pieces[4]));
                            sprite.setImpulse(Float.parseFloat(pieces[5]), Float.parseFloat(pieces[6]));
                            world.enemies.add(sprite);
                        } else {
                            Mover mover = new Mover(batch.getTexture(pieces[1]));
                            mover.setPosition(Float.parseFloat(pieces[2]) - mover.getHalfWidth() + 20.0f, Float.parseFloat(pieces[3]) + mover.getHalfHeight());
                            mover.setRotation(Float.parseFloat(pieces[4]));
                            mover.setImpulse(Float.parseFloat(pieces[5]), Float.parseFloat(pieces[6]));
                            world.movers.add(mover);
                        }

                        break;
                    case 19:  // Coin
                        // Every coin uses coin.png and reads only x and y. It goes into both
                        // lists: world.coins for play and coins for loadCoins.
                        Turret coin = new Turret(batch.getTexture("coin.png"));
                        coin.setPosition(Float.parseFloat(pieces[1]), Float.parseFloat(pieces[2]));
                        coins.add(coin);
                        world.coins.add(coin);

                        break;
                    case 20: // Clouds and labels
                        // Same field layout and position offset as type 18.
                        Cloud cloud = new Cloud(batch, batch.getTexture(pieces[1]));
                        cloud.setPosition(Float.parseFloat(pieces[2]) - cloud.getHalfWidth() + 20.0f, Float.parseFloat(pieces[3]) + cloud.getHalfHeight());
                        cloud.setRotation(Float.parseFloat(pieces[4]));
                        cloud.setImpulse(Float.parseFloat(pieces[5]), Float.parseFloat(pieces[6]));
                        world.clouds.add(cloud);

                        break;
                }

                line = reader.readLine();
            }

            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs after parsing so every coin exists, including after a caught IOException with the
        // coins read so far; the early return for an empty file skips it.
        loadCoins(levelName, coins);
    }

    /**
     * Each line holds a level file name and its par, separated by a space. The name gets a
     * "level/" prefix, so "a.txt 12" stores "level/a.txt" at the next index with par 12. Entries
     * are appended to what is already loaded.
     */
    public static void loadLevelList(String fileName) {
        FileHandle file = Gdx.files.internal(fileName);
        String line;
        String[] pieces;
        BufferedReader reader = new BufferedReader(file.reader());

        try {
            line = reader.readLine();

            if (line == null) {
                Gdx.app.error(logTag, "Error: levels file: " + fileName + " is empty.");
                reader.close();

                return;
            }

            while (line != null) {
                pieces = line.split(" ");
                String levelName = "level/" + pieces[0];
                levelNames.add(levelName);
                // The index is the position just added, size - 1, keeping the map aligned with
                // levelNames; a repeated name maps to its latest position.
                levelIndexByName.put(levelName, levelNames.size - 1);
                levelPars.add(Integer.parseInt(pieces[1]));

                line = reader.readLine();
            }

            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one true or false line per coin, in list order, to the local coin file, replacing it
     * because writer(false) does not append. loadCoins reads lines back by position, so the list
     * must follow the level file's coin order. An empty list leaves an empty file, which
     * getCoinCount reports as 0.
     */
    public static void saveCoins(String levelName, Array<Turret> coinList) {
        String coinFileName = levelName.split("\\.")[0] + "_coins.dat";
        FileHandle file = Gdx.files.local(coinFileName);
        BufferedWriter writer = new BufferedWriter(file.writer(false));

        try {
            for (int i = 0; i < coinList.size; i++) {
                String visible = Boolean.toString(coinList.get(i).visible);
                writer.write(visible);
                writer.newLine();
            }

            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
