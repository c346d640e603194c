/*
 * Stand-in for androidx.work (not served): a worker whose doWork suspends, run on Dispatchers.Default.
 */
package androidx.work

import android.content.Context
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class CoroutineWorker(appContext: Context, params: WorkerParameters) : ListenableWorker(appContext, params) {

    abstract suspend fun doWork(): Result

    final override fun startWork(): ListenableFuture<Result> {
        val future = SettableFuture.create<Result>()
        // Cancelling the returned future leaves this coroutine running; the real worker cancels
        // its job.
        CoroutineScope(Dispatchers.Default).launch {
            try {
                future.set(doWork())
            } catch (error: Throwable) {
                future.setException(error)
            }
        }
        return future
    }
}
