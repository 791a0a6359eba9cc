/*
 * Adds up elapsed time in storedNanos across stop/resume spans; while running, the current span
 * since startNanos is added on every read.
 */
package util;

/** Elapsed seconds from System.nanoTime; a new stopwatch is stopped at zero. */
public class Stopwatch {

    private long startNanos;
    private long storedNanos;
    private boolean running;

    /** Zero and run. */
    public void reset() {
        storedNanos = 0;
        startNanos = System.nanoTime();
        running = true;
    }

    /** Runs on from the time it was stopped at. */
    public void resume() {
        if (!running) {
            startNanos = System.nanoTime();
            running = true;
        }
    }

    /** Pauses; resume() runs on from here. */
    public void stop() {
        if (running) {
            // A second stop() changes nothing, because running is already false.
            storedNanos += System.nanoTime() - startNanos;
            running = false;
        }
    }

    /** Zero, keeping the running state. */
    public void clear() {
        storedNanos = 0;
        // Restarts the current span too, so a running watch reads about 0 right after.
        startNanos = System.nanoTime();
    }

    public float getTime() {
        return elapsedNanos() / 1e9f;
    }

    public float getMillis() {
        return elapsedNanos() / 1e6f;
    }

    private long elapsedNanos() {
        // Example: stopped after 2 s and resumed 1 s ago, it reads 3 s.
        return running ? storedNanos + System.nanoTime() - startNanos : storedNanos;
    }
}
