/*
 * The contract for periodic position reporting: start takes the interval in milliseconds, and stop
 * ends the reports.
 */
package video.progress

/** Reports a video's position at a fixed interval between start and stop. */
interface VideoProgressScheduler {

    fun start(intervalMs: Long)

    fun stop()

    /** Where the video is now. */
    interface VideoProgress {
        fun currentPosition(): Long
    }
}
