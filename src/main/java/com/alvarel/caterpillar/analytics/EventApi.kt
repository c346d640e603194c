package com.alvarel.caterpillar.analytics

interface EventApi {
    suspend fun sendEvent(label: String, e: AppendBatchRequestV0): SendResult

    suspend fun sendPayload(appKey: String, label: String, d: AppendBatchRequest): SendResult
}
