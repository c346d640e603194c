/*
 * Breadcrumb fixed at the INFO level whose JSON type is debug rather than the base default.
 */
package app.sentry;

import androidx.annotation.NonNull;

public final class DebugBreadcrumb extends Breadcrumb {
    public DebugBreadcrumb(@NonNull String category) {
        super(category, Level.INFO);
    }

    @Override
    @NonNull
    final String getType() {
        return "debug";
    }
}
