/*
 * Builds a solid-colour polygon from a flat array of x,y pairs. It makes a 1x1 texture of the
 * colour, triangulates the outline with ear clipping and wraps the result in a PolygonSprite. It
 * also records an axis-aligned box around the vertices. updateCulled compares that box with the
 * camera view, draw renders the sprite shifted into camera space, and dispose frees the texture
 * made here.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.utils.ShortArray;

/**
 * A polygon filled with a single colour, drawn as a polygon sprite.
 */
public class Polygon {

    public boolean culled = false;

    /**
     * These are static scratch values shared by every polygon, so they only hold meaningful data
     * during a single draw call.
     */
    private static float meshX;
    private static float meshY;
    private float aabbX = 0.0f;
    private float aabbY = 0.0f;
    private float aabbRight = 0.0f;
    private float aabbBottom = 0.0f;
    private float aabbWidth = 1.0f;
    private float aabbHeight = 1.0f;
    private final PolygonSprite mesh;

    public Polygon(final float[] vertices, final float r, final float g, final float b) {

        final Pixmap map = new Pixmap(
          1, 1, Pixmap.Format.RGBA8888);
        map.setColor(r, g, b, 1.0f);
        map.fill();
        final Texture texture = new Texture(map);
        texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear);
        final TextureRegion texRegion =
          new TextureRegion(texture);
        // The pixmap can be disposed here because the Texture has already been built from its
        // pixels.
        map.dispose();
        texRegion.flip(false, true);

        final ShortArray triangulated = new EarClippingTriangulator()
          .computeTriangles(vertices);

        final PolygonRegion meshData = new PolygonRegion(
          texRegion,
          vertices,
          triangulated.items);

        mesh = new PolygonSprite(meshData);

        // The min/max values are seeded from the first x,y pair, which needs at least one pair.
        // For vertices {0,0, 4,1, 2,5}, the box is x 0..4 and y 0..5, giving width 4 and height 5.
        aabbX = aabbRight = vertices[0];
        aabbY = aabbBottom = vertices[1];
        // vertices are stored as x, y pairs
        for (int i = 2; i < vertices.length; i += 2) {
            if (vertices[i] < aabbX) aabbX = vertices[i];
            if (vertices[i + 1] < aabbY) aabbY = vertices[i + 1];
            if (vertices[i] > aabbRight) aabbRight = vertices[i];
            if (vertices[i + 1] > aabbBottom) aabbBottom = vertices[i + 1];
        }

        aabbWidth = aabbRight - aabbX;
        aabbHeight = aabbBottom - aabbY;

    }

    /*
     * Keeps track of whether this polygon can be drawn on-screen.
     */
    public void updateCulled(final GameWorld gameWorld) {

        // A box lying wholly left or right of the span from camera.x to camera.x plus worldWidth
        // is culled, and the same test is applied vertically. The comparisons are strict, so a box
        // that just touches an edge stays drawn.
        if ((aabbX + aabbWidth < gameWorld.camera.position.x) || (aabbX > gameWorld.camera.position.x + GameWorld.worldWidth)) {
            culled = true;
        } else if ((aabbY + aabbHeight < gameWorld.camera.position.y) || (aabbY > gameWorld.camera.position.y + GameWorld.worldHeight)) {
            culled = true;
        } else {
            culled = false;
        }

    }

    public void draw(final PolygonSpriteBatch batch, final Camera camera) {

        // The world position is saved, the sprite is shifted into screen space and drawn, and then
        // the position is restored. Without the restore, the camera offset would be subtracted
        // again on every frame.
        meshX = mesh.getX();
        meshY = mesh.getY();

        mesh.setPosition(
          meshX - camera.position.x,
          meshY - camera.position.y);

        mesh.draw(batch);

        mesh.setPosition(meshX, meshY);

    }

    /** Releases the fill texture made for this polygon. */
    public void dispose() {
        mesh.getRegion().getRegion().getTexture().dispose();
    }

}
