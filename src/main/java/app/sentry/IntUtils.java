package app.sentry;

public final class IntUtils {
    /**
     * Maps 1 to 2 and every other value to 1.
     */
    public static int toggle(int $this$toggle) {
        return $this$toggle == 1 ? 2 : 1;
    }

    /**
     * Zero throws NullPointerException; any other value returns one less.
     */
    public static final int decrement(int $this$minus) {
        switch ($this$minus) {
            case 0:
                throw null;
            default:
                return $this$minus - 1;
        }
    }
}
