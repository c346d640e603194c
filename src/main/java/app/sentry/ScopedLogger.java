/*
 * Logger that attaches a fixed set of extras to every call and forwards the call to the shared hub
 * returned by asLogger. Each call passes a fresh copy of the scope map. withScope returns a new
 * logger with merged extras instead of changing this one.
 */
package app.sentry;

import androidx.annotation.NonNull;

public final class ScopedLogger implements Logger {
    @NonNull
    private final AdjoeLogger hub;
    @NonNull
    private final Extras scope;

    public final void logInfo(@NonNull String name, @NonNull String message) {
        hub.logInfoMap(name, message, scope.toMap());
    }

    @Override
    public final void logError(@NonNull String name, @NonNull String message) {
        hub.logEvent(name, message, null, Level.ERROR, scope.toMap());
    }

    @Override
    public final void logInfo(String message) {
        hub.logBreadcrumb(message, scope.toMap());
    }

    public final void logFatal() {
        hub.logFatalNotImplemented(scope.toMap());
    }

    @Override
    public final void logDebug(@NonNull String name, @NonNull String message) {
        hub.logDebugMap(name, message, scope.toMap());
    }

    @Override
    public final void logWarn(@NonNull String name, @NonNull String message) {
        hub.logWarnWithExtras(name, message, scope.toMap());
    }

    @Override
    public final void logDebugWithException(String name, String message, Throwable exception) {
        hub.logDebugWithExtras(name, message, exception, scope.toMap());
    }

    @Override
    public final void logWithLevel(String name, String message, Throwable exception, Level level) {
        hub.logEvent(name, message, exception, level, scope.toMap());
    }

    @Override
    public final void logWarnException(String name, Throwable exception) {
        hub.logWarnMap(name, exception, scope.toMap());
    }

    @Override
    public final void logWarnWithException(String name, String message, Throwable exception) {
        hub.logWarnWithMap(name, message, exception, scope.toMap());
    }

    @Override
    public final void logError(String name, String message, Throwable exception) {
        hub.logEvent(name, message, exception, Level.ERROR, scope.toMap());
    }

    @NonNull
    public final AdjoeLogger asLogger() {
        return hub;
    }

    @NonNull
    public final Logger withScope(Extras extras) {
        Extras mergedExtras = new Extras();
        mergedExtras.putAll(this.scope);
        mergedExtras.putAll(extras);
        return new ScopedLogger(this.hub, mergedExtras);
    }

    /**
     * Takes the parent's hub rather than the parent itself, so loggers made from scoped loggers
     * all call one hub without nesting. scope must be non-null, because the Extras copy
     * constructor reads its map.
     */
    ScopedLogger(@NonNull Logger parent, Extras scope) {
        this.hub = parent.asLogger();
        this.scope = new Extras(scope);
    }
}
