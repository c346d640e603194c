/*
 * Immutable outcome of a NetworkClient call: the status code, the body on success, and an
 * HttpStatusException on failure. Codes 701 and 702 are set by the client when an exception
 * occurs, not by a server.
 */
package app.sentry;

import androidx.annotation.Nullable;

public final class HttpResult {
    private final int code;
    @Nullable private final HttpStatusException errorResponse;
    @Nullable private final String body;

    public HttpResult(int code, @Nullable String body, @Nullable HttpStatusException errorResponse) {
        this.code = code;
        this.body = body;
        this.errorResponse = errorResponse;
    }

    public final int getCode() {
        return this.code;
    }

    @Nullable
    public final HttpStatusException getError() {
        return this.errorResponse;
    }

    @Nullable
    public final String getBody() {
        return this.body;
    }

    /**
     * True only for 200 through 299. For example, 204 passes, while 304 and 702 do not.
     */
    public final boolean isSuccess() {
        return this.code >= 200 && this.code < 300;
    }

    @Override
    public final String toString() {
        StringBuilder sb = StringBuilders.newBuilder("Result{code=").append(this.code).append(", response='");
        return SeparatedAppender.appendWithSeparator(sb, this.body, '\'', ", errorResponse=")
                .append(this.errorResponse)
                .append(", headers=")
                .append((Object) null)
                .append('}')
                .toString();
    }
}
