/*
 * Records the nanoseconds between begin() and end(); each end() replaces the previous span.
 */
package ui;

/** Brackets one stage of a frame and times it, as libGDX PerformanceCounter does. */
public class DrawScope {

    private long startNanos;
    private long lastNanos;

    public void begin() {
        startNanos = System.nanoTime();
    }

    public void end() {
        lastNanos = System.nanoTime() - startNanos;
    }
}
