/*
 * Stand-in for androidx.work (not served): the unique work that WorkManager.beginUniqueWork names,
 * enqueued by enqueue().
 */
package androidx.work;

public final class WorkContinuation {
    private final WorkManager workManager;
    private final String name;
    private final ExistingWorkPolicy policy;
    private final OneTimeWorkRequest request;

    WorkContinuation(WorkManager workManager, String name, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        this.workManager = workManager;
        this.name = name;
        this.policy = policy;
        this.request = request;
    }

    /**
     * Returns nothing and takes effect at once; the real enqueue returns an Operation.
     */
    public void enqueue() {
        workManager.enqueueUnique(name, policy, request);
    }
}
