/*
 * The event stored for upload; Gson writes it under the snake_case keys given, such as session_id.
 */
package com.alvarel.caterpillar.analytics

import com.google.gson.annotations.SerializedName

data class AnalyticsEvent(
    @SerializedName("event") val event: String,
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("event_parameters") val eventParameters: Map<String, Any>
)
