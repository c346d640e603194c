/*
 * Reads the job id and payload of an AppendBatchRequestV0, and writes an AppendBatchRequest as
 * JSON with one shared Gson instance.
 */
package com.alvarel.caterpillar.analytics

import com.google.gson.Gson

object RequestMapper {
    private val gson = Gson()

    fun jobId(request: AppendBatchRequestV0): String = request.jobId

    fun payload(request: AppendBatchRequestV0): String = request.payload

    fun toJson(request: AppendBatchRequest): String = gson.toJson(request)
}
