// Installs headless libGDX statics (files, preferences, mock GL, audio, graphics, input) for one test.
package testsupport;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplicationLogger;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

/**
 * Static setup shared by every test: install rebuilds the whole headless environment, and sound
 * and exitRequested read from the TestApp of the latest install.
 */
public final class GdxTest {

    /**
     * Replaced on each install, so loaded sounds and the exit flag never carry over between tests.
     */
    private static TestApp app;

    private GdxTest() {
    }

    /**
     * Installs the Gdx statics: local files and preferences under dir, internal files from the
     * classpath, a mock GL20 on which shaders compile, MockAudio, 1136 x 640 graphics at 1/60 s,
     * and a FakeInput (returned). Also resets the singletons and LevelLoader's static lists.
     */
    public static FakeInput install(Path dir) {
        // Loads libGDX's native libraries before any font, texture or buffer is made.
        GdxNativesLoader.load();
        final FakeInput input = new FakeInput();
        final GL20 gl = mockGl();
        final TestGraphics graphics = new TestGraphics(gl);
        app = new TestApp(dir.toFile(), graphics, input);
        // Every Gdx static now points at this install's objects, replacing the previous test's.
        Gdx.app = app;
        Gdx.files = app.files;
        Gdx.graphics = graphics;
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        // Null, so GL30 is never available and code keeps to the GL20 calls mocked below.
        Gdx.gl30 = null;
        Gdx.audio = app.audio;
        Gdx.input = input;
        Gdx.net = app.net;

        // The singletons are cleared so the game rebuilds them on the new statics; the FontManager
        // reset is why DrawnText.record must come after install.
        resetStatic("audio.SoundManager", "instance");
        resetStatic("render.SpriteBatch", "instance");
        resetStatic("render.FontManager", "instance");
        try {
            // LevelLoader's clear is called reflectively to empty its static lists between tests;
            // any reflection failure aborts the install.
            Class.forName("game.galaxy.LevelLoader").getMethod("clear").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return input;
    }

    /** The mock sound loaded from the named file since the last install. */
    public static Sound sound(String fileName) {
        // The same mock the game got from newSound, so verify can check its calls; null if no
        // sound of that name was loaded.
        return app.sounds.get(fileName);
    }

    /** True once Gdx.app.exit() was called since the last install. */
    public static boolean exitRequested() {
        // False before any install and right after one, since each TestApp starts with the flag
        // unset.
        return app != null && app.exitRequested;
    }

    /**
     * Sets a static field to null through reflection; a missing class or field fails with
     * IllegalStateException.
     */
    private static void resetStatic(String className, String fieldName) {
        try {
            final Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A GL20 mock on which shaders compile and link, and objects get fresh ids. */
    private static GL20 mockGl() {
        // Unstubbed GL calls do nothing and return Mockito's defaults, such as 0, false or null.
        final GL20 gl = mock(GL20.class);
        // One counter serves every object kind and starts at 1, so no shader, program, texture,
        // buffer or framebuffer gets 0, which GL uses for none.
        final AtomicInteger ids = new AtomicInteger(1);
        when(gl.glCreateShader(anyInt())).thenAnswer(i -> ids.getAndIncrement());
        when(gl.glCreateProgram()).thenAnswer(i -> ids.getAndIncrement());
        when(gl.glGenTexture()).thenAnswer(i -> ids.getAndIncrement());
        when(gl.glGenBuffer()).thenAnswer(i -> ids.getAndIncrement());
        when(gl.glGenFramebuffer()).thenAnswer(i -> ids.getAndIncrement());
        // Empty info logs leave shader compilation nothing to report.
        when(gl.glGetShaderInfoLog(anyInt())).thenReturn("");
        when(gl.glGetProgramInfoLog(anyInt())).thenReturn("");
        // Status queries answer 1 (compiled, linked); counts of active attributes/uniforms answer 0.
        doAnswer(i -> {
            ((IntBuffer) i.getArgument(2)).put(0, 1);
            return null;
        }).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        doAnswer(i -> {
            final int pname = i.getArgument(1);
            final boolean count = pname == GL20.GL_ACTIVE_ATTRIBUTES || pname == GL20.GL_ACTIVE_UNIFORMS;
            ((IntBuffer) i.getArgument(2)).put(0, count ? 0 : 1);
            return null;
        }).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        // Only the GL_MAX_TEXTURE_SIZE query fills its buffer; any other glGetIntegerv leaves the
        // buffer as passed.
        doAnswer(i -> {
            ((IntBuffer) i.getArgument(1)).put(0, 4096);
            return null;
        }).when(gl).glGetIntegerv(eq(GL20.GL_MAX_TEXTURE_SIZE), any(IntBuffer.class));
        return gl;
    }

    /** Local files live under a folder; other types behave as on the headless backend. */
    private static final class TestFiles implements Files {
        /**
         * Folder under which every Local path resolves.
         */
        private final File localRoot;

        TestFiles(File localRoot) {
            this.localRoot = localRoot;
        }

        @Override
        public FileHandle getFileHandle(String path, FileType type) {
            // Local handles keep the relative path and resolve it against the folder; all other
            // types go to HeadlessFileHandle unchanged.
            return type == FileType.Local ? new LocalHandle(localRoot, new File(path)) : new HeadlessFileHandle(path, type);
        }

        @Override
        public FileHandle classpath(String path) {
            return getFileHandle(path, FileType.Classpath);
        }

        @Override
        public FileHandle internal(String path) {
            return getFileHandle(path, FileType.Internal);
        }

        @Override
        public FileHandle external(String path) {
            return getFileHandle(path, FileType.External);
        }

        @Override
        public FileHandle absolute(String path) {
            return getFileHandle(path, FileType.Absolute);
        }

        @Override
        public FileHandle local(String path) {
            return getFileHandle(path, FileType.Local);
        }

        @Override
        public String getExternalStoragePath() {
            // External paths also report the folder, though isExternalStorageAvailable answers
            // false.
            return localRoot.getAbsolutePath() + File.separator;
        }

        @Override
        public boolean isExternalStorageAvailable() {
            return false;
        }

        @Override
        public String getLocalStoragePath() {
            return localRoot.getAbsolutePath() + File.separator;
        }

        @Override
        public boolean isLocalStorageAvailable() {
            return true;
        }
    }

    /** A Local file handle whose real file is under the test's folder. */
    private static final class LocalHandle extends FileHandle {
        /**
         * The folder that the relative path in file is resolved against on every call.
         */
        private final File root;

        LocalHandle(File root, File file) {
            super(file, FileType.Local);
            this.root = root;
        }

        @Override
        public File file() {
            // Resolved at each call, so path and name still give the relative path while reads and
            // writes land in the folder.
            return new File(root, file.getPath());
        }

        @Override
        public FileHandle child(String name) {
            // An empty path means the folder itself; new File(new File(""), name) would resolve
            // against a system default directory, so the name is used alone.
            return new LocalHandle(root, file.getPath().isEmpty() ? new File(name) : new File(file, name));
        }

        @Override
        public FileHandle sibling(String name) {
            // A top-level file has no parent, so its sibling is a top-level name too.
            return new LocalHandle(root, file.getParent() == null ? new File(name) : new File(file.getParent(), name));
        }

        @Override
        public FileHandle parent() {
            final File parent = file.getParentFile();
            // The parent of a top-level file is the empty path, which child maps back to plain
            // names.
            return new LocalHandle(root, parent == null ? new File("") : parent);
        }
    }

    /** 1136 x 640 with a fixed 1/60 s frame. */
    private static final class TestGraphics extends MockGraphics {
        private final GL20 gl;

        TestGraphics(GL20 gl) {
            this.gl = gl;
        }

        @Override
        public GL20 getGL20() {
            return gl;
        }

        @Override
        public int getWidth() {
            return 1136;
        }

        @Override
        public int getHeight() {
            return 640;
        }

        @Override
        public int getBackBufferWidth() {
            return 1136;
        }

        @Override
        public int getBackBufferHeight() {
            return 640;
        }

        @Override
        public float getDeltaTime() {
            // Every frame reports 1/60 s whatever the wall clock does, so delta-driven code
            // advances the same amount per frame; stopwatch timers need GameRun.age instead.
            return 1 / 60f;
        }

        @Override
        public int getFramesPerSecond() {
            return 60;
        }
    }

    /** The application: preferences under the folder, stdout logging, exit() recorded. */
    private static final class TestApp implements Application {
        /**
         * Shared by getFiles and getPreferences, which both keep to the test's folder.
         */
        final TestFiles files;
        final Graphics graphics;
        final Input input;
        /** MockAudio whose sounds are mocks, kept by file name. */
        final Map<String, Sound> sounds = new HashMap<>();
        /**
         * A spy, so newSound can be stubbed while the other MockAudio methods keep their
         * behaviour.
         */
        final Audio audio = spy(new MockAudio());
        /**
         * A mock, so tests can verify openURI without any network access.
         */
        final Net net = mock(Net.class);
        /**
         * One Preferences per name, so every getPreferences("settings") returns the same object
         * and a test's changes are seen by the game.
         */
        final Map<String, Preferences> preferences = new HashMap<>();
        /**
         * Guarded by its own lock in postRunnable.
         */
        final Array<Runnable> runnables = new Array<>();
        ApplicationLogger logger = new HeadlessApplicationLogger();
        /**
         * Starts at info, so debug messages are dropped until setLogLevel raises it.
         */
        int logLevel = LOG_INFO;
        boolean exitRequested;

        TestApp(File dir, Graphics graphics, Input input) {
            this.files = new TestFiles(dir);
            this.graphics = graphics;
            this.input = input;
            // Keyed by file name: loading the same file twice gives the same mock, and files of
            // the same name in different folders share one.
            doAnswer(i -> sounds.computeIfAbsent(i.<FileHandle>getArgument(0).name(), n -> mock(Sound.class)))
                    .when(audio).newSound(any());
        }

        @Override
        public ApplicationListener getApplicationListener() {
            // No listener is registered; tests call create and render on GameHost themselves.
            return null;
        }

        @Override
        public Graphics getGraphics() {
            return graphics;
        }

        @Override
        public Audio getAudio() {
            return audio;
        }

        @Override
        public Input getInput() {
            return input;
        }

        @Override
        public Files getFiles() {
            return files;
        }

        @Override
        public Net getNet() {
            return net;
        }

        @Override
        public void log(String tag, String message) {
            // Info messages print only at LOG_INFO or above; errors print from LOG_ERROR, debug
            // only at LOG_DEBUG.
            if (logLevel >= LOG_INFO) logger.log(tag, message);
        }

        @Override
        public void log(String tag, String message, Throwable exception) {
            if (logLevel >= LOG_INFO) logger.log(tag, message, exception);
        }

        @Override
        public void error(String tag, String message) {
            if (logLevel >= LOG_ERROR) logger.error(tag, message);
        }

        @Override
        public void error(String tag, String message, Throwable exception) {
            if (logLevel >= LOG_ERROR) logger.error(tag, message, exception);
        }

        @Override
        public void debug(String tag, String message) {
            if (logLevel >= LOG_DEBUG) logger.debug(tag, message);
        }

        @Override
        public void debug(String tag, String message, Throwable exception) {
            if (logLevel >= LOG_DEBUG) logger.debug(tag, message, exception);
        }

        @Override
        public void setLogLevel(int logLevel) {
            this.logLevel = logLevel;
        }

        @Override
        public int getLogLevel() {
            return logLevel;
        }

        @Override
        public void setApplicationLogger(ApplicationLogger applicationLogger) {
            logger = applicationLogger;
        }

        @Override
        public ApplicationLogger getApplicationLogger() {
            return logger;
        }

        @Override
        public ApplicationType getType() {
            return ApplicationType.HeadlessDesktop;
        }

        @Override
        public int getVersion() {
            // Version 0 and a native heap equal to the Java heap are fixed answers for this
            // headless app.
            return 0;
        }

        @Override
        public long getJavaHeap() {
            // Used memory: the total heap less its free part.
            return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        }

        @Override
        public long getNativeHeap() {
            return getJavaHeap();
        }

        @Override
        public Preferences getPreferences(String name) {
            // Each file is written under the folder by the name as given, so a new install on the
            // same folder reads back what the last one flushed.
            return preferences.computeIfAbsent(name,
                    n -> new HeadlessPreferences(new HeadlessFileHandle(new File(files.localRoot, n), FileType.Absolute)));
        }

        @Override
        public Clipboard getClipboard() {
            // No clipboard; callers get null.
            return null;
        }

        /** Kept, never run: there is no render loop. */
        @Override
        public void postRunnable(Runnable runnable) {
            synchronized (runnables) {
                runnables.add(runnable);
            }
        }

        @Override
        public void exit() {
            // Only recorded; the JVM keeps running, so tests can read exitRequested afterwards.
            exitRequested = true;
        }

        @Override
        public void addLifecycleListener(LifecycleListener listener) {
        }

        @Override
        public void removeLifecycleListener(LifecycleListener listener) {
        }
    }
}
