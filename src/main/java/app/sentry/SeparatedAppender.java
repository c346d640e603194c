package app.sentry;

public final class SeparatedAppender {
    /**
     * Appends prefix, separator and suffix in that order and returns the same changed builder.
     */
    public static StringBuilder appendWithSeparator(StringBuilder $this$appendJoin, String prefix, char separator, String suffix) {
        $this$appendJoin.append(prefix);
        $this$appendJoin.append(separator);
        $this$appendJoin.append(suffix);
        return $this$appendJoin;
    }
}
