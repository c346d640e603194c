/*
 * Mutable description of an HTTP call that NetworkClient reads directly through package-visible
 * fields: method, URL, headers, query params, optional body and a cache flag.
 */
package app.sentry;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public final class HttpRequest {
    String method;
    String url;

    Map<String, String> headers;
    Map<String, String> params;
    @Nullable String body;
    boolean useCaches = true;

    public HttpRequest(String method, String urlString, Map<String, String> headers
            , Map<String, String> params) {
        this.method = method;
        this.url = urlString;
        // Null maps become empty HashMaps, so NetworkClient and enableGzip can use them without
        // null checks. Non-null maps are kept as given.
        this.headers = headers == null ? new HashMap<>() : headers;
        this.params = params == null ? new HashMap<>() : params;
    }

    /**
     * This form always uses POST.
     */
    public HttpRequest(String url, Map headers, Map params, @Nullable String body) {
        this("POST", url, headers, params);
        this.body = body;
    }

    /**
     * Puts a content-encoding header of gzip, replacing any earlier value under that exact key.
     */
    public final void enableGzip() {
        headers.put("content-encoding", "gzip");
    }

    public final String getUrl() {
        return this.url;
    }

    public final void disableCaches() {
        this.useCaches = false;
    }
}
