/*
 * Runs the coroutine scheduler with a position equal to the milliseconds since main began. The
 * main thread's sleeps set how long each phase lasts: reports at 200 ms, a second start at 50 ms
 * while running, then stop, a pause and a restart at 200 ms.
 */
package video.progress

/** Runs the scheduler on a clock since start: reports, an ignored second start, stop and restart. */
fun main() {
    val startedAt = System.currentTimeMillis()
    val scheduler = VideoProgressSchedulerCoroutines(
        listener = { position -> println("position: $position ms") },
        videoProgress = object : VideoProgressScheduler.VideoProgress {
            override fun currentPosition() = System.currentTimeMillis() - startedAt
        },
    )

    scheduler.start(200)
    Thread.sleep(500)
    println("second start while running (ignored):")
    scheduler.start(50)
    Thread.sleep(550)
    scheduler.stop()
    Thread.sleep(300)
    println("restart:")
    scheduler.start(200)
    Thread.sleep(500)
    scheduler.stop()
}
