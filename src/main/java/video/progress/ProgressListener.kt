/*
 * A single-method callback, so a Kotlin lambda can be passed as the listener.
 */
package video.progress

/** Receives each position report. */
fun interface ProgressListener {
    fun onProgress(position: Long)
}
