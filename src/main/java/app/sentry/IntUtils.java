/*
 * toggle maps 1 to 2 and anything else to 1; decrement subtracts one, but 0 throws
 * NullPointerException.
 */
package app.sentry;

public final class IntUtils {
    public static int toggle(int value) {
        return value == 1 ? 2 : 1;
    }

    public static final int decrement(int value) {
        switch (value) {
            case 0:
                throw null;
            default:
                return value - 1;
        }
    }
}
