package app.sentry;

public final class Concat {
    /**
     * Plain concatenation. A null operand becomes the text "null".
     */
    public static String concat(String $this$plus, String suffix) {
        return $this$plus + suffix;
    }
}
