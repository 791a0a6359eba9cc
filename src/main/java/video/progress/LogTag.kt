/*
 * Walks the current stack trace to the first frame outside LogTag and returns that class's simple
 * name, or "?" when there is no such frame.
 */
package video.progress

/** Names the caller of get() by its simple class name. */
object LogTag {
    fun get(): String {
        val caller = Throwable().stackTrace.firstOrNull { it.className != LogTag::class.java.name }
            ?: return "?"
        // Simple name, without the package or any inner/lambda class suffix.
        return caller.className.substringAfterLast('.').substringBefore('$')
    }
}
