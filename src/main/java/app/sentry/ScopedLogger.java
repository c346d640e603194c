package app.sentry;

import androidx.annotation.NonNull;

/**
 * Logger that attaches a fixed set of extras to every call it forwards to the hub.
 */
public final class ScopedLogger implements Logger {
    @NonNull
    private final AdjoeLogger hub;
    @NonNull
    private final Extras scope;

    public final void logInfo(@NonNull String message, @NonNull String cause) {
        // Each call passes a fresh copy of the scope, so the hub can keep or alter the map without
        // affecting this logger.
        hub.logInfoMap(message, cause, scope.toMap());
    }

    @Override
    public final void logError(@NonNull String message, @NonNull String cause) {
        hub.logEvent(message, cause, null, Level.ERROR, scope.toMap());
    }

    @Override
    public final void logInfo(String message) {
        hub.logBreadcrumb(message, scope.toMap());
    }

    public final void logFatal() {
        hub.logFatalNotImplemented(scope.toMap());
    }

    @Override
    public final void logDebug(@NonNull String message, @NonNull String cause) {
        hub.logDebugMap(message, cause, scope.toMap());
    }

    @Override
    public final void logWarn(@NonNull String message, @NonNull String cause) {
        hub.logWarnWithExtras(message, cause, scope.toMap());
    }

    @Override
    public final void logDebugWithException(String message, String cause, Throwable exception) {
        hub.logDebugWithExtras(message, cause, exception, scope.toMap());
    }

    @Override
    public final void logWithLevel(String message, String cause, Throwable exception, Level level) {
        hub.logEvent(message, cause, exception, level, scope.toMap());
    }

    @Override
    public final void logWarnException(String message, Throwable exception) {
        hub.logWarnMap(message, exception, scope.toMap());
    }

    @Override
    public final void logWarnWithException(String message, String cause, Throwable exception) {
        hub.logWarnWithMap(message, cause, exception, scope.toMap());
    }

    @Override
    public final void logError(String message, String cause, Throwable exception) {
        hub.logEvent(message, cause, exception, Level.ERROR, scope.toMap());
    }

    /**
     * Returns the shared hub, so nested scopes forward to it directly instead of chaining through
     * each parent.
     */
    @NonNull
    public final AdjoeLogger asLogger() {
        return hub;
    }

    /**
     * Returns a new logger and leaves this one unchanged. Keys in extras override same-named keys
     * in the current scope. Null extras keeps just the current scope.
     */
    @NonNull
    public final Logger withScope(Extras extras) {
        Extras mergedExtras = new Extras();
        mergedExtras.putAll(this.scope);
        mergedExtras.putAll(extras);
        return new ScopedLogger(this.hub, mergedExtras);
    }

    /**
     * The scope is copied, so later changes to the passed Extras do not reach this logger. scope
     * must be non-null.
     */
    ScopedLogger(@NonNull Logger parent, Extras scope) {
        this.hub = parent.asLogger();
        this.scope = new Extras(scope);
    }
}
