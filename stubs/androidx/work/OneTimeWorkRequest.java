/*
 * Stand-in for androidx.work (not served): the worker class to run, its id and its input.
 */
package androidx.work;

import java.util.UUID;

public final class OneTimeWorkRequest {
    private final UUID id;
    final Class<? extends ListenableWorker> workerClass;
    final Data inputData;

    private OneTimeWorkRequest(UUID id, Class<? extends ListenableWorker> workerClass, Data inputData) {
        this.id = id;
        this.workerClass = workerClass;
        this.inputData = inputData;
    }

    public UUID getId() {
        return id;
    }

    public static final class Builder {
        private final Class<? extends ListenableWorker> workerClass;
        private UUID id = UUID.randomUUID();
        private Data inputData = new Data.Builder().build();

        public Builder(Class<? extends ListenableWorker> workerClass) {
            this.workerClass = workerClass;
        }

        public Builder setId(UUID id) {
            this.id = id;
            return this;
        }

        public Builder setInputData(Data inputData) {
            this.inputData = inputData;
            return this;
        }

        /**
         * Building twice here gives both requests the same id; the real builder draws a fresh id
         * after each build.
         */
        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(id, workerClass, inputData);
        }
    }
}
