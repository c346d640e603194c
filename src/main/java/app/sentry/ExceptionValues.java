/*
 * Turns a throwable and its cause chain into a JSON object with a values array, holding one entry
 * per throwable from outermost to innermost. Each entry carries the class name split into module
 * and type, the message, and a stack trace built by ExceptionStack.
 */
package app.sentry;

import static app.sentry.SentryUtils.isNullOrEmpty;
import static app.sentry.SentryUtils.parseExceptionName;
import static app.sentry.SentryUtils.toJsonArray;

import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExceptionValues implements JsonSerializable {

    private final ArrayDeque exceptions;

    public ExceptionValues(@NonNull Throwable error) {
        this.exceptions = new ArrayDeque();
        // Holds the throwables already added, so a cause loop ends the walk; for example, A caused
        // by B caused by A yields entries for A and B only.
        HashSet seen = new HashSet();

        Throwable e;
        for (e = error; e != null && !seen.contains(e); e = e.getCause()) {
            exceptions.add(new ExceptionEntry(e));
            seen.add(e);
        }

    }

    @NonNull
    @Override
    public final JSONObject toJson() throws JSONException {
        return (new JSONObject()).put("values", toJsonArray(exceptions));
    }

    final static class ExceptionEntry implements JsonSerializable {
        private final String type;
        private final String module;
        private final String value;
        private final ExceptionStack stacktrace;

        public ExceptionEntry(@NonNull Throwable exception) {

            // The pair's first value is stored as module and its second as type.
            Pair<String, String> exceptionWithModule = parseExceptionName(exception.getClass().getName());
            module = exceptionWithModule.first;
            type = exceptionWithModule.second;
            // getMessage may be null; org.json's put removes the key for a null value, so value is
            // then absent from the JSON.
            value = exception.getMessage();
            stacktrace = new ExceptionStack(exception);
        }

        @NonNull
        public final JSONObject toJson() throws JSONException {
            JSONObject result = new JSONObject()
                    .put("type", type)
                    .put("value", value);

            result.put("stacktrace", stacktrace.toJson());

            // module is omitted whenever isNullOrEmpty holds for it.
            if (!isNullOrEmpty(module)) {
                result.put("module", module);
            }

            return result;
        }
    }
}
