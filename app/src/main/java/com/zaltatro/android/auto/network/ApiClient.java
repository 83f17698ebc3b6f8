package com.zaltatro.android.auto.network;

import com.zaltatro.common.network.RetrofitClient;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;

import java.util.Map;

import retrofit2.Retrofit;

/** Retrofit of the log upload server (LogUpdateApi posts the zipped logs there). */
public class ApiClient {

    static final String BASE_URL = "https://log.example/";

    /** Key 106 of the SDK's base-URL map (the app's setting) points the log server elsewhere. */
    public static Retrofit getRetrofit() {
        Map<Integer, String> urls = PreferenceStore.getInstance().getHttpBaseUrlProxyMap();
        return RetrofitClient.getRetrofit(urls.containsKey(106) ? urls.get(106) : BASE_URL);
    }
}
