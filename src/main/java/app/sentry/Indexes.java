package app.sentry;

public final class Indexes {
    public static final int[] values = {1, 2, 3};

    /**
     * Returns indexes minus one. Zero throws NullPointerException through throw null.
     */
    public static int decrement(int indexes) {
        switch (indexes) {
            case 0:
                throw null;
            default:
                return indexes - 1;
        }
    }
}
