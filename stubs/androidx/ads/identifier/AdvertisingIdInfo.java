/*
 * Stand-in for androidx.ads.identifier (not served; an ad service): the advertising id a provider
 * answers with.
 */
package androidx.ads.identifier;

public abstract class AdvertisingIdInfo {
    public abstract String getId();
}
