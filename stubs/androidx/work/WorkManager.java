/*
 * Stand-in for androidx.work's WorkManager, which no registry these machines reach serves. Only
 * the members this project calls: it runs each enqueued worker on a thread of its own, keeps each
 * request's state by id, honours KEEP for unique work, and runs a worker that asks for a retry
 * again with its runAttemptCount raised. Nothing is persisted and no constraint is checked.
 */
package androidx.work;

import android.content.Context;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WorkManager {
    private static WorkManager instance;

    private final Context context;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<UUID, WorkInfo.State> states = new ConcurrentHashMap<>();
    private final Map<String, UUID> uniqueWork = new ConcurrentHashMap<>();

    private WorkManager(Context context) {
        this.context = context;
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null) {
            instance = new WorkManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The request's current state, or a null WorkInfo for an id never enqueued. */
    public ListenableFuture<WorkInfo> getWorkInfoById(UUID id) {
        WorkInfo.State state = states.get(id);
        return Futures.immediateFuture(state == null ? null : new WorkInfo(state));
    }

    public WorkContinuation beginUniqueWork(String uniqueWorkName, ExistingWorkPolicy policy, OneTimeWorkRequest work) {
        return new WorkContinuation(this, uniqueWorkName, policy, work);
    }

    synchronized void enqueueUnique(String name, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        UUID existing = uniqueWork.get(name);
        if (policy == ExistingWorkPolicy.KEEP && existing != null && !states.get(existing).isFinished()) {
            return;
        }
        uniqueWork.put(name, request.getId());
        states.put(request.getId(), WorkInfo.State.ENQUEUED);
        executor.execute(() -> run(request, 0));
    }

    private void run(OneTimeWorkRequest request, int runAttemptCount) {
        states.put(request.getId(), WorkInfo.State.RUNNING);
        ListenableWorker.Result result;
        try {
            ListenableWorker worker = request.workerClass
                    .getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(request.inputData, runAttemptCount));
            // startWork is called on a pool thread here, where the real manager calls it on the
            // main thread.
            result = worker.startWork().get();
        } catch (Exception e) {
            result = ListenableWorker.Result.failure();
        }
        if (result.outcome == WorkInfo.State.ENQUEUED) {
            states.put(request.getId(), WorkInfo.State.ENQUEUED);
            // The retry starts at once, with no backoff delay such as the real manager waits.
            executor.execute(() -> run(request, runAttemptCount + 1));
        } else {
            states.put(request.getId(), result.outcome);
        }
    }
}
