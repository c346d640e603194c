/*
 * Checks TaskExecutor by the names of the threads its work lands on: a submitted callable reports
 * its value, or its wrapped failure, through ResultCallback2; runnables go to the executor chosen
 * by ExecutorType; postToMain is expected on a "scheduled-th-" thread. The rest checks static
 * string and int helpers, including inputs expected to throw NullPointerException.
 */
package app.sentry

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.util.concurrent.ExecutionException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TaskExecutorTest {
    /**
     * getInstance is shared, so every test here uses the same executor.
     */
    private val executor = TaskExecutor.getInstance()

    @Test
    fun submitHandsTheResultOrTheErrorToTheCallback() {
        val outcomes = LinkedBlockingQueue<Any>()
        val callback = object : ResultCallback2<String> {
            override fun onError(e: Exception) {
                outcomes.add(e)
            }

            override fun onSuccess(t: String) {
                outcomes.add(t)
            }
        }
        executor.submit({ Thread.currentThread().name }, callback)
        // The callable returns its own thread name, which must carry the "io-th-" prefix.
        assertTrue((outcomes.poll(5, TimeUnit.SECONDS) as String).startsWith("io-th-"))

        // The IOException reaches onError wrapped in an ExecutionException, with the original as
        // its cause.
        executor.submit<String>({ throw IOException("down") }, callback)
        val error = outcomes.poll(5, TimeUnit.SECONDS) as ExecutionException
        assertTrue(error.cause is IOException)
    }

    @Test
    fun runnablesRunOnTheirExecutors() {
        val threads = LinkedBlockingQueue<String>()
        // The future's get yields null once the runnable has run, so the name is already queued
        // and poll needs no wait.
        assertNull(executor.submitRunnable(ExecutorType.IO) { threads.add(Thread.currentThread().name) }.get(5, TimeUnit.SECONDS))
        assertTrue(threads.poll()!!.startsWith("diskIO-th-"))

        executor.postToMain { threads.add(Thread.currentThread().name) }
        assertTrue(threads.poll(5, TimeUnit.SECONDS)!!.startsWith("scheduled-th-"))
    }

    @Test
    fun staticHelpers() {
        val builder = StringBuilder("a")
        // appendTwo both mutates the builder and returns the joined text.
        assertEquals("abc", Appender.appendTwo(builder, "b", "c"))
        assertEquals("abc", builder.toString())
        assertEquals("xa,b", SeparatedAppender.appendWithSeparator(StringBuilder("x"), "a", ',', "b").toString())
        // A null argument is appended as the text "null".
        assertEquals("anull", Concat.concat("a", null))
        assertEquals("null", StringBuilders.newBuilder(null).toString())
        assertEquals(2, Indexes.decrement(3))
        // toggle swaps 1 and 2 and sends 3 to 1.
        assertEquals(2, IntUtils.toggle(1))
        assertEquals(1, IntUtils.toggle(3))
        assertEquals(0, IntUtils.decrement(1))
        assertEquals(2, InteractionTypes.toZeroBased(3))
        // reverseType mirrors 1..3: 1 gives 3, 2 stays 2, 3 gives 1.
        assertEquals(listOf(3, 2, 1), listOf(1, 2, 3).map(InteractionTypes::reverseType))
        assertEquals("AUTO", InteractionTypes.typeName(2))
        // An unknown type such as 9 gives the text "null".
        assertEquals("null", InteractionTypes.typeName(9))
        // Boundary inputs, 0 for the decrement helpers and toZeroBased and 4 for reverseType, are
        // each expected to throw NullPointerException.
        for (zeroFails in listOf({ Indexes.decrement(0) }, { IntUtils.decrement(0) }, { InteractionTypes.toZeroBased(0) },
                { InteractionTypes.reverseType(4) })) {
            assertThrows(NullPointerException::class.java) { zeroFails() }
        }
    }
}
