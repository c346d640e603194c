/*
 * Stand-in for androidx.work (not served): what WorkManager hands a worker it starts.
 */
package androidx.work;

public final class WorkerParameters {
    final Data inputData;
    final int runAttemptCount;

    public WorkerParameters(Data inputData, int runAttemptCount) {
        this.inputData = inputData;
        this.runAttemptCount = runAttemptCount;
    }
}
