package com.alvarel.caterpillar.analytics;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class HoneyCombApiClient {
    public final Retrofit retrofit;

    public HoneyCombApiClient() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://analytics.example/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }

    public final HoneyCombService createService() {
        HoneyCombService honeyCombService = retrofit.create(HoneyCombService.class);
        Intrinsics.checkNotNullExpressionValue(honeyCombService, "retrofit.create(HoneyCombService::class.java)");
        return honeyCombService;
    }
}
