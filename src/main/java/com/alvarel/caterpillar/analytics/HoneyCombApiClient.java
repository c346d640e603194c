/*
 * Builds a Retrofit client with a default OkHttp client and Gson conversion, and creates the
 * HoneyCombService proxy from it.
 */
package com.alvarel.caterpillar.analytics;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class HoneyCombApiClient {
    /**
     * The HoneyComb server that clients built from now on post to.
     */
    private static volatile String baseUrl = "https://analytics.example/v1/";

    public final Retrofit retrofit;

    /**
     * Retrofit rejects a base URL that does not end in a slash, and the new value is only checked
     * when the next client is constructed.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public HoneyCombApiClient() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }

    /**
     * Each call creates a new service proxy over the same Retrofit instance.
     */
    public final HoneyCombService createService() {
        return retrofit.create(HoneyCombService.class);
    }
}
