/*
 * Turns a throwable's stack trace into a JSON object holding a "frames" array. Each
 * StackTraceElement becomes one object with function, module, file name, line and an in-app flag.
 */
package app.sentry;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExceptionStack implements JsonSerializable {
    /**
     * push inserts at the head, so iteration runs opposite to getStackTrace. For a trace [a, b, c]
     * with a as the throwing frame, the deque yields c, b, a, outermost call first.
     */
    final ArrayDeque frames;

    public ExceptionStack(@NonNull Throwable cause) {
        frames = new ArrayDeque();
        StackTraceElement[] traceElements = cause.getStackTrace();
        for (int i = 0; i < traceElements.length; i++) {
            frames.push(new StackFrame(traceElements[i]));
        }
    }

    @Override
    @NonNull
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put(
                "frames", SentryUtils.toJsonArray(frames)
        );
    }

    static final class StackFrame implements JsonSerializable {

        private final String function;
        private final String module;
        private final String fileName;

        /**
         * Copies fileName, because StackTraceElement gives no directory.
         */
        private final String absPath;
        private final int lineNumber;
        private final boolean inApp;

        public StackFrame(@NonNull StackTraceElement element) {
            function = element.getMethodName();
            module = element.getClassName();
            // getFileName may return null, and org.json's put with a null value removes the key,
            // so "filename" and "abs_path" are then omitted.
            fileName = element.getFileName();

            absPath = fileName;
            // Negative when unknown, for example -2 for native methods.
            lineNumber = element.getLineNumber();
            // Marked in-app unless SentryUtils.isSystemClass matches the class name.
            inApp = !SentryUtils.isSystemClass(module);

        }

        @Override
        @NonNull
        public JSONObject toJson() throws JSONException {
            return new JSONObject().put(
                            "function", function
                    ).put(
                            "module", module
                    ).put(
                            "filename", fileName
                    ).put(
                            "abs_path", absPath
                    ).put(
                            "lineno", lineNumber
                    ).put(
                            "in_app", inApp
                    );
        }
    }
}
