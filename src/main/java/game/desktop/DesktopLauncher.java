/*
 * Desktop entry point: opens a fixed 1136 × 640 window, the layout size GameHost scales against,
 * keeps preferences in a local folder, and runs GameHost with a StoreStandIn as its Purchaser.
 */
package game.desktop;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import game.billing.StoreStandIn;
import game.core.GameHost;

/** Desktop start: a 1136 x 640 window running the game with the store stand-in. */
public class DesktopLauncher {
    public static void main(String[] args) {
        final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Bounce");
        config.setWindowedMode(1136, 640);
        // Without resizing, getScaleX() and getScaleY() stay at 1136/1136 = 1 and 640/640 = 1.
        config.setResizable(false);
        // Saved state stays in the working folder, beside level/galaxy.json and the coin files.
        config.setPreferencesConfig(".prefs/", Files.FileType.Local);
        new Lwjgl3Application(new GameHost(new StoreStandIn()), config);
    }
}
