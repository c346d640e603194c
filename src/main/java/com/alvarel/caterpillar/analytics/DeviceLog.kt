/*
 * Device facts that Gson writes under snake_case keys such as advertisement_id and device_model.
 */
package com.alvarel.caterpillar.analytics

import com.google.gson.annotations.SerializedName

data class DeviceLog(
    @SerializedName("version") val version: Float,
    @SerializedName("advertisement_id") val advertisementId: String,
    @SerializedName("device_model") val deviceModel: String,
    @SerializedName("os") val os: String
)
