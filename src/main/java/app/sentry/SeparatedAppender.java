package app.sentry;

public final class SeparatedAppender {
    /**
     * Appends prefix, separator and suffix to the given builder and returns that same builder for
     * chaining.
     */
    public static StringBuilder appendWithSeparator(StringBuilder builder, String prefix, char separator, String suffix) {
        builder.append(prefix);
        builder.append(separator);
        builder.append(suffix);
        return builder;
    }
}
