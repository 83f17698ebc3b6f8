package com.zaltatro.android.auto.network;

import com.zaltatro.common.network.RetrofitClient;

import retrofit2.Retrofit;

/** Retrofit of the log upload server (LogUpdateApi posts the zipped logs there). */
public class ApiClient {

    static final String BASE_URL = "https://log.example/";

    public static Retrofit getRetrofit() {
        return RetrofitClient.getRetrofit(BASE_URL);
    }
}
