/*
 * Collects recent log calls as breadcrumbs in a small shared in-memory queue. For error and fatal
 * calls it also sends an Event, built from the EventSource, the level, that queue, a message and
 * an optional throwable, through SentryUtils.captureEvent. Each method first requires
 * SentryUtils.isNullOrEmpty(filter) to be false. The debug and warn methods, and the two-argument
 * and map info methods, also require the filter to contain the level's text. Because every method
 * feeds the same bounded queue, an error event carries the breadcrumbs logged just before it,
 * ending with the error itself.
 */
package app.sentry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class AdjoeLogger implements Logger {

    /**
     * Text searched for level names by isLoggable. It is never reassigned, so whether logging is
     * on stays fixed for the logger's lifetime.
     */
    @NonNull
    private final String filter;
    /**
     * Recent breadcrumbs with the oldest at the head. enqueue caps it at ten entries, and logEvent
     * and logFatalNotImplemented pass it into each captured Event.
     */
    @NonNull
    private final ConcurrentLinkedQueue<Breadcrumb> breadcrumbs = new ConcurrentLinkedQueue<>();
    /**
     * Always "Adjoe". It is normalized to "adjoe" as the category of breadcrumbs that take no name
     * argument.
     */
    @NonNull
    private final String tag;
    /**
     * Source handed to every Event this logger captures; getSettings also returns it.
     */
    private final EventSource settings;

    public AdjoeLogger(@NonNull EventSource eventSource, String filter) {
        this.settings = eventSource;
        this.tag = "Adjoe";
        this.filter = filter;
    }

    /**
     * Removes the oldest entry once ten are queued, so only the newest ten remain. For example,
     * with ten queued, adding an eleventh first polls the earliest one.
     */
    private void enqueue(@NonNull Breadcrumb breadcrumb) {
        if (breadcrumbs.size() >= 10) {
            breadcrumbs.poll();
        }
        breadcrumbs.add(breadcrumb);
    }

    /**
     * No throwable and no extras, so both the breadcrumb and the event message are requestName
     * alone.
     */
    @Override
    public final void logError(@NonNull String functionName, @NonNull String requestName) {
        logEvent(functionName, requestName, null, Level.ERROR, null);
    }

    @Override
    public final void logError(String functionName, String requestName, Throwable throwable) {
        logEvent(functionName, requestName, throwable, Level.ERROR, null);
    }

    /**
     * Master switch checked by every logging path. It depends only on the filter, so it gives the
     * same answer on every call.
     */
    private boolean isEnabled() {
        return !SentryUtils.isNullOrEmpty(filter);
    }

    /**
     * Plain substring test, so a level passes whenever its toString text occurs anywhere in the
     * filter.
     */
    private boolean isLoggable(final Level level) {
        return isEnabled() && filter.contains(level.toString());
    }

    /**
     * Trims, lowercases with the root locale and turns each remaining whitespace character into a
     * dot. For example, " Ad Load  Error" becomes "ad.load..error", with one dot per space. The
     * other methods repeat this chain inline.
     */
    private static String normalizeName(@NonNull final String name) {
        return name.trim().toLowerCase(Locale.ROOT).replaceAll("\\s", ".");
    }

    @Override
    public final void logWithLevel(String functionName, String requestName, Throwable throwable, @NonNull Level errorLevel) {
        logEvent(functionName, requestName, throwable, errorLevel, null);
    }

    @Override
    @NonNull
    public final AdjoeLogger asLogger() {
        return this;
    }

    /**
     * A message starting with "JSONObject" is dropped entirely, as in every debug variant. A null
     * message passes this check and is stored as is.
     */
    @Override
    public final void logDebug(@NonNull String name, @NonNull String message) {
        if (!isLoggable(Level.DEBUG)) {
            return;
        }
        if (message != null && message.startsWith("JSONObject")) {
            return;
        }
        enqueue(new DebugBreadcrumb(name.trim().toLowerCase(Locale.ROOT).replaceAll("\\s", "."))
                .setMessage(message));
    }

    @Override
    public final void logWarn(@NonNull String functionName, @NonNull String requestName) {
        if (!isLoggable(Level.WARN)) {
            return;
        }
        enqueue(new Breadcrumb(functionName.trim().toLowerCase(Locale.ROOT).replaceAll("\\s",
                "."), Level.WARN).setMessage(requestName));
    }

    @Override
    public final void logDebugWithException(String what, String message, Throwable throwable) {
        if (!isLoggable(Level.DEBUG)) {
            return;
        }
        if (message != null && message.startsWith("JSONObject")) {
            return;
        }
        enqueue(new DebugBreadcrumb(what.trim().toLowerCase(Locale.ROOT).replaceAll("\\s", "."))
                .setMessage(message + " - " + throwable.toString()));
    }

    @Override
    public final void logWarnWithException(String what, String message, Throwable throwable) {
        if (!isLoggable(Level.WARN)) {
            return;
        }
        enqueue(new Breadcrumb(what.trim().toLowerCase(Locale.ROOT).replaceAll("\\s", "."), Level.WARN).setMessage(message + " - " + throwable.toString()));
    }

    /**
     * Wraps this instance with the given extras in a new ScopedLogger; this logger's queue and
     * settings are shared, not replaced.
     */
    @Override
    @NonNull
    public final Logger withScope(Extras extras) {
        return new ScopedLogger(this, extras);
    }

    final void logDebugWithExtras(String what, String message, Throwable throwable, Map<String,
            String> additionalExtras) {
        if (!isLoggable(Level.DEBUG)) {
            return;
        }
        if (message != null && message.startsWith("JSONObject")) {
            return;
        }
        enqueue(new DebugBreadcrumb(what.trim().toLowerCase(Locale.ROOT).replaceAll("\\s", "."))
                .setMessage(message + " - " + throwable.toString()).addData(additionalExtras));
    }

    /**
     * Shared by logError and logWithLevel. It checks only isEnabled, so errors are reported
     * whether or not the filter names their level. The breadcrumb is queued before the Event is
     * built, so the event's breadcrumbs end with this error. The extras serve both as breadcrumb
     * data and as event tags.
     */
    final void logEvent(String functionName, String requestName, Throwable throwable, @NonNull Level errorLevel, @Nullable Map<String, String> extras) {
        if (!isEnabled()) {
            return;
        }
        // requestName must not be null, because the StringBuilder(String) constructor throws on
        // null. For example, "load failed" with an IOException gives "load failed -
        // java.io.IOException: ...".
        StringBuilder builder = new StringBuilder(requestName);
        if (throwable != null) {
            builder.append(" - ");
            builder.append(throwable.toString());
        }
        enqueue(new ErrorBreadcrumb(functionName.trim().toLowerCase(Locale.ROOT).replaceAll(
                "\\s",
                "."
        )).setMessage(builder.toString()).addData(extras));
        // The event's Message holds only requestName; the throwable is passed separately rather
        // than as part of the text.
        SentryUtils.captureEvent(new Event(
                settings,
                errorLevel,
                breadcrumbs,
                new Message(requestName),
                throwable
        ).addTags(extras));
    }

    final void logDebugMap(@NonNull String name, @NonNull String message, Map<String, String> additionalExtras) {
        if (!isLoggable(Level.DEBUG)) {
            return;
        }
        if (message != null && message.startsWith("JSONObject")) {
            return;
        }
        enqueue(new DebugBreadcrumb(name.trim().toLowerCase(Locale.ROOT).replaceAll("\\s", "."))
                .setMessage(message).addData(additionalExtras));
    }

    public final EventSource getSettings() {
        return this.settings;
    }

    /**
     * The breadcrumb message is just the throwable's toString, since there is no separate message
     * argument.
     */
    final void logWarnMap(String context, Throwable throwable, Map<String, String> additionalExtras) {
        if (!isLoggable(Level.WARN)) {
            return;
        }
        enqueue(new Breadcrumb(context.trim().toLowerCase(Locale.ROOT).replaceAll("\\s", "."), Level.WARN).setMessage(throwable.toString()).addData(additionalExtras));
    }

    final void logWarnWithMap(String what, String message, Throwable throwable, Map<String, String> extras) {
        if (!isLoggable(Level.WARN)) {
            return;
        }
        enqueue(new Breadcrumb(what.trim().toLowerCase(Locale.ROOT).replaceAll("\\s", "."), Level.WARN).setMessage(message + " - " + throwable.toString()).addData(extras));
    }

    public final void logWarnWithExtras(@NonNull String what, @NonNull String message, Map<String, String> extras) {
        if (!isLoggable(Level.WARN)) {
            return;
        }
        enqueue(new Breadcrumb(what.trim().toLowerCase(Locale.ROOT).replaceAll("\\s",
                "."), Level.WARN).setMessage(message).addData(extras));
    }

    @Override
    public final void logInfo(@NonNull String functionName, @NonNull String requestName) {
        if (!isLoggable(Level.INFO)) {
            return;
        }
        enqueue(new InfoEvent(functionName.trim().toLowerCase(Locale.ROOT).replaceAll("\\s", "."))
                .setMessage(requestName));
    }

    final void logInfoMap(String what, String message, Map<String, String> extras) {
        if (!isLoggable(Level.INFO)) {
            return;
        }
        enqueue(new InfoEvent(what.trim().toLowerCase(Locale.ROOT).replaceAll("\\s", "."))
                .setMessage(message)
                .addData(extras));
    }

    /**
     * Unlike the two-argument form, this skips the INFO filter check and needs only isEnabled. The
     * category is always the normalized tag.
     */
    @Override
    public final void logInfo(String message) {
        if (!isEnabled()) {
            return;
        }
        enqueue(new InfoEvent(normalizeName(tag)).setMessage(message));
    }

    @Override
    public final void logFatal() {
        logFatalNotImplemented(null);
    }

    @Override
    public final void logWarnException(String context, Throwable throwable) {
        if (!isLoggable(Level.WARN)) {
            return;
        }
        enqueue(new Breadcrumb(context.trim().toLowerCase(Locale.ROOT).replaceAll("\\s",
                "."), Level.WARN).setMessage(throwable.toString()));
    }

    /**
     * Like logInfo(String), this is gated only by isEnabled. The map becomes breadcrumb data.
     */
    final void logBreadcrumb(String message, Map<String, String> additionalExtras) {
        if (!isEnabled()) {
            return;
        }
        enqueue(new InfoEvent(normalizeName(tag)).setMessage(message).addData(additionalExtras));
    }


    /**
     * Queues a FATAL breadcrumb with a fixed message, then captures a FATAL event with that same
     * message, no throwable and the map as tags. logFatal calls it with null. Only isEnabled
     * applies, not a FATAL filter check.
     */
    final void logFatalNotImplemented(Map extra) {
        if (!isEnabled()) {
            return;
        }

        enqueue(new Breadcrumb(normalizeName(tag), Level.FATAL).setMessage("Method DatabaseContentProvider.insert is not implemented").addData(extra)
        );
        SentryUtils.captureEvent(new Event(this.settings, Level.FATAL, breadcrumbs,
                new Message("Method DatabaseContentProvider.insert is not implemented"), null).addTags(extra)
        );
    }
}
