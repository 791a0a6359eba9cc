// Records every text the game's fonts draw, by making FontManager hand out recording fonts.
package testsupport;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import render.FontManager;

/**
 * Static helpers only; record swaps FontManager's singleton so every font the game asks for writes
 * its texts into one shared list.
 */
public final class DrawnText {

    private DrawnText() {
    }

    /**
     * Call after GdxTest.install and before the screens are built: fonts from FontManager then add
     * each text they draw to the returned list.
     */
    public static List<String> record() {
        // Iteration on a CopyOnWriteArrayList works on a snapshot, so a test can stream the list
        // while render adds to it.
        final List<String> texts = new CopyOnWriteArrayList<>();
        // Returns a new recording font for every request; the name, glyph width and filter
        // arguments are ignored, so no font file is loaded.
        final FontManager recording = new FontManager() {
            @Override
            public BitmapFont getFont(String name, float glyphWidth, float size, float scale, float minFilter, float magFilter) {
                // true makes the font flipped with y pointing down; only texts passed through this
                // four-argument draw are recorded.
                final BitmapFont font = new BitmapFont(true) {
                    @Override
                    public GlyphLayout draw(Batch batch, CharSequence str, float x, float y) {
                        texts.add(str.toString());
                        return super.draw(batch, str, x, y);
                    }
                };
                font.getData().setScale(size * scale / 15f);
                return font;
            }
        };
        try {
            // Writes the private static instance, which GdxTest.install resets to null; a record
            // made before install would be undone by that reset.
            final Field instance = FontManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, recording);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return texts;
    }

    /** True when one of the texts matches the whole regex. */
    public static boolean any(List<String> texts, String regex) {
        // Compiled once and matched against whole texts, so a regex matches a text only if it
        // covers all of it.
        final Pattern pattern = Pattern.compile(regex);
        return texts.stream().anyMatch(t -> pattern.matcher(t).matches());
    }
}
