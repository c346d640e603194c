/*
 * Stand-in for androidx.work (not served).
 */
package androidx.work;

/**
 * Only CONNECTED exists; the real enum also has NOT_REQUIRED, UNMETERED and others.
 */
public enum NetworkType {
    CONNECTED
}
