/*
 * Holds references to the world entities whose bounds overlap this room's rectangle, filed by
 * exact runtime class into single fields or per-type arrays. load sets the rectangle and collects
 * from every world list. update runs the collision responses among the entities held here. reload
 * refreshes only the player, saws and movers, so the other lists keep what load found. clear
 * empties everything.
 */
package app.game;

import com.badlogic.gdx.math.Rectangle;
import math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * One cell of the level grid: holds the entities whose bounds
 * overlap this room's rectangle.
 */
public class Room {

    /**
     * This is a static scratch vector shared by all rooms; it is only valid inside one landing
     * step.
     */
    private static final Vector2 landingOffset = new Vector2();

    private final Rectangle bounds = new Rectangle();
    public Player player = null;
    public BubbleEntity background = null;
    public Vehicle vehicle = null;
    public final Array<Edge> edges = new Array<>(false, 16);
    public final Array<Emitter> emitters = new Array<>(false, 16);
    public final Array<Toggle> toggles = new Array<>(false, 16);
    public final Array<Spinner> spinners = new Array<>(false, 16);
    public final Array<Saw> saws = new Array<>(false, 16);
    public final Array<Box> boxes = new Array<>(false, 16);
    public final Array<AirMeter> airMeters = new Array<>(false, 16);
    public final Array<Mist> mists = new Array<>(false, 16);
    public final Array<Sprite> platforms = new Array<>(false, 16);
    public final Array<Mover> movers = new Array<>();
    public final Array<Cloud> clouds = new Array<>(false, 16);
    public final Array<Turret> coins = new Array<>(false, 16);

    /**
     * accepts is tested against this room's bounds, so the bounds must already be set, as load
     * does first.
     */
    private void collectInto(Array<? extends Collidable> entities) {
        for (int i = 0; i < entities.size; i++) {
            final Collidable e = entities.get(i);
            if (e.accepts(bounds)) {
                sortEntity(e);
            }
        }
    }

    private void sortEntity(Collidable e) {
        // Matching is by exact class, so an instance of a subclass of any listed type matches
        // nothing and is not stored. Entries from world.enemies land in whichever list their class
        // matches.
        final Class<?> type = e.getClass();
        if (Player.class == type) {
            player = (Player) e;
        } else if (BubbleEntity.class == type) {
            background = (BubbleEntity) e;
        } else if (Vehicle.class == type) {
            vehicle = (Vehicle) e;
        } else if (Edge.class == type) {
            edges.add((Edge) e);
        } else if (Emitter.class == type) {
            emitters.add((Emitter) e);
        } else if (Toggle.class == type) {
            toggles.add((Toggle) e);
        } else if (Spinner.class == type) {
            spinners.add((Spinner) e);
        } else if (Saw.class == type) {
            saws.add((Saw) e);
        } else if (Box.class == type) {
            boxes.add((Box) e);
        } else if (AirMeter.class == type) {
            airMeters.add((AirMeter) e);
        } else if (Mist.class == type) {
            mists.add((Mist) e);
        } else if (Sprite.class == type) {
            platforms.add((Sprite) e);
        } else if (Mover.class == type) {
            movers.add((Mover) e);
        } else if (Cloud.class == type) {
            clouds.add((Cloud) e);
        } else if (Turret.class == type) {
            coins.add((Turret) e);
        }
    }

    public void clear() {
        player = null;
        background = null;
        vehicle = null;
        edges.clear();
        emitters.clear();
        toggles.clear();
        spinners.clear();
        saws.clear();
        boxes.clear();
        airMeters.clear();
        mists.clear();
        platforms.clear();
        movers.clear();
        clouds.clear();
        coins.clear();
    }

    /**
     * Going through every entity in the world
     * and checking if it overlaps this room's bounds.
     */
    public void load(Rectangle rect, World world) {

        // The bounds are copied first because every accepts test below reads them.
        bounds.set(rect);

        if (world.player.accepts(bounds)) {
            player = world.player;
        }

        if (world.background.accepts(bounds)) {
            background = world.background;
        }

        if (world.hud.accepts(bounds)) {
            vehicle = world.hud;
        }

        // The arrays are not cleared here, so loading twice without clear in between stores each
        // entity twice.
        collectInto(world.edges);
        collectInto(world.emitters);
        collectInto(world.toggles);
        collectInto(world.spinners);
        collectInto(world.saws);
        collectInto(world.boxes);
        collectInto(world.airMeters);
        collectInto(world.mists);
        collectInto(world.enemies);
        collectInto(world.movers);
        collectInto(world.clouds);
        collectInto(world.coins);

    }

    /**
     * Runs the room's collision checks: saws against edges, movers
     * against boxes, and the player against the vehicle, saws, coins,
     * mists, emitters, platforms, movers, clouds and edges.
     */
    public void update(GameWorld gw) {

        // Saws that hit an edge are pushed out of it and get
        // a fixed vertical impulse.
        for (int i = 0; i < edges.size; i++) {
            // With edges in the outer loop, a saw touching two edges is handled twice. Because y
            // is zeroed before the add, it still ends at -550; for example, 120 becomes 0 and then
            // -550 on each pass.
            for (int j = 0; j < saws.size; j++) {
                final Saw s = saws.get(j);
                if (s.collidesWithEdge(edges.get(i))) {
                    s.pushOutOfEdge();
                    s.getImpulse().y = 0;
                    s.getImpulse().add(0, -550f);
                }
            }
        }

        // Movers that hit a box step back and reverse their impulse.
        for (int i = 0; i < movers.size; i++) {
            // Every mover is checked against every box in this room, with no early exit after a
            // hit.
            for (int j = 0; j < boxes.size; j++) {
                if (movers.get(i).collidesWith(
                  boxes.get(j))) {
                    // The mover's velocity vector serves as the position to step back to;
                    // setImpulse replaces, so two boxes hit in one pass flip the impulse twice.
                    movers.get(i).setPosition(
                      movers.get(i).getVelocity());
                    movers.get(i).setImpulse(
                      -movers.get(i).getImpulse().x,
                      -movers.get(i).getImpulse().y);
                }
            }
        }

        // The saw and mover steps above run even when the room holds no player; everything below
        // needs one.
        if (player == null) {
            return;
        }

        if (vehicle != null) {
            // Completing the level does not end this method, so the hazard checks below still run
            // in the same frame.
            if (vehicle.overlaps(player)) {
                gw.completeLevel();
            }
        }

        for (int i = 0; i < saws.size; i++) {
            final Saw e = saws.get(i);
            // The loop continues after die, so several overlapping saws call it several times.
            if (player.getHitCircle().overlaps(e.getHitCircle())) {
                gw.die();
            }
        }

        for (int i = 0; i < coins.size; i++) {
            // The visible flag doubles as "collected", so each coin plays the sound once.
            if (coins.get(i).visible) {
                if (player.getHitCircle().overlaps(coins.get(i).getHitCircle())) {
                    coins.get(i).visible = false;
                    gw.playCoinSound();
                }
            }
        }

        for (int i = 0;
             i < mists.size; i++) {
            if (mists.get(i).overlaps(player)) {
                gw.die();
            }
        }

        for (int i = 0;
             i < emitters.size; i++) {
            if (player.collidesWithTriangle(
              emitters.get(i).getSystem())) {
                gw.die();
            }
        }

        for (int i = 0; i < platforms.size; i++) {
            final Sprite s = platforms.get(i);
            if (player.collidesWith(s)) {
                // A landing needs both tests to pass: the position minus velocity on y is
                // positive, and the player's y plus half height is below the platform's y. For
                // example, with y 100 and half height 16, a platform at y 120 passes because 116 <
                // 120.
                if ((player.getPosition().y - player.getVelocity().y) > 0) {
                    if (player.getPosition().y + player.getHalfHeight() < s.getPosition().y) {
                        // The offset is (center x, platform y) minus the center, so its x is
                        // always 0 and the push is purely along y. For example, a center y of 116
                        // and a platform at 120 give (0, 4).
                        landingOffset.set(player.getCenter().x, s.getPosition().y);
                        landingOffset.sub(player.getCenter());
                        player.pushOutAlong(landingOffset);
                        player.resetJump(s);
                        gw.resetDragForce();
                        gw.playPopIfReady();
                    }
                }
            }
        }

        // Movers use the same landing test and response as the static platforms above.
        for (int i = 0; i < movers.size; i++) {
            final Mover s = movers.get(i);
            if (player.collidesWith(s)) {
                if ((player.getPosition().y - player.getVelocity().y) > 0) {
                    if (player.getPosition().y + player.getHalfHeight() < s.getPosition().y) {
                        landingOffset.set(player.getCenter().x, s.getPosition().y);
                        landingOffset.sub(player.getCenter());
                        player.pushOutAlong(landingOffset);
                        player.resetJump(s);
                        gw.resetDragForce();
                        gw.playPopIfReady();
                    }
                }
            }
        }


        for (int i = 0; i < clouds.size;
             i++) {
            // Triggered clouds are skipped until something clears the flag.
            if (!clouds.get(i).isTriggered()) {
                final Cloud s = clouds.get(i);
                if (player.collidesWith(s)) {
                    if ((player.getPosition().y - player.getVelocity().y) > 0) {
                        if (player.getPosition().y + player.getHalfHeight() < s.getPosition().y) {
                            // The flag is set before the push, so later passes over this cloud
                            // skip it.
                            s.setTriggered(true);
                            s.clearTimer();
                            s.resetState();
                            landingOffset.set(player.getCenter().x, s.getPosition().y);
                            landingOffset.sub(player.getCenter());
                            player.pushOutAlong(landingOffset);
                            player.resetJump(s);
                            gw.resetDragForce();
                            gw.playPopIfReady();
                        }
                    }
                }
            }
        }

        // Check every edge; bounce off the one we hit.
        for (int i = 0; i < edges.size; i++) {
            // Every edge hit in the pass gets its own push, bounce and sound request, so a corner
            // touching two edges is handled twice.
            if (player.collidesWithEdge(edges.get(i))) {
                // The ball is pushed out of the edge before bounceOnPlatform runs.
                player.pushOutOfEdge();
                player.bounceOnPlatform(edges.get(i), gw);
                gw.playPopIfReady();
            }
        }

    }

    /**
     * Refreshes the player, enemy and mover references of this
     * room from the world.
     */
    public void reload(World world) {

        // The player reference is reset first so that a player who has left the room is dropped.
        player = null;
        if (world.player.accepts(bounds)) {
            player = world.player;
        }

        // Saws and movers are cleared before being re-collected so that repeated reloads don't
        // duplicate them.
        saws.clear();
        collectInto(world.saws);

        movers.clear();
        collectInto(world.movers);

    }

}
