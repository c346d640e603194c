/*
 * Session record sent as JSON, holding a session id, a module name and device, geo and app
 * sections. The factory is the checked way to build one: it requires all four inputs and assigns a
 * random UUID, so each call starts a new session. Equality covers all five fields.
 */
package com.alvarel.caterpillar.analytics;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public final class SessionInfo {
    @SerializedName("session_id")
    public final String sessionId;

    @SerializedName("module")
    public final String module;

    @SerializedName("device")
    public final DeviceLog deviceLog;

    @SerializedName("geo")
    public final GeoLog geoLog;

    @SerializedName("app")
    public final AppInfo appInfo;

    /**
     * All five arguments must be non-null for hashCode to work, since it calls hashCode on each
     * field; unlike the factory, this constructor does not check them.
     */
    public SessionInfo(String sessionId, String module, DeviceLog deviceLog, GeoLog geoLog, AppInfo appInfo) {
        this.sessionId = sessionId;
        this.module = module;
        this.deviceLog = deviceLog;
        this.geoLog = geoLog;
        this.appInfo = appInfo;
    }

    /**
     * module has no getter; callers read the public field.
     */
    public String getSessionId() {
        return this.sessionId;
    }

    public DeviceLog getDeviceLog() {
        return this.deviceLog;
    }

    public GeoLog getGeoLog() {
        return this.geoLog;
    }

    public AppInfo getAppInfo() {
        return this.appInfo;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionInfo)) {
            return false;
        }
        SessionInfo sessionInfo = (SessionInfo) obj;
        // areEqual treats two nulls as equal, so equals itself never throws on null fields.
        return Intrinsics.areEqual(this.sessionId, sessionInfo.sessionId) && Intrinsics.areEqual(this.module, sessionInfo.module) && Intrinsics.areEqual(this.deviceLog, sessionInfo.deviceLog) && Intrinsics.areEqual(this.geoLog, sessionInfo.geoLog) && Intrinsics.areEqual(this.appInfo, sessionInfo.appInfo);
    }

    @Override
    public int hashCode() {
        // Uses the multiplier 31 over the five fields in declaration order.
        return (31 * ((31 * ((31 * ((31 * this.sessionId.hashCode()) + this.module.hashCode())) + this.deviceLog.hashCode())) + this.geoLog.hashCode())) + this.appInfo.hashCode();
    }

    @Override
    public String toString() {
        return "SessionInfo(sessionId=" + this.sessionId + ", module=" + this.module + ", deviceLog=" + this.deviceLog + ", geoLog=" + this.geoLog + ", appInfo=" + this.appInfo + ")";
    }

    public static final class SessionInfoFactory {

        public static SessionInfo create(String module, DeviceLog deviceLog, GeoLog geoLog, AppInfo appInfo) {
            Intrinsics.checkNotNullParameter(module, "module");
            Intrinsics.checkNotNullParameter(deviceLog, "deviceLog");
            Intrinsics.checkNotNullParameter(geoLog, "geoLog");
            Intrinsics.checkNotNullParameter(appInfo, "appInfo");
            // A random version 4 UUID, 36 characters including hyphens.
            String uuid = UUID.randomUUID().toString();
            return new SessionInfo(uuid, module, deviceLog, geoLog, appInfo);
        }
    }
}
