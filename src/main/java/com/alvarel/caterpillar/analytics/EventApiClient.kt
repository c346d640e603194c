/*
 * Sends analytics batches to a remote service as suspending calls that yield a SendResult.
 * sendEvent posts a plain-text payload keyed by a job id. sendPayload first encrypts the JSON form
 * of the request with the app key and then posts it inside a small JSON object. Each call's
 * callback is wrapped in RetryCallback, and the inner callback resumes the waiting coroutine with
 * a result tagged by the caller's label.
 */
package com.alvarel.caterpillar.analytics

import com.google.gson.JsonObject
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EventApiClient(private val retrofitClient: HoneyCombApiClient) :
    EventApi {
    /**
     * Suspends until the callback resumes the continuation; the label only travels through so that
     * the result can be matched to its caller.
     */
    override suspend fun sendEvent(label: String, request: AppendBatchRequestV0): SendResult =
        suspendCancellableCoroutine {
            retrofitClient.createService().postEvent(
                RequestMapper.jobId(request),
                RequestMapper.payload(request).toRequestBody("text/plain".toMediaType())
            )
                .enqueue(RetryCallback(SendCallback(it, label)))
        }

    override suspend fun sendPayload(appKey: String, label: String, request: AppendBatchRequest): SendResult =
        suspendCancellableCoroutine {
            // The pair's first part is passed as postPayload's first argument and its second part
            // becomes the body, so both must come from this same encrypt call.
            val encryptedPair = PayloadEncryptor.encrypt(appKey, RequestMapper.toJson(request))

            // JSON body carrying the second part of the pair under the "payload" key
            val encryptedPayloadObject = JsonObject().apply {
                addProperty("payload", encryptedPair.second)
            }

            retrofitClient.createService().postPayload(
                encryptedPair.first,
                appKey,
                encryptedPayloadObject.toString().toRequestBody("text/plain".toMediaType())
            )
                .enqueue(RetryCallback(PayloadCallback(it, label)))
        }

    class SendCallback(private val continuation: CancellableContinuation<SendResult>, private val label: String) :
        Callback<Void> {
        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            // Response.isSuccessful covers status codes 200 to 299, so a 204 gives Success and a
            // 404 or 500 gives Failure.
            continuation.resume(if (response.isSuccessful) SendResult.Success(label) else SendResult.Failure(label))
        }

        /**
         * Transport errors become Failure rather than exceptions, as HTTP error answers do in
         * onResponse, so callers always get a labelled result.
         */
        override fun onFailure(call: Call<Void>, t: Throwable) {
            continuation.resume(SendResult.Failure(label))
        }
    }

    class PayloadCallback(private val continuation: CancellableContinuation<SendResult>, private val label: String) :
        Callback<Void> {
        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            continuation.resume(if (response.isSuccessful) SendResult.Success(label) else SendResult.Failure(label))
        }

        override fun onFailure(call: Call<Void>, t: Throwable) {
            continuation.resume(SendResult.Failure(label))
        }
    }

    companion object {
        /**
         * Built once when the companion is initialised, so every getInstance call returns this
         * same client and its HoneyCombApiClient.
         */
        private val instance: EventApiClient = EventApiClient(HoneyCombApiClient())
        fun getInstance(): EventApiClient = instance
    }
}
