/*
 * Supplies the host data that events need: logger name and device, memory, storage, screen, locale
 * and app details. DeviceContext calls its prepare methods interleaved with the getters, and
 * OsContext reads the rooted flag. Event passes it on to UserContext and ContextData. Screen width
 * and height are primitive ints, while the other numeric and boolean getters are boxed and may
 * return null.
 */
package app.sentry;

public interface EventSource {
    String getLogger();

    int getScreenWidth();

    Long getUsableMemory();

    Double getBatteryLevel();

    Boolean isSimulator();

    Long getMemorySize();

    void prepareDevice();

    String getLanguage();

    String getDeviceId();

    void prepareCpu();

    void prepareBattery();

    Long getFreeStorage();

    Long getStorageSize();

    String getAppName();

    void prepareModel();

    String getCountry();

    String getDeviceType();

    Long getFreeMemory();

    String getBootTime();

    Boolean isRooted();

    String getTimezone();

    void prepareOs();

    String getModel();

    String getModelId();

    String getManufacturer();

    Integer getProcessorCount();

    Long getExternalFreeStorage();

    Boolean isCharging();

    int getScreenHeight();

    String getScreenResolution();

    Long getExternalStorageSize();

    String getAppId();

    String getAppBuild();
}
