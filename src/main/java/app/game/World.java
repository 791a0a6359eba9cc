/*
 * Holds one level's contents: the player, background and hud references plus a typed list for each
 * kind of object. clear drops the three references and empties all twelve lists so the container
 * can take the next level. The lists are final and reused, so anyone holding one keeps a live view
 * of it.
 */
package app.game;

import com.badlogic.gdx.utils.Array;

public class World {
    public Player player;
    public BubbleEntity background;
    public Vehicle hud;

    public final Array<Edge> edges = new Array<Edge>();
    public final Array<Emitter> emitters = new Array<Emitter>();
    public final Array<Toggle> toggles = new Array<Toggle>();
    public final Array<Spinner> spinners = new Array<Spinner>();
    public final Array<Saw> saws = new Array<Saw>();
    public final Array<Box> boxes = new Array<Box>();
    public final Array<AirMeter> airMeters = new Array<AirMeter>();
    public final Array<Mist> mists = new Array<Mist>();
    public final Array<Sprite> enemies = new Array<Sprite>();
    public final Array<Mover> movers = new Array<Mover>();
    public final Array<Cloud> clouds = new Array<Cloud>();
    public final Array<Turret> coins = new Array<Turret>();

    /**
     * After clear, player, background and hud are null until assigned again, so readers must not
     * assume they are present.
     */
    public void clear() {
        player = null;
        background = null;
        hud = null;
        edges.clear();
        emitters.clear();
        toggles.clear();
        spinners.clear();
        saws.clear();
        boxes.clear();
        airMeters.clear();
        mists.clear();
        enemies.clear();
        movers.clear();
        clouds.clear();
        coins.clear();
    }
}
