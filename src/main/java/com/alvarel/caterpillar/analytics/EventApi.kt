/*
 * Sends requests to the event server; TaskWorker calls sendEvent with a task's id as the label.
 */
package com.alvarel.caterpillar.analytics

interface EventApi {
    suspend fun sendEvent(label: String, request: AppendBatchRequestV0): SendResult

    suspend fun sendPayload(appKey: String, label: String, request: AppendBatchRequest): SendResult
}
