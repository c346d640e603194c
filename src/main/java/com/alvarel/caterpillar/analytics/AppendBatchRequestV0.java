/*
 * Older batch body that carries the whole batch as a single string under "payload", together with
 * the job id; both are required and both define equality.
 */
package com.alvarel.caterpillar.analytics;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class AppendBatchRequestV0 {
    @SerializedName("job_id")
    public final String jobId;
    @SerializedName("payload")
    public final String payload;

    /**
     * Both arguments must be non-null, which lets hashCode call hashCode on each field without a
     * null check.
     */
    public AppendBatchRequestV0(String jobId, String payload) {
        Intrinsics.checkNotNullParameter(jobId, "jobId");
        Intrinsics.checkNotNullParameter(payload, "payload");
        this.jobId = jobId;
        this.payload = payload;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppendBatchRequestV0)) {
            return false;
        }
        AppendBatchRequestV0 appendBatchRequestV0 = (AppendBatchRequestV0) obj;
        return Intrinsics.areEqual(this.jobId, appendBatchRequestV0.jobId) && Intrinsics.areEqual(this.payload, appendBatchRequestV0.payload);
    }

    @Override
    public int hashCode() {
        // For jobId "a" and payload "b" this gives 97 * 31 + 98 = 3105.
        return (this.jobId.hashCode() * 31) + this.payload.hashCode();
    }

    @Override
    public String toString() {
        return "AppendBatchRequestV0(jobId=" + this.jobId + ", payload=" + this.payload + ")";
    }
}
