/*
 * Joins two strings with +, so a null part appears as the text null.
 */
package app.sentry;

public final class Concat {
    public static String concat(String text, String suffix) {
        return text + suffix;
    }
}
