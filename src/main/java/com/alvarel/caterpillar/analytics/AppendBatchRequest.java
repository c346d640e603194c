/*
 * JSON body for appending a batch of analytics events to a job. Gson writes the job id, the event
 * list, and optional device, geo and app sections under the annotated keys. Equality and hashing
 * cover all five fields.
 */
package com.alvarel.caterpillar.analytics;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AppendBatchRequest {
    @SerializedName("job_id")
    public final String jobId;
    @SerializedName("events")
    public final List<AnalyticsEvent> events;
    @SerializedName("device")
    public final DeviceLog device;
    @SerializedName("geo")
    public final GeoLog geo;
    @SerializedName("app")
    public final AppInfo app;

    /**
     * Only jobId and the event list are checked. Device, geo and app may be null, and Gson with
     * default settings leaves null fields out of the JSON. The list is stored as given, so later
     * changes to it show in this request.
     */
    public AppendBatchRequest(String jobId, List<AnalyticsEvent> payload, DeviceLog deviceLog, GeoLog geoLog, AppInfo appInfo) {
        Intrinsics.checkNotNullParameter(jobId, "jobId");
        Intrinsics.checkNotNullParameter(payload, "payload");
        this.jobId = jobId;
        this.events = payload;
        this.device = deviceLog;
        this.geo = geoLog;
        this.app = appInfo;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppendBatchRequest)) {
            return false;
        }
        AppendBatchRequest appendBatchRequest = (AppendBatchRequest) obj;
        return Intrinsics.areEqual(this.jobId, appendBatchRequest.jobId) && Intrinsics.areEqual(this.events, appendBatchRequest.events) && Intrinsics.areEqual(this.device, appendBatchRequest.device) && Intrinsics.areEqual(this.geo, appendBatchRequest.geo) && Intrinsics.areEqual(this.app, appendBatchRequest.app);
    }

    @Override
    public int hashCode() {
        // Null sections count as 0, so a request without device, geo or app still hashes without
        // error.
        int hashCode = ((this.jobId.hashCode() * 31) + this.events.hashCode()) * 31;
        DeviceLog deviceLog = this.device;
        int hashCode2 = (hashCode + (deviceLog == null ? 0 : deviceLog.hashCode())) * 31;
        GeoLog geoLog = this.geo;
        return ((hashCode2 + (geoLog == null ? 0 : geoLog.hashCode())) * 31) + (this.app != null ? this.app.hashCode() : 0);
    }

    @Override
    public String toString() {
        // The labels payload, geoLog and appInfo follow the constructor parameter names, not the
        // JSON keys.
        return "AppendBatchRequest(jobId=" + this.jobId + ", payload=" + this.events + ", device=" + this.device + ", geoLog=" + this.geo + ", appInfo=" + this.app + ")";
    }
}
