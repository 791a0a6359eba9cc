/*
 * Wraps libGDX drawing behind integer texture ids. getTexture() loads each file once, registers a
 * flipped Sprite and returns its id and size; the draw and set methods act on that shared Sprite,
 * so scale, rotation, origin and alpha stick to the id until changed. Two y-down cameras feed one
 * projection to all three renderers, and useScreenView() and useWorldView() switch between them.
 * Sprite, polygon and shape drawing each need their own begin/end pair, and animations split a
 * sheet into one row of square frames chosen by a Stopwatch.
 */
package render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import math.Vector2;
import util.Stopwatch;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The game's drawing singleton on libGDX: a texture table (one Sprite per id), a sprite batch,
 * a polygon batch, a shape renderer, two y-down cameras (screen pixels and the zoomed world) and
 * the frame animations (the death sequence).
 */
public class SpriteBatch {

    /**
     * Created on first getInstance(); the constructor reads Gdx.graphics and builds GL renderers,
     * so the app must be running first.
     */
    private static SpriteBatch instance;

    private final com.badlogic.gdx.graphics.g2d.SpriteBatch batch = new com.badlogic.gdx.graphics.g2d.SpriteBatch();
    private final PolygonSpriteBatch polygonBatch = new PolygonSpriteBatch();
    private final ShapeRenderer shapeRenderer = new ShapeRenderer();
    private final OrthographicCamera screenCamera = new OrthographicCamera();
    private final OrthographicCamera worldCamera = new OrthographicCamera();
    /**
     * A copy, so setClearColor() never changes Color.BLACK itself.
     */
    private final Color clearColor = new Color(Color.BLACK);

    /** Texture table: the sprite of each id, and ids by file name. */
    private final ArrayList<Sprite> sprites = new ArrayList<>();
    /**
     * Keys are full names after fileName(), so "ball" and "ball.png" share one id.
     */
    private final HashMap<String, Integer> ids = new HashMap<>();

    private final ArrayList<Animation> animations = new ArrayList<>();
    private final HashMap<String, Integer> animationIds = new HashMap<>();

    private BitmapFont font;

    /** One row of square frames paced by a stopwatch. */
    private static final class Animation {
        TextureRegion[] frames;
        /**
         * Default pace: 8 frames at 0.1 s last 0.8 s.
         */
        float frameSeconds = 0.1f;
        final Stopwatch stopwatch = new Stopwatch();
        boolean playing;

        float length() {
            return frames.length * frameSeconds;
        }
    }

    public static SpriteBatch getInstance() {
        if (instance == null) {
            instance = new SpriteBatch();
        }
        return instance;
    }

    private SpriteBatch() {
        // Both cameras start at the window size in pixels; y-down puts 0,0 at the top left, which
        // is why sprites and fonts are flipped.
        screenCamera.setToOrtho(true, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        worldCamera.setToOrtho(true, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        useScreenView();
    }

    /** A name without a '.' stands for name + ".png". */
    private static String fileName(String name) {
        // A dot anywhere keeps the name as it is, so "a.b" gets no ".png".
        return name.indexOf('.') < 0 ? name + ".png" : name;
    }

    /** Adds a texture to the table under the name; its sprite is flipped for the y-down cameras. */
    private int register(String key, Texture texture) {
        final Sprite sprite = new Sprite(texture);
        // Without the flip, textures would appear upside down under the y-down cameras.
        sprite.flip(false, true);
        sprites.add(sprite);
        // Ids are list indexes and nothing is removed, so an id stays valid for the life of the
        // batch.
        final int id = sprites.size() - 1;
        // Registering an existing name points the map at the new id; the old sprite stays in the
        // table under its old id.
        ids.put(key, id);
        return id;
    }

    public GameContext getTexture(String name) {
        final String key = fileName(name);
        Integer id = ids.get(key);
        if (id == null) {
            // Loaded from internal files on the first lookup only; later lookups reuse the
            // sprite's texture.
            id = register(key, new Texture(Gdx.files.internal(key)));
        }
        final Texture texture = sprites.get(id).getTexture();
        return new GameContext(id, texture.getWidth(), texture.getHeight());
    }

    public GameContext getContext(int type) {
        // Example: type 3 looks up entity_3.png.
        return getTexture("entity_" + type + ".png");
    }

    public int getTextureId(String name) {
        return getTexture(name).id;
    }

    public Texture getTexture(int id) {
        return sprites.get(id).getTexture();
    }

    public void createColorTexture(String name, int width, int height, float r, float g, float b, float a) {
        final Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(r, g, b, a);
        pixmap.fill();
        register(fileName(name), new Texture(pixmap));
        // The pixmap can be disposed once the texture has been built from it.
        pixmap.dispose();
    }

    public void draw(int id, float x, float y) {
        final Sprite sprite = sprites.get(id);
        // Position is stored on the shared sprite; this must run between begin() and end().
        sprite.setPosition(x, y);
        sprite.draw(batch);
    }

    public void draw(int id, Vector2 position) {
        draw(id, position.x, position.y);
    }

    public void draw(int id, float x, float y, float rotation) {
        // The rotation stays on the sprite for later draws of the same id.
        sprites.get(id).setRotation(rotation);
        draw(id, x, y);
    }

    public void draw(int id, float x, float y, float rotation, float scaleX, float scaleY) {
        final Sprite sprite = sprites.get(id);
        sprite.setRotation(rotation);
        sprite.setScale(scaleX, scaleY);
        draw(id, x, y);
    }

    public void draw(int id, float x, float y, float width, float height, int srcX, int srcY, int srcWidth, int srcHeight) {
        // Draws straight from the texture, skipping the sprite's origin, scale and rotation; flipY
        // true matches the y-down cameras.
        batch.draw(getTexture(id), x, y, width, height, srcX, srcY, srcWidth, srcHeight, false, true);
    }

    public void draw(TextureRegion region, float x, float y) {
        // The region is drawn as given; getAnimationIndex() flips its frames itself.
        batch.draw(region, x, y);
    }

    public void setOrigin(int id, float originX, float originY) {
        sprites.get(id).setOrigin(originX, originY);
    }

    public void setScale(int id, float scale) {
        sprites.get(id).setScale(scale);
    }

    public void setScale(int id, float scaleX, float scaleY) {
        sprites.get(id).setScale(scaleX, scaleY);
    }

    public void setRotation(int id, float degrees) {
        sprites.get(id).setRotation(degrees);
    }

    public void setAlpha(int id, float alpha) {
        sprites.get(id).setAlpha(alpha);
    }

    public void begin() {
        batch.begin();
    }

    public void end() {
        batch.end();
    }

    /** Screen pixels, y down; allowed while the sprite batch is begun (it flushes). */
    public void useScreenView() {
        screenCamera.update();
        setProjection(screenCamera);
    }

    /** The world camera, y down, with its top-left corner at 0,0 whatever the zoom. */
    public void useWorldView() {
        // Centring on half the zoomed viewport puts the top left at 0,0. Example: 1136 × 640 at
        // zoom 2 centres on 1136,640 and shows 0..2272 by 0..1280.
        worldCamera.position.set(worldCamera.viewportWidth * worldCamera.zoom / 2f,
                worldCamera.viewportHeight * worldCamera.zoom / 2f, 0f);
        worldCamera.update();
        setProjection(worldCamera);
    }

    private void setProjection(OrthographicCamera camera) {
        batch.setProjectionMatrix(camera.combined);
        polygonBatch.setProjectionMatrix(camera.combined);
        shapeRenderer.setProjectionMatrix(camera.combined);
    }

    public void clear() {
        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    public void setClearColor(Color c) {
        clearColor.set(c);
    }

    public void reset() {
        // Zoom goes back to 1 here, but the world camera's projection is rebuilt only on the next
        // useWorldView().
        worldCamera.zoom = 1f;
        useScreenView();
    }

    public void enableBlend() {
        batch.enableBlending();
        // Turns on blending both for the sprite batch and in GL state.
        Gdx.gl.glEnable(GL20.GL_BLEND);
    }

    public Batch getBatch() {
        return batch;
    }

    public void drawText(String text, float x, float y) {
        if (font == null) {
            // Made on the first call as libGDX's default font, flipped for y-down.
            font = new BitmapFont(true);
        }
        font.draw(batch, text, x, y);
    }

    public PolygonSpriteBatch getPolygonBatch() {
        return polygonBatch;
    }

    public void beginPolygons() {
        polygonBatch.begin();
    }

    public void endPolygons() {
        polygonBatch.end();
    }

    public void beginShapes(ShapeRenderer.ShapeType type) {
        shapeRenderer.begin(type);
    }

    public void endShapes() {
        shapeRenderer.end();
    }

    public void setColor(Color c) {
        shapeRenderer.setColor(c);
    }

    public void drawLine(float x1, float y1, float x2, float y2) {
        shapeRenderer.line(x1, y1, x2, y2);
    }

    public void drawCircle(float x, float y, float radius) {
        shapeRenderer.circle(x, y, radius);
    }

    public void drawRect(float x, float y, float width, float height) {
        shapeRenderer.rect(x, y, width, height);
    }

    public void fillTriangle(Vector2 a, Vector2 b, Vector2 c) {
        // Filled only when the shape renderer was begun with ShapeType.Filled; in Line mode this
        // draws an outline.
        shapeRenderer.triangle(a.x, a.y, b.x, b.y, c.x, c.y);
    }

    public void drawBar(float centerX, float centerY, float length) {
        // Horizontal line centred on the point: centre 100 with length 40 runs from 80 to 120.
        final float half = length / 2f;
        shapeRenderer.line(centerX - half, centerY, centerX + half, centerY);
    }

    public void setZoom(float zoom) {
        // Takes effect on the next useWorldView(), which updates the camera.
        worldCamera.zoom = zoom;
    }

    public void setViewport(int width, int height) {
        final float zoom = worldCamera.zoom;
        // Zoom is carried across the viewport reset; the new size applies on the next
        // useWorldView().
        worldCamera.setToOrtho(true, width, height);
        worldCamera.zoom = zoom;
    }

    public float getWorldWidth() {
        return worldCamera.viewportWidth;
    }

    public float getWorldHeight() {
        return worldCamera.viewportHeight;
    }

    public float getZoom() {
        return worldCamera.zoom;
    }

    /** Loads name(.png) once as one row of square frames (height x height, flipped y). */
    public int getAnimationIndex(String name) {
        final Integer known = animationIds.get(name);
        if (known != null) {
            return known;
        }
        // The sheet also goes through the texture table, so it gets a texture id of its own.
        final Texture sheet = getTexture(getTextureId(name));
        // split()[0] keeps the first row of square frames: a 320 × 64 sheet gives five 64 × 64
        // frames, and a 330-wide sheet drops the last 10 pixels.
        final TextureRegion[] frames = TextureRegion.split(sheet, sheet.getHeight(), sheet.getHeight())[0];
        for (TextureRegion frame : frames) {
            frame.flip(false, true);
        }
        final Animation animation = new Animation();
        animation.frames = frames;
        animations.add(animation);
        final int index = animations.size() - 1;
        // Keyed by the name as given, unlike the texture table, so "x" and "x.png" get two
        // animations over one texture.
        animationIds.put(name, index);
        return index;
    }

    public void setAnimationSpeed(int index, float frameSeconds) {
        animations.get(index).frameSeconds = frameSeconds;
    }

    public void playAnimation(int index) {
        final Animation animation = animations.get(index);
        animation.playing = true;
        // Restarts from zero and runs.
        animation.stopwatch.reset();
    }

    public void pauseAnimation(int index) {
        // Stops the clock but keeps playing set, so resumeAnimation() carries on from the same
        // frame.
        animations.get(index).stopwatch.stop();
    }

    public void resumeAnimation(int index) {
        animations.get(index).stopwatch.resume();
    }

    public void stopAnimation(int index) {
        final Animation animation = animations.get(index);
        animation.playing = false;
        animation.stopwatch.stop();
    }

    public void rewindAnimation(int index) {
        // Back to zero while keeping the running state.
        animations.get(index).stopwatch.clear();
    }

    public boolean isAnimationPlaying(int index) {
        // Turns false once the length has elapsed, even though playing stays true.
        return animations.get(index).playing && !isAnimationDone(index);
    }

    public boolean isAnimationDone(int index) {
        final Animation animation = animations.get(index);
        return animation.stopwatch.getTime() >= animation.length();
    }

    /** The frame at the elapsed time, centred on the screen view. */
    public void drawAnimation(int index) {
        final Animation animation = animations.get(index);
        // Example: 0.25 s at 0.1 s per frame gives frame 2; after the end the index is clamped, so
        // the last frame stays on screen.
        final int frame = Math.min((int) (animation.stopwatch.getTime() / animation.frameSeconds),
                animation.frames.length - 1);
        final TextureRegion region = animation.frames[frame];
        // Centred by the screen camera's size whichever projection is active.
        batch.draw(region, (screenCamera.viewportWidth - region.getRegionWidth()) / 2f,
                (screenCamera.viewportHeight - region.getRegionHeight()) / 2f);
    }
}
