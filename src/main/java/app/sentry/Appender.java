package app.sentry;

public final class Appender {
    /**
     * Appends both strings to the builder, changing it, and returns its full content.
     */
    public static String appendTwo(StringBuilder $this$appendJoin, String first, String second) {
        return $this$appendJoin.append(first).append(second).toString();
    }
}
