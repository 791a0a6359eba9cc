/*
 * Prints one line per call to standard output.
 */
package video.progress

/** Writes log lines to standard output as "tag: message". */
object Logger {
    fun log(tag: String, message: String) {
        println("$tag: $message")
    }
}
