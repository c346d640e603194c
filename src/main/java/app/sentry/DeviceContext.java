/*
 * Snapshots device facts once, in the constructor, from android.os.Build and an EventSource, and
 * serializes them as a JSON object with snake_case keys. The constructor calls the source's
 * prepare methods in a set order between its reads. Every field is final, so later changes on the
 * device are not reflected. toJson always writes name and writes each other value only when it is
 * non-null.
 */
package app.sentry;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceContext implements JsonSerializable {
    @NonNull
    private final String name;
    @Nullable
    private final String family;
    @Nullable
    private final String model;
    @Nullable
    private final String modelId;
    @Nullable
    private final String arch;
    @Nullable
    private final Double batteryLevel;
    @Nullable
    private final String manufacturer;
    @Nullable
    private final String screenResolution;
    @Nullable
    private final Integer screenHeightPixels;
    @Nullable
    private final Integer screenWidthPixels;
    @Nullable
    private final Boolean online;
    @Nullable
    private final Boolean charging;
    @Nullable
    private final Boolean simulator;
    @Nullable
    private final Long memorySize;
    @Nullable
    private final Long freeMemory;
    @Nullable
    private final Long usableMemory;
    @Nullable
    private final Long storageSize;
    @Nullable
    private final Long freeStorage;
    @Nullable
    private final Long externalStorageSize;
    @Nullable
    private final Long externalFreeStorage;
    @Nullable
    private final String bootTime;
    @Nullable
    private final String timezone;
    @Nullable
    private final String language;
    @Nullable
    private final Integer processorCount;
    @Nullable
    private final String deviceType;

    /**
     * The five prepare calls are interleaved with the reads; moving a read across a prepare call
     * changes the call sequence the EventSource sees, so keep new reads under the prepare call
     * they belong to.
     */
    public DeviceContext(@NonNull EventSource eventSource) {
        eventSource.prepareDevice();
        name = Build.MODEL;
        eventSource.prepareModel();
        family = Build.BRAND;
        eventSource.prepareOs();
        // model repeats the Build.MODEL value taken for name, and manufacturer below repeats the
        // Build.BRAND value held in family.
        model = name;
        modelId = eventSource.getModel();
        eventSource.prepareCpu();
        arch = Build.CPU_ABI;
        batteryLevel = eventSource.getBatteryLevel();
        eventSource.prepareBattery();
        manufacturer = family;
        screenResolution = eventSource.getScreenResolution();
        // The screen getters return int, so these boxed fields are never null and their keys are
        // always written.
        screenHeightPixels = eventSource.getScreenHeight();
        screenWidthPixels = eventSource.getScreenWidth();
        // online is always true here; it is not read from the source.
        online = true;
        charging = eventSource.isCharging();
        simulator = eventSource.isSimulator();
        memorySize = eventSource.getMemorySize();
        freeMemory = eventSource.getFreeMemory();
        usableMemory = eventSource.getUsableMemory();
        storageSize = eventSource.getStorageSize();
        freeStorage = eventSource.getFreeStorage();
        externalStorageSize = eventSource.getExternalStorageSize();
        externalFreeStorage = eventSource.getExternalFreeStorage();
        bootTime = eventSource.getBootTime();
        timezone = eventSource.getTimezone();
        language = eventSource.getLanguage();
        processorCount = eventSource.getProcessorCount();
        deviceType = eventSource.getDeviceType();
    }

    @Override
    @NonNull
    public final JSONObject toJson() throws JSONException {
        // name is the only required property
        JSONObject serialized = new JSONObject().put("name", name);
        // Each key from here on is written only for a non-null field, so an absent key means that
        // value was null.
        if (family != null) {
            serialized.put("family", family);
        }
        if (model != null) {
            serialized.put("model", model);
        }
        if (modelId != null) {
            serialized.put("model_id", modelId);
        }
        if (arch != null) {
            serialized.put("arch", arch);
        }
        // The level is written as a JSON number; a NaN or infinite Double would make org.json's
        // put throw JSONException and abort the whole toJson call.
        if (batteryLevel != null) {
            serialized.put("battery_level", batteryLevel);
        }
        if (manufacturer != null) {
            serialized.put("manufacturer", manufacturer);
        }
        if (screenResolution != null) {
            serialized.put("screen_resolution", screenResolution);
        }
        if (screenHeightPixels != null) {
            serialized.put("screen_height_pixels", screenHeightPixels);
        }
        if (screenWidthPixels != null) {
            serialized.put("screen_width_pixels", screenWidthPixels);
        }
        if (online != null) {
            serialized.put("online", online);
        }
        if (charging != null) {
            serialized.put("charging", charging);
        }
        if (simulator != null) {
            serialized.put("simulator", simulator);
        }
        // Memory and storage sizes are written as the raw Long values the source returned, with no
        // unit conversion here.
        if (memorySize != null) {
            serialized.put("memory_size", memorySize);
        }
        if (freeMemory != null) {
            serialized.put("free_memory", freeMemory);
        }
        if (usableMemory != null) {
            serialized.put("usable_memory", usableMemory);
        }
        if (storageSize != null) {
            serialized.put("storage_size", storageSize);
        }
        if (freeStorage != null) {
            serialized.put("free_storage", freeStorage);
        }
        if (externalStorageSize != null) {
            serialized.put("external_storage_size", externalStorageSize);
        }
        if (externalFreeStorage != null) {
            serialized.put("external_free_storage", externalFreeStorage);
        }
        if (bootTime != null) {
            // boot_time is passed through as the source's string, without parsing.
            serialized.put("boot_time", bootTime);
        }
        if (timezone != null) {
            serialized.put("timezone", timezone);
        }
        if (language != null) {
            serialized.put("language", language);
        }
        if (processorCount != null) {
            serialized.put("processor_count", processorCount);
        }
        if (deviceType != null) {
            serialized.put("device_type", deviceType);
        }
        return serialized;
    }

}
