/*
 * Stream and HTTP helpers: they read a response body into one string, write a request body with
 * optional gzip, copy headers, and close streams while logging close failures. applyHeaders must
 * run before writeBody, because getOutputStream connects the HttpURLConnection and request
 * properties can no longer be set after that.
 */
package app.sentry;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

final class IoUtils {
    static String readFully(InputStream inputStream) throws IOException {
        // A null stream gives an empty string instead of throwing.
        if (inputStream == null) {
            return "";
        }

        BufferedReader bufferedReader = null;

        try {
            StringBuilder result = new StringBuilder();
            // InputStreamReader here decodes with the platform default charset.
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            // readLine drops line terminators and none are added back, so a body of a, newline, b
            // becomes ab.
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
            }

            return result.toString();
        } finally {
            // Closing the reader already closes the wrapped stream; the second close covers the
            // case where building the reader failed.
            closeQuietly(bufferedReader);
            closeQuietly(inputStream);
        }
    }

    static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (IOException e) {
            Log.e("KestrelNetwork", "Unable to close the stream", e);
        }
    }

    @SuppressWarnings("deprecation")
    static void writeBody(HttpRequest httpRequest, HttpURLConnection connection) throws IOException {
        // TextUtils.isEmpty is true for null or empty text, so no output stream is opened and
        // nothing is sent.
        if (TextUtils.isEmpty(httpRequest.body)) {
            return;
        }
        DataOutputStream outputStream = null;
        try {
            connection.setDoOutput(true);
            if ("gzip".equals(httpRequest.headers.get("content-encoding"))) {
                outputStream = new DataOutputStream(new GZIPOutputStream(connection.getOutputStream()));
            } else {
                outputStream = new DataOutputStream(connection.getOutputStream());
            }
            outputStream.write(httpRequest.body.getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
        } finally {
            // Closing here also finishes the gzip stream and writes its trailer; flush alone does
            // not complete the gzip data.
            IoUtils.closeQuietly(outputStream);
        }
    }

    static void applyHeaders(@NonNull HttpRequest httpRequest, HttpURLConnection connection) {
        // setRequestProperty replaces any value already set for the same key.
        for (Map.Entry<String, String> header : httpRequest.headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
    }
}
