/*
 * Plain holder of a texture id and pixel size with public, unchecked fields; SpriteButton and
 * IconImage copy the values when constructed.
 */
package render;

/**
 * One loaded texture as the game sees it: its id in the SpriteBatch texture table and its size.
 * A fresh object is handed out per lookup, so callers may change their copy.
 */
public class GameContext {

    public int id, width, height;

    public GameContext(int id, int width, int height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }
}
