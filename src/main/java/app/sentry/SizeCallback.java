package app.sentry;

/**
 * Callback that receives the new width and height when a size changes.
 */
public interface SizeCallback {
    void onSizeChanged(int width, int height);
}
