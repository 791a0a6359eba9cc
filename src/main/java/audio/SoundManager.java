/*
 * Lazy singleton that owns the game's sounds and one music track and applies the persisted on/off
 * setting. Sounds are loaded once by file name and played by index; the music is swapped with
 * setMusic() and started or paused with play()/pause(). musicPlaying remembers whether play() was
 * the last request, so toggleEnabled() can pause the music when turned off and restart it when
 * turned on. The toggle is the only method that writes the setting back.
 */
package audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;

/** The game's sounds and music; the sound setting lives in the "settings" preferences. */
public class SoundManager {

    /**
     * Created on first getInstance(); the constructor reads preferences, so Gdx.app must exist by
     * then.
     */
    private static SoundManager instance;

    private final Array<Sound> sounds = new Array<>();
    private final ObjectIntMap<String> ids = new ObjectIntMap<>();
    private final Preferences settings;
    private boolean enabled;
    private Music music;
    /** True when play() was the last music call, so turning sound on restarts the music. */
    private boolean musicPlaying;

    private SoundManager() {
        settings = Gdx.app.getPreferences("settings");
        enabled = settings.getBoolean("sound", true);
    }

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /** Loads a sound once per name; the id is its index. */
    public int load(String fileName) {
        // -1 marks an unknown name; real ids start at 0, so loading the same file again returns
        // the first id.
        final int known = ids.get(fileName, -1);
        if (known >= 0) {
            return known;
        }
        sounds.add(Gdx.audio.newSound(Gdx.files.internal(fileName)));
        // Ids are indexes into sounds and nothing is removed, so an id stays valid.
        ids.put(fileName, sounds.size - 1);
        return sounds.size - 1;
    }

    public void playSound(int id) {
        if (enabled) {
            // id must come from load(); any other index makes the Array throw.
            sounds.get(id).play();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Changes the setting for now only; toggleEnabled keeps it. */
    public void setEnabled(boolean on) {
        enabled = on;
    }

    public void toggleEnabled() {
        enabled = !enabled;
        settings.putBoolean("sound", enabled);
        settings.flush();
        if (music == null) {
            return;
        }
        // Turning on restarts the music only when play() was the last call; after pause() or
        // setMusic() it stays silent.
        if (!enabled) {
            music.pause();
        } else if (musicPlaying) {
            music.play();
        }
    }

    public void pauseAll() {
        for (Sound sound : sounds) {
            sound.pause();
        }
    }

    public void resumeAll() {
        for (Sound sound : sounds) {
            sound.resume();
        }
    }

    /** Replaces the music, disposing the previous one. */
    public void setMusic(String fileName) {
        if (music != null) {
            music.dispose();
        }
        music = Gdx.audio.newMusic(Gdx.files.internal(fileName));
        // A new track waits for play(), so turning sound on does not start it.
        musicPlaying = false;
    }

    public void setLooping(boolean loop) {
        if (music != null) {
            music.setLooping(loop);
        }
    }

    public void play() {
        // Recorded even while sound is off, so a later toggle on starts the music.
        musicPlaying = true;
        if (enabled && music != null) {
            music.play();
        }
    }

    public void pause() {
        musicPlaying = false;
        if (music != null) {
            music.pause();
        }
    }
}
