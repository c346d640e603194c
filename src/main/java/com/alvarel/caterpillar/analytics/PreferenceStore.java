/*
 * Reads and writes the SDK's stored advertising id and its first-open flag.
 */
package com.alvarel.caterpillar.analytics;

/**
 * The SDK's stored flags: the id a device is known by when no advertising id is available, and
 * whether the app has been opened before.
 */
public interface PreferenceStore {
    String getAdvertisingId();

    void setAdvertisingId(String value);

    boolean isFirstOpen();

    void markFirstOpenDone();
}
