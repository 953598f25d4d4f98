/*
 * Exercises ChannelCollector, LazyDelegate, StateHolder and TimedSession, with one behaviour per
 * test. The coroutine tests run inside runBlocking, and no test shares state with another.
 */
package app

import app.pipeline.LazyDelegate
import app.pipeline.StateHolder
import app.pipeline.TimedSession
import app.util.MixedHolder
import channels.ChannelCollector
import io.ReadOptions
import io.Source
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import reader.Reader
import session.Context2

/** pipeline: suspending emit and its resume point, lazy reader, mutex state, timed session. */
// Under Robolectric: coroutines hand a failure to kotlinx-coroutines-android's handler, which
// reads android.os.Build; outside the sandbox that breaks Build for the Robolectric tests after.
@RunWith(RobolectricTestRunner::class)
class PipelineTest {
    @Test
    fun emitSuspendsOnSendAndResumes() = runBlocking {
        // The channel has no buffer, so each send waits for the receiving loop, and emit must
        // suspend and resume once per value.
        val channel = Channel<Int>()
        launch {
            flowOf(1, 2, 3).collect(ChannelCollector(channel))
            // Closing ends the for loop below; without it the test would wait forever.
            channel.close()
        }
        val received = mutableListOf<Int>()
        for (value in channel) received += value
        assertEquals(listOf(1, 2, 3), received)
    }

    @Test
    fun emitResumedWithAFailureRethrowsIt() = runBlocking {
        val channel = Channel<Int>()
        var failure: Throwable? = null
        val job = launch {
            try {
                flowOf(1).collect(ChannelCollector(channel))
            } catch (e: CancellationException) {
                failure = e
            }
        }
        // yield lets the launched job run until its send suspends on the unbuffered channel.
        // Cancelling the channel then resumes that send with the given CancellationException,
        // which collect rethrows into the catch.
        yield()
        channel.cancel(CancellationException("closed"))
        job.join()
        assertEquals("closed", failure?.message)
    }

    @Test
    fun lazyDelegateForwardsToItsReader() {
        // Only this instance makes getOffsetWith return 2, so a 2 shows the options are passed
        // through unchanged.
        val given = object : ReadOptions {}
        val reader = object : Reader {
            override fun getOffset(source: Source?) = 1
            override fun getOffsetWith(source: Source?, options: ReadOptions?) = if (options === given) 2 else 0
            override fun getLength(source: Source?) = 3
            override fun getLengthWith(source: Source?, options: ReadOptions?) = 4
        }
        val delegate = LazyDelegate(reader)
        assertEquals(listOf(1, 2, 3, 4), listOf(
            delegate.getOffset(null), delegate.getOffsetWith(null, given),
            delegate.getLength(null), delegate.getLengthWith(null, given)))
    }

    @Test
    fun stateHolderStartsUnownedAndUnlocked() {
        val state = StateHolder()
        assertNull(state.current.get())
        assertFalse(state.mutex.isLocked)
        // The first tryLock takes the free mutex for owner state. The second, with a different
        // owner, fails because the mutex is already held.
        assertTrue(state.mutex.tryLock(state))
        assertFalse(state.mutex.tryLock(state.current))
    }

    @Test
    fun timedSessionSchedulesInItsContextScope() {
        // Unconfined needs no thread of its own. The scheduler must carry the context's scope and
        // have the session as its owner.
        val scope = CoroutineScope(kotlinx.coroutines.Dispatchers.Unconfined)
        val session = TimedSession(Context2(scope), 5_000L)
        val scheduler = session.getScheduler() as MixedHolder
        assertSame(scope, scheduler.scope)
        assertSame(session, scheduler.owner)
    }
}
