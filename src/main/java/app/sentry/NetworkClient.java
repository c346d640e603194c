/*
 * Performs blocking HTTPS requests over HttpURLConnection and returns outcomes as HttpResult
 * values. openConnection validates the URL, appends query params and sets timeouts and caching.
 * execute then sets the method, applies headers and body through IoUtils, connects, and reads
 * either the body or the error stream. download streams a 200 response into a file and reports
 * progress. executeAsync runs execute on TaskExecutor and hands the outcome to a NetworkCallback.
 */
package app.sentry;

import android.util.Log;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public final class NetworkClient {

    /**
     * Decompresses only when Content-Encoding is exactly "gzip", a case-sensitive match. Any other
     * or missing value is read as is.
     */
    private static String readBody(HttpURLConnection connection)
            throws IOException {
        final String contentEncoding = connection.getContentEncoding();
        if ("gzip".equals(contentEncoding)) {
            final InputStream in = new GZIPInputStream(connection.getInputStream());
            return IoUtils.readFully(in);
        } else {
            return IoUtils.readFully(connection.getInputStream());
        }
    }

    /**
     * A URL not starting with "http" fails with code 700, which execute and download wrap as 702
     * and 701. Both http and https URLs pass this check.
     */
    private static URLConnection openConnection(HttpRequest request) throws IOException, HttpStatusException {
        URLConnection connection;
        if (!request.url.startsWith("http")) {
            throw new HttpStatusException("There is no HOST for the provided url: " +
                    request.url,
                    700);
        }
        StringBuilder uploadUrl = new StringBuilder();
        uploadUrl.append(request.url);

        // Params become a query string in map iteration order. Values are URL-encoded as UTF-8 and
        // keys are left unencoded. For example, {q=a b} gives url?q=a+b, and each later entry adds
        // &key=value.
        if (request.params != null && !request.params.isEmpty()) {
            int params = 0;
            for (Map.Entry<String, String> entry : request.params.entrySet()) {
                try {
                    if (params == 0) {
                        uploadUrl.append("?");
                    } else {
                        uploadUrl.append("&");
                    }
                    uploadUrl.append(String.format("%s=%s",
                            entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8")));
                    params++;
                } catch (UnsupportedEncodingException ignored) {
                    Log.e("AdjoeNetwork", "Unable to encode params");
                }
            }
        }

        URL url = new URL(uploadUrl.toString());
        connection = url.openConnection();

        // Connect and read timeouts are both 60 seconds; download lowers the connect timeout
        // afterwards.
        connection.setConnectTimeout(60000); // Initial Connection Timeout
        connection.setReadTimeout(60000); // Read time out
        connection.setDoInput(true); // Allow Inputs
        connection.setUseCaches(request.useCaches);
        return connection;
    }

    public static HttpResult download(HttpRequest request, String directory, String fileName, @Nullable SizeCallback sizeCallback) throws IOException {
        HttpURLConnection connection = null;
        InputStream stream = null;
        FileOutputStream output = null;

        try {
            // The cast throws ClassCastException for a plain HTTP connection, and the catch turns
            // that into a 701 result.
            connection = (HttpsURLConnection) openConnection(request);
            IoUtils.applyHeaders(request, connection);
            // Overrides the 60-second connect timeout with one second; the read timeout stays at
            // 60 seconds.
            connection.setConnectTimeout(1000);
            IoUtils.writeBody(request, connection);
            connection.connect();

            final int responseCode = connection.getResponseCode();
            // Only exactly 200 creates a file. Any other code, including other 2xx codes, returns
            // that code with an exception holding the error-stream text.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                File outputDir = new File(directory);
                if (!outputDir.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    outputDir.mkdirs();
                }
                File file = new File(outputDir, fileName);
                // Throws if the directory could not be created, because the mkdirs result is
                // ignored.
                output = new FileOutputStream(file);
            } else {
                // Server returned HTTP error code.
                return new HttpResult(responseCode, null,
                        new HttpStatusException("Http Error", IoUtils.readFully(connection.getErrorStream()), responseCode));
            }

            stream = connection.getInputStream();
            final byte[] buffer = new byte[32768];

            int bytesRead;
            int bytesReadSum = 0;
            // This is -1 when the response has no Content-Length, and that value is passed to the
            // callback unchanged.
            final int expectedFileSize = connection.getContentLength();
            // Each chunk is written and then reported as (bytes so far, expected). With full 32 KB
            // reads, a 70000-byte body reports 32768, then 65536, then 70000.
            while ((bytesRead = stream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
                bytesReadSum += bytesRead;
                if (sizeCallback != null) {
                    sizeCallback.onSizeChanged(bytesReadSum, expectedFileSize);
                }
            }
            // A final report of (expected, expected) follows whenever any bytes arrived, so a
            // response of unknown length ends with (-1, -1).
            if (sizeCallback != null && bytesReadSum > 0) {
                sizeCallback.onSizeChanged(expectedFileSize, expectedFileSize);
            }
            output.flush();

            return new HttpResult(responseCode, null, null);
        } catch (Exception cause) {
            // Any failure in this method, including a refused URL, a failed cast or an unwritable
            // file, becomes a 701 result wrapping the cause.
            return new HttpResult(701,
                    null,
                    new HttpStatusException("Unable To Download a request",
                            cause, 701));
        } finally {
            // Runs on every path, including the early return for a status other than 200.
            IoUtils.closeQuietly(stream);
            IoUtils.closeQuietly(output);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Runs execute on the TaskExecutor singleton. Because execute turns failures into results,
     * non-2xx and 702 outcomes arrive through onSuccess. onError is reached when TaskExecutor
     * reports an error or when submitting throws, the latter on the calling thread. A null
     * callback discards the outcome.
     */
    public static void executeAsync(final HttpRequest request, @Nullable final NetworkCallback callback) {
        try {
            TaskExecutor.getInstance().submit(() -> executeTask(request), new ResultCallback2<HttpResult>() {
                @Override
                public void onSuccess(HttpResult result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onError(Exception cause) {
                    if (callback != null) {
                        callback.onError(cause);
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    private static HttpResult executeTask(HttpRequest request) throws Exception {
        return execute(request);
    }

    /**
     * Request failures never throw. Any exception, including the 700 from openConnection and the
     * https check below, comes back as a 702 result wrapping it. Any 2xx counts as success.
     */
    public static HttpResult execute(HttpRequest request)
            throws IOException {

        HttpsURLConnection httpConnection = null;
        try {
            URLConnection connection = openConnection(request);
            // A plain http URL passes openConnection's prefix check but yields a non-HTTPS
            // connection, so it ends here.
            if (connection instanceof HttpsURLConnection) {
                httpConnection = (HttpsURLConnection) connection;
            } else {
                throw new IllegalStateException("Only Https connection allowed or set allowHttp in the HttpRequest");
            }
            // The method, headers and body are all set before connect, because HttpURLConnection
            // rejects request properties once it is connected.
            httpConnection.setRequestMethod(request.method);
            IoUtils.applyHeaders(request, httpConnection);
            IoUtils.writeBody(request, httpConnection);
            httpConnection.connect();
            final int responseCode = httpConnection.getResponseCode();
            // On 2xx the body is read through the gzip-aware readBody. Otherwise, for example on a
            // 404, the result holds code 404, a null body and an exception carrying the
            // error-stream text.
            if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < 300) {
                return new HttpResult(responseCode, readBody(httpConnection), null);
            } else {
                return new HttpResult(responseCode, null,
                        new HttpStatusException("Http Error", IoUtils.readFully(httpConnection.getErrorStream()), responseCode));
            }
        } catch (Exception cause) {
            return new HttpResult(702,
                    null, new HttpStatusException("HTTP request failed", cause, 702));
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
    }
}
