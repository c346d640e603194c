/*
 * Stand-in for androidx.work (not served): a request's state.
 */
package androidx.work;

public final class WorkInfo {
    private final State state;

    WorkInfo(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    /**
     * BLOCKED and CANCELLED are absent, unlike the real enum.
     */
    public enum State {
        ENQUEUED, RUNNING, SUCCEEDED, FAILED;

        public boolean isFinished() {
            return this == SUCCEEDED || this == FAILED;
        }
    }
}
