/*
 * Stand-in for androidx.work (not served): KEEP leaves unfinished work of the same unique name in
 * place.
 */
package androidx.work;

/**
 * Only KEEP exists; the real enum also has REPLACE and APPEND.
 */
public enum ExistingWorkPolicy {
    KEEP
}
