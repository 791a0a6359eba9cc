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
     * Static scratch shared by all rooms; it holds a value only within one landing step.
     */
    private static final Vector2 landingOffset = new Vector2();

    private final Rectangle bounds = new Rectangle();
    public Player player = null;
    public BubbleEntity helper = null;
    public Vehicle vehicle = null;
    /**
     * Unordered arrays: removals may reorder elements. Movers alone keep insertion order.
     */
    public final Array<Edge> blocks = new Array<>(false, 16);
    public final Array<Emitter> crates = new Array<>(false, 16);
    public final Array<Toggle> pickups = new Array<>(false, 16);
    public final Array<Spinner> doors = new Array<>(false, 16);
    public final Array<Saw> enemies = new Array<>(false, 16);
    public final Array<Box> hazards = new Array<>(false, 16);
    public final Array<AirMeter> spikes = new Array<>(false, 16);
    public final Array<Mist> ladders = new Array<>(false, 16);
    public final Array<Sprite> platforms = new Array<>(false, 16);
    public final Array<Mover> movers = new Array<>();
    public final Array<Cloud> springs = new Array<>(false, 16);
    public final Array<Turret> signs = new Array<>(false, 16);

    private void collectInto(Array<? extends Collidable> entities) {
        for (int i = 0; i < entities.size; i++) {
            final Collidable e = entities.get(i);
            if (e.accepts(bounds)) {
                sortEntity(e);
            }
        }
    }

    private void sortEntity(Collidable e) {
        // Exact class match: a subclass of any listed type falls through every branch and is not
        // stored.
        final Class<?> type = e.getClass();
        if (Player.class == type) {
            player = (Player) e;
        } else if (BubbleEntity.class == type) {
            helper = (BubbleEntity) e;
        } else if (Vehicle.class == type) {
            vehicle = (Vehicle) e;
        } else if (Edge.class == type) {
            blocks.add((Edge) e);
        } else if (Emitter.class == type) {
            crates.add((Emitter) e);
        } else if (Toggle.class == type) {
            pickups.add((Toggle) e);
        } else if (Spinner.class == type) {
            doors.add((Spinner) e);
        } else if (Saw.class == type) {
            enemies.add((Saw) e);
        } else if (Box.class == type) {
            hazards.add((Box) e);
        } else if (AirMeter.class == type) {
            spikes.add((AirMeter) e);
        } else if (Mist.class == type) {
            ladders.add((Mist) e);
        } else if (Sprite.class == type) {
            platforms.add((Sprite) e);
        } else if (Mover.class == type) {
            movers.add((Mover) e);
        } else if (Cloud.class == type) {
            springs.add((Cloud) e);
        } else if (Turret.class == type) {
            signs.add((Turret) e);
        }
    }

    public void clear() {
        player = null;
        helper = null;
        vehicle = null;
        blocks.clear();
        crates.clear();
        pickups.clear();
        doors.clear();
        enemies.clear();
        hazards.clear();
        spikes.clear();
        ladders.clear();
        platforms.clear();
        movers.clear();
        springs.clear();
        signs.clear();
    }

    /**
     * Going through every entity in the world
     * and checking if it overlaps this room's bounds.
     */
    public void load(Rectangle rect, World world) {

        // Bounds are copied, so the caller may reuse its rectangle for the next room.
        bounds.set(rect);

        if (world.player.accepts(bounds)) {
            player = world.player;
        }

        if (world.background.accepts(bounds)) {
            helper = world.background;
        }

        if (world.hud.accepts(bounds)) {
            vehicle = world.hud;
        }

        // An entity overlapping several rooms is added to each, so it is checked once per room.
        collectInto(world.pickups);
        collectInto(world.walls);
        collectInto(world.sprites);
        collectInto(world.comets);
        collectInto(world.coins);
        collectInto(world.gates);
        collectInto(world.shots);
        collectInto(world.blocks);
        collectInto(world.enemies);
        collectInto(world.effects);
        collectInto(world.labels);
        collectInto(world.triggers);

    }

    /**
     * Runs the room's collision checks: enemies against edges, movers
     * against boxes, and the player against the vehicle, enemies, signs,
     * ladders, crates, platforms, movers, springs and edges.
     */
    public void update(GameWorld gw) {

        // Enemies that hit an edge stop bouncing and get
        // a fixed vertical impulse.
        for (int i = 0; i < blocks.size; i++) {
            for (int j = 0; j < enemies.size; j++) {
                final Saw s = enemies.get(j);
                if (s.collidesWithEdge(blocks.get(i))) {
                    s.stopBouncing();
                    // Zeroing y before adding keeps the result at -550 even when a saw touches
                    // several edges in one pass.
                    s.getImpulse().y = 0;
                    s.getImpulse().add(0, -550f);
                }
            }
        }

        // Movers that hit a box step back and reverse their impulse.
        for (int i = 0; i < movers.size; i++) {
            for (int j = 0; j < hazards.size; j++) {
                if (movers.get(i).collidesWith(
                  hazards.get(j))) {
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

        // Enemy and mover checks above run even in rooms without the player.
        if (player == null) {
            return;
        }

        if (vehicle != null) {
            if (vehicle.canSlideTo(player)) {
                gw.completeLevel();
            }
        }

        for (int i = 0; i < enemies.size; i++) {
            final Saw e = enemies.get(i);
            // The loop continues after die, so several overlapping enemies call it several times.
            if (player.getHitCircle().overlaps(e.getHitCircle())) {
                gw.die();
            }
        }

        for (int i = 0; i < signs.size; i++) {
            // The visible flag doubles as "collected", so each sign plays the sound once.
            if (signs.get(i).visible) {
                if (player.getHitCircle().overlaps(signs.get(i).getHitCircle())) {
                    signs.get(i).visible = false;
                    gw.playCoinSound();
                }
            }
        }

        for (int i = 0;
             i < ladders.size; i++) {
            if (ladders.get(i).overlaps(player)) {
                gw.die();
            }
        }

        for (int i = 0;
             i < crates.size; i++) {
            if (player.collidesWithRect(
              crates.get(i).getSystem())) {
                gw.die();
            }
        }

        for (int i = 0; i < platforms.size; i++) {
            final Sprite s = platforms.get(i);
            if (player.collidesWith(s)) {
                if ((player.getPosition().y - player.getVelocity().y) > 0) {
                    if (player.getPosition().y + player.getHalfHeight() < s.getPosition().y) {
                        // Offset moves the player vertically so the center lands on the platform's
                        // y; center (10,40) and platform y 50 give (0,10).
                        landingOffset.set(player.getCenter().x, s.getPosition().y);
                        landingOffset.sub(player.getCenter());
                        player.moveBy2(landingOffset);
                        player.resetJump(s);
                        gw.resetViewDistance();
                        gw.playPopIfReady();
                    }
                }
            }
        }

        for (int i = 0; i < movers.size; i++) {
            final Mover s = movers.get(i);
            if (player.collidesWith(s)) {
                if ((player.getPosition().y - player.getVelocity().y) > 0) {
                    if (player.getPosition().y + player.getHalfHeight() < s.getPosition().y) {
                        landingOffset.set(player.getCenter().x, s.getPosition().y);
                        landingOffset.sub(player.getCenter());
                        player.moveBy2(landingOffset);
                        player.resetJump(s);
                        gw.resetViewDistance();
                        gw.playPopIfReady();
                    }
                }
            }
        }


        for (int i = 0; i < springs.size;
             i++) {
            // Triggered springs are skipped until something clears the flag.
            if (!springs.get(i).isTriggered()) {
                final Cloud s = springs.get(i);
                if (player.collidesWith(s)) {
                    if ((player.getPosition().y - player.getVelocity().y) > 0) {
                        if (player.getPosition().y + player.getHalfHeight() < s.getPosition().y) {
                            s.setTriggered(true);
                            s.clearTimer();
                            s.resetState();
                            landingOffset.set(player.getCenter().x, s.getPosition().y);
                            landingOffset.sub(player.getCenter());
                            player.moveBy2(landingOffset);
                            player.resetJump(s);
                            gw.resetViewDistance();
                            gw.playPopIfReady();
                        }
                    }
                }
            }
        }

        // Check every edge; bounce off the one we hit.
        for (int i = 0; i < blocks.size; i++) {
            if (player.collidesWithEdge(blocks.get(i))) {
                // Bouncing is stopped before bounceOnPlatform runs.
                player.stopBouncing();
                player.bounceOnPlatform(blocks.get(i), gw);
                gw.playPopIfReady();
            }
        }

    }

    /**
     * Refreshes the player, enemy and mover references of this
     * room from the world.
     */
    public void reload(World world) {

        // Reuses the bounds from the last load; other lists keep their load-time contents.
        player = null;
        if (world.player.accepts(bounds)) {
            player = world.player;
        }

        enemies.clear();
        collectInto(world.coins);

        movers.clear();
        collectInto(world.effects);

    }

}
