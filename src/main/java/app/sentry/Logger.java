/*
 * Declares the logging calls shared by AdjoeLogger and the scoped views that withScope returns.
 * Each call names a place and a message, and some also take a throwable or an explicit Level.
 */
package app.sentry;

import androidx.annotation.NonNull;

/**
 * The logging calls that AdjoeLogger and its scoped views share.
 */
public interface Logger {
    void logError(@NonNull String functionName, @NonNull String requestName);

    void logError(String functionName, String requestName, Throwable throwable);

    void logWithLevel(String functionName, String requestName, Throwable throwable, @NonNull Level level);

    void logDebug(@NonNull String name, @NonNull String message);

    void logDebugWithException(String what, String message, Throwable throwable);

    void logInfo(@NonNull String functionName, @NonNull String requestName);

    void logInfo(String message);

    void logWarn(@NonNull String functionName, @NonNull String requestName);

    void logWarnWithException(String what, String message, Throwable throwable);

    void logWarnException(String context, Throwable throwable);

    void logFatal();

    /**
     * The logger that keeps the breadcrumbs and sends the events.
     */
    @NonNull
    AdjoeLogger asLogger();

    /**
     * Returns a view that adds these extras to what it logs. The tests show that nested views
     * merge, with the inner value winning, and that asLogger still gives the root.
     */
    @NonNull
    Logger withScope(Extras extras);
}
