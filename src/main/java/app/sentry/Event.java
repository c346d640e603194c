/*
 * Builds one reportable event from an EventSource and an optional level, breadcrumbs, message and
 * throwable, and serializes it with toJson into a JSON object. The constructor fixes the release,
 * server name and environment and always builds user and context data from the source. It wraps
 * breadcrumbs and the throwable only when they are given. toJson pulls in the JSON of each nested
 * part and leaves out any that is null or empty. addTags merges caller tags in before
 * serialization.
 */
package app.sentry;

import static app.sentry.SentryUtils.isNullOrEmpty;
import static app.sentry.SentryUtils.toJsonObject;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class Event implements JsonSerializable {

    @Nullable
    private final SdkInfo sdk = new SdkInfo();
    @Nullable
    private String serverName;
    /**
     * Random per-event id; toJson strips its dashes, leaving 32 hex characters.
     */
    @NonNull
    private final UUID eventId = UUID.randomUUID();
    /**
     * Seconds since the epoch at construction; for example 12345 ms becomes 12.
     */
    private final long timestamp = System.currentTimeMillis() / 1000L;
    @Nullable
    private BreadcrumbList breadcrumbs;
    @Nullable
    private UserContext user;
    @Nullable
    private ContextData contexts;
    @Nullable
    private ExceptionValues exception;
    @Nullable
    private Level level;
    @Nullable
    private Message message;
    @Nullable
    private String release;
    @Nullable
    private String logger;
    @Nullable
    private String environment;
    @Nullable
    private HashMap tags;

    public Event(@NonNull EventSource eventSource, @Nullable Level level, @Nullable Collection<Breadcrumb> breadcrumbs, @Nullable Message message, @Nullable Throwable throwable) {
        this.level = level;
        this.logger = eventSource.getLogger();
        this.release = "2.1.1";
        // tags starts as an empty map so addTags always has a map to merge into.
        tags = new HashMap();
        serverName = "https://prod.kestrel.example";
        environment = "production";

        // A null collection leaves breadcrumbs null, and toJson then omits the key.
        if (breadcrumbs != null) {
            this.breadcrumbs = new BreadcrumbList(breadcrumbs);
        }
        user = new UserContext(eventSource);
        contexts = new ContextData(eventSource);

        // Exception data exists only when a throwable is passed; ExceptionValues walks its cause
        // chain.
        if (throwable != null) {
            this.exception = new ExceptionValues(throwable);
        }

        this.message = message;
    }

    @NonNull
    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject()
                .put("event_id", eventId.toString().replace("-", ""))
                .put("timestamp", timestamp)
                .put("platform", "java");

        if (level != null) {
            result.put("level", level.toString());
        }

        if (!isNullOrEmpty(logger)) {
            result.put("logger", logger);
        }
        if (!isNullOrEmpty(serverName)) {
            result.put("server_name", serverName);
        }
        if (!isNullOrEmpty(release)) {
            result.put("release", release);
        }

        // An empty tag map is left out rather than sent as an empty object.
        if (tags != null && !tags.isEmpty()) {
            result.put("tags", toJsonObject(tags));
        }

        if (!isNullOrEmpty(environment)) {
            result.put("environment", environment);
        }

        if (sdk != null) {
            result.put("sdk", sdk.toJson());
        }

        if (exception != null) {
            result.put("exception", exception.toJson());
        }

        // Breadcrumbs are dropped when the list is null or reports itself empty.
        if (breadcrumbs != null && !breadcrumbs.isEmpty()) {
            result.put("breadcrumbs", breadcrumbs.toJson());
        }
        if (message != null) {
            result.put("message", message.toJson());
        }

        if (user != null) {
            result.put("user", user.toJson());
        }
        if (contexts != null) {
            result.put("contexts", contexts.toJson());
        }

        return result;
    }

    /**
     * Copies the given tags into the event's map, overwriting equal keys; null input changes
     * nothing, and the same event is returned for chaining.
     */
    @NonNull
    public final Event addTags(Map<String, String> tags) {
        if (tags != null && this.tags != null) {
            this.tags.putAll(tags);
        }

        return this;
    }

}
