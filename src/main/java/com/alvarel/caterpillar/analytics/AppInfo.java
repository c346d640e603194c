/*
 * Immutable app identity record that Gson writes as JSON under the short keys bn, bv and pn.
 * Equality compares all three fields by value.
 */
package com.alvarel.caterpillar.analytics;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class AppInfo {
    @SerializedName("bn")
    public final int buildNumber;
    @SerializedName("bv")
    public final String buildVersion;
    @SerializedName("pn")
    public final String packageName;

    /**
     * The version text and package name must be non-null; the build number is a primitive and is
     * not checked, so zero or negative values pass.
     */
    public AppInfo(int buildNumber, String buildVersion, String packageName) {
        Intrinsics.checkNotNullParameter(buildVersion, "buildVersion");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        this.buildNumber = buildNumber;
        this.buildVersion = buildVersion;
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppInfo)) {
            return false;
        }
        AppInfo appInfo = (AppInfo) obj;
        return this.buildNumber == appInfo.buildNumber && Intrinsics.areEqual(this.buildVersion, appInfo.buildVersion) && Intrinsics.areEqual(this.packageName, appInfo.packageName);
    }

    @Override
    public int hashCode() {
        // Combines the fields in declaration order with the multiplier 31; both strings are
        // checked non-null in the constructor, so no null guard is needed.
        return (31 * ((31 * this.buildNumber) + this.buildVersion.hashCode())) + this.packageName.hashCode();
    }

    @Override
    public String toString() {
        return "AppInfo(buildNumber=" + this.buildNumber + ", buildVersion=" + this.buildVersion + ", packageName=" + this.packageName + ")";
    }
}
