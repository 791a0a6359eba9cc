package app.game;

import com.badlogic.gdx.utils.Array;

/**
 * Holds everything in a loaded level.
 */
public class World {
    public Player player;
    public BubbleEntity background;
    public Vehicle hud;

    public final Array<Edge> pickups = new Array<Edge>();
    public final Array<Emitter> walls = new Array<Emitter>();
    public final Array<Toggle> sprites = new Array<Toggle>();
    public final Array<Spinner> comets = new Array<Spinner>();
    public final Array<Saw> coins = new Array<Saw>();
    public final Array<Box> gates = new Array<Box>();
    public final Array<AirMeter> shots = new Array<AirMeter>();
    public final Array<Mist> blocks = new Array<Mist>();
    public final Array<Sprite> enemies = new Array<Sprite>();
    public final Array<Mover> effects = new Array<Mover>();
    public final Array<Cloud> labels = new Array<Cloud>();
    public final Array<Turret> triggers = new Array<Turret>();

    /**
     * Drops all references and empties every list; call before loading a new level into the same
     * instance.
     */
    public void clear() {
        player = null;
        background = null;
        hud = null;
        pickups.clear();
        walls.clear();
        sprites.clear();
        comets.clear();
        coins.clear();
        gates.clear();
        shots.clear();
        blocks.clear();
        enemies.clear();
        effects.clear();
        labels.clear();
        triggers.clear();
    }
}
