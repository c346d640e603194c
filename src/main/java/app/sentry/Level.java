/*
 * Severity levels whose toString gives the lower-case name using Locale.ROOT, for example WARN
 * becomes warn.
 */
package app.sentry;

import java.util.Locale;

public enum Level {
    FATAL, ERROR, WARN, INFO, DEBUG;

    @Override
    public final String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
