/*
 * Lazy singleton that builds a new BitmapFont on every getFont() call; nothing here keeps or
 * disposes the fonts it returns.
 */
package render;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Hands out y-down fonts. No font files ship, so every font is libGDX's default font, flipped
 * for the y-down cameras and scaled to the size asked for.
 */
public class FontManager {

    private static FontManager instance;

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    /**
     * A fresh font; name is only a label, glyphWidth, minFilter and magFilter are unused.
     */
    public BitmapFont getFont(String name, float glyphWidth, float size, float scale, float minFilter, float magFilter) {
        // Example: size 24 at scale 1.5 gives a scale factor of 36 / 15 = 2.4.
        final BitmapFont font = new BitmapFont(true);
        // The default font is 15 px tall, so size * scale / 15 gives glyphs size * scale px tall.
        font.getData().setScale(size * scale / 15f);
        // Linear filtering keeps the scaled glyphs smooth; it is set on the texture this new font
        // loaded.
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return font;
    }
}
