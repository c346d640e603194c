/*
 * Stand-in for androidx.work (not served): a worker that WorkManager starts, and its Result.
 */
package androidx.work;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

public abstract class ListenableWorker {
    private final WorkerParameters workerParams;

    /**
     * The context is dropped, and neither getInputData nor getApplicationContext is offered,
     * though the real worker has both.
     */
    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        this.workerParams = workerParams;
    }

    /** 0 on the first run, one more on each run after a retry. */
    public final int getRunAttemptCount() {
        return workerParams.runAttemptCount;
    }

    public abstract ListenableFuture<Result> startWork();

    public abstract static class Result {
        /** The state the request takes: SUCCEEDED, FAILED, or ENQUEUED again for a retry. */
        final WorkInfo.State outcome;

        private Result(WorkInfo.State outcome) {
            this.outcome = outcome;
        }

        public static Result success() {
            return new Success();
        }

        public static Result failure() {
            return new Failure();
        }

        public static Result retry() {
            return new Retry();
        }

        public static final class Success extends Result {
            private Success() {
                super(WorkInfo.State.SUCCEEDED);
            }
        }

        public static final class Failure extends Result {
            private Failure() {
                super(WorkInfo.State.FAILED);
            }
        }

        public static final class Retry extends Result {
            private Retry() {
                super(WorkInfo.State.ENQUEUED);
            }
        }
    }
}
