/*
 * Retrofit declarations of the two upload calls: a POST to events with a job_id query, and a POST
 * to events/encrypted that carries iv and app_key headers.
 */
package com.alvarel.caterpillar.analytics;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The HoneyComb server's endpoints.
 */
public interface HoneyCombService {
    @POST("events")
    Call<Void> postEvent(@Query("job_id") String jobId, @Body RequestBody payload);

    @POST("events/encrypted")
    Call<Void> postPayload(@Header("iv") String iv, @Header("app_key") String appKey, @Body RequestBody payload);
}
