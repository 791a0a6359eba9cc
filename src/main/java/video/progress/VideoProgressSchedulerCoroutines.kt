/*
 * Reports the playback position to an optional listener on a fixed interval through one coroutine
 * job, which start launches and stop cancels.
 */
package video.progress

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoProgressSchedulerCoroutines(
    private val listener: ProgressListener? = null,
    private val videoProgress: VideoProgressScheduler.VideoProgress,
    private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : VideoProgressScheduler {

    private var job: Job? = null

    override fun stop() {
        Logger.log(LogTag.get(), "stopProgressUpdate()")
        // Cancelling ends the loop at its next delay, and clearing job lets a later start launch a
        // new one.
        job?.cancel()
        job = null
    }

    override fun start(
        intervalMs: Long,
    ) {
        Logger.log(LogTag.get(), "startProgressUpdate()")

        // Repeat calls while running are ignored, so a new intervalMs takes effect only after
        // stop.
        if (job != null) {
            return
        }

        // Reports the current position every intervalMs until stopped
        job = CoroutineScope(coroutineDispatcher).launch {
            // The first report comes one interval after start, not immediately.
            delay(intervalMs)

            while (true) {
                listener?.onProgress(videoProgress.currentPosition())
                delay(intervalMs)
            }
        }

    }
}
