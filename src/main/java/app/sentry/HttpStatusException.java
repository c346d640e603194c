/*
 * Exception carrying an HTTP-style status code and an optional error body. NetworkClient uses it
 * both for server error responses and for local failures.
 */
package app.sentry;

import androidx.annotation.Nullable;

public final class HttpStatusException extends Exception {
    public final int statusCode;
    public String errorBody;

    public HttpStatusException(String message, @Nullable String errorBody, int statusCode) {
        super("Http Error");
        this.statusCode = statusCode;
        this.errorBody = errorBody;
    }

    public HttpStatusException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public HttpStatusException(Throwable cause) {
        super(cause);
        // The cause-only form sets the code to -998 and leaves errorBody null.
        this.statusCode = -998;
    }

    public HttpStatusException(String message, Throwable cause, int statusCode) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    /**
     * Prints the code and errorBody, followed by Throwable's own text, which is the class name
     * plus the message.
     */
    @Override
    public final String toString() {
        return "HttpStatusException{" +
                "code=" + statusCode +
                ", errorBody='" + errorBody + '\'' +
                '}' +
                '\'' +
                super.toString();
    }
}
