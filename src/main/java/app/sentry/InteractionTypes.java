/*
 * Static mappings over the interaction codes 1, 2 and 3, named CLICK, AUTO and VIEW.
 */
package app.sentry;

public final class InteractionTypes {
    /**
     * Shifts to zero-based, so 3 becomes 2. For 0, throw null raises a NullPointerException.
     */
    public static int toZeroBased(final int i) {
        if (i == 0) {
            throw null;
        }
        return i - 1;
    }

    /**
     * Swaps 1 and 3 and keeps 2; any other value throws NullPointerException.
     */
    public static int reverseType(final int i) {
        if (i == 1) {
            return 3;
        }
        if (i == 2) {
            return 2;
        }
        if (i == 3) {
            return 1;
        }
        throw null;
    }

    public static String typeName(final int i) {
        if (i == 1) {
            return "CLICK";
        }
        if (i == 2) {
            return "AUTO";
        }
        if (i == 3) {
            return "VIEW";
        }
        // Unknown codes return the text "null", not a null reference.
        return "null";
    }
}
