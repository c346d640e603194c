package app.sentry;

public final class Indexes {
    public static final int[] values = {1, 2, 3};

    /**
     * Returns index minus one. Zero throws NullPointerException through throw null.
     */
    public static int decrement(int index) {
        switch (index) {
            case 0:
                throw null;
            default:
                return index - 1;
        }
    }
}
