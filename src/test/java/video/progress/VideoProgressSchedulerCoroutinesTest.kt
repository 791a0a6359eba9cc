/*
 * Tests VideoProgressSchedulerCoroutines on a single-thread dispatcher, with a listener that
 * collects reports and a position source that counts up on every read, so the n-th read returns n.
 * The tests sleep in real time and bound report counts instead of asserting exact timing. JUnit
 * makes a new instance per test, so each test gets a fresh scheduler, dispatcher and list.
 * tearDown stops the scheduler before closing the dispatcher's thread.
 */
package video.progress

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VideoProgressSchedulerCoroutinesTest {

    private val dispatcher: ExecutorCoroutineDispatcher =
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * Written from the dispatcher thread and read from the test thread, hence a copy-on-write
     * list.
     */
    private val reports = CopyOnWriteArrayList<Long>()
    private var position = 0L
    private val scheduler = VideoProgressSchedulerCoroutines(
        listener = { reports.add(it) },
        videoProgress = object : VideoProgressScheduler.VideoProgress {
            // Pre-increment makes reads return 1, 2, 3 and so on, which the first test matches
            // against the reports.
            override fun currentPosition() = ++position
        },
        coroutineDispatcher = dispatcher,
    )

    @AfterEach
    fun tearDown() {
        scheduler.stop()
        dispatcher.close()
    }

    @Test
    fun firstReportOneIntervalAfterStartThenRepeats() {
        scheduler.start(200)
        Thread.sleep(50)
        // At 50 ms the first 200 ms delay has not ended, so a report here would mean the loop
        // reports before waiting.
        assertEquals(0, reports.size, "no report before one interval")
        Thread.sleep(850)
        // A delay is never shorter than asked: at most 4 reports in 900 ms; slack below for a busy machine.
        assertTrue(reports.size in 2..4, "reports: ${reports.size}")
        assertEquals((1L..reports.size).toList(), reports.toList(), "each report reads the current position")
    }

    @Test
    fun secondStartWhileRunningIsIgnored() {
        scheduler.start(100)
        scheduler.start(10)
        Thread.sleep(550)
        // One 100 ms loop gives at most 5; a second loop (10 ms) would give dozens more.
        assertTrue(reports.size in 1..5, "reports: ${reports.size}")
    }

    @Test
    fun noReportsAfterStopAndNewStartRunsAgain() {
        scheduler.start(50)
        Thread.sleep(300)
        scheduler.stop()
        // Gives a tick already under way time to finish before the count is taken.
        Thread.sleep(50)
        val afterStop = reports.size
        assertTrue(afterStop >= 1, "reports before stop: $afterStop")
        Thread.sleep(300)
        assertEquals(afterStop, reports.size, "no report after stop")

        scheduler.start(50)
        Thread.sleep(400)
        assertTrue(reports.size > afterStop, "restart reports again")
    }

    @Test
    fun startAndStopAreLoggedWithCallerTag() {
        val out = ByteArrayOutputStream()
        val original = System.out
        // Autoflush is on; the finally block restores System.out so a failure does not leave it
        // redirected for later tests.
        System.setOut(PrintStream(out, true))
        try {
            scheduler.start(1000)
            scheduler.stop()
        } finally {
            System.setOut(original)
        }
        // Blank lines are dropped, so only the two tagged lines are compared, in order.
        val lines = out.toString().lines().filter { it.isNotBlank() }
        assertEquals(
            listOf(
                "VideoProgressSchedulerCoroutines: startProgressUpdate()",
                "VideoProgressSchedulerCoroutines: stopProgressUpdate()",
            ),
            lines,
        )
    }
}
