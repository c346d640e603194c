/*
 * Breadcrumb fixed at INFO level whose type is reported as "info"; AdjoeLogger uses it for its
 * info calls.
 */
package app.sentry;

import androidx.annotation.NonNull;

public final class InfoEvent extends Breadcrumb {

    @Override
    @NonNull
    final String getType() {
        return "info";
    }

    public InfoEvent(@NonNull String className) {
        super(className, Level.INFO);
    }
}
