/*
 * Implemented by screens that register with GameInput; only the newest registered one is asked.
 */
package game.screen;

/** Told when Back (or Escape on a desktop) is pressed; true when it handled it. */
public interface BackKeyListener {

    boolean onBackPressed();
}
