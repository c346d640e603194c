/*
 * Stand-in for androidx.work (not served): runs each task on the thread that hands it in.
 */
package androidx.work;

import java.util.concurrent.Executor;

public enum DirectExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
