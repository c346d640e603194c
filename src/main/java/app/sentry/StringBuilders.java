package app.sentry;

/**
 * Helper methods to create StringBuilder objects.
 */
public final class StringBuilders {
  /**
   * Build a new {@link StringBuilder} object with the specified content.
   *
   * @param content A string.
   * @return A new {@link StringBuilder} object.
   */
  public static StringBuilder newBuilder(final String content) {
    // A null content is appended as the four characters "null", so the builder is never empty.
    return new StringBuilder().append(content);
  }
}
