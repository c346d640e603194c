/*
 * Breadcrumb fixed at the ERROR level whose JSON type is error rather than the base default.
 */
package app.sentry;

import androidx.annotation.NonNull;

public final class ErrorBreadcrumb extends Breadcrumb {
    public ErrorBreadcrumb(@NonNull String category) {
        super(category, Level.ERROR);
    }

    @Override
    @NonNull
    final String getType() {
        return "error";
    }
}
