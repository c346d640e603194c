/*
 * Names the three targets that TaskExecutor maps to its executor pools.
 */
package app.sentry;

public enum ExecutorType {
    NETWORK(),
    IO(),
    MAIN()
}
