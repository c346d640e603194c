/*
 * Appends two strings to a given builder and returns its whole text.
 */
package app.sentry;

public final class Appender {
    public static String appendTwo(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
