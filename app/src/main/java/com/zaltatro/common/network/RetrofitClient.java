package com.zaltatro.common.network;

import com.zaltatro.ultimatetv.api.ProxyHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit instances of the shared layer (gson bodies, RxJava 2 calls), one per base URL. The
 * base URL goes through ProxyHelper, so the app's setting can point it at another server.
 */
public class RetrofitClient {

    private static volatile OkHttpClient okHttpClient;
    private static final Map<String, Retrofit> retrofits = new ConcurrentHashMap<>();

    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (RetrofitClient.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return okHttpClient;
    }

    /**
     * Retrofit for calls that carry their whole address (@Url, from the server config); the base
     * only completes relative paths, which such calls have none of.
     */
    public static Retrofit getRetrofit() {
        return getRetrofit("http://localhost/");
    }

    public static Retrofit getRetrofit(String baseUrl) {
        String url = ProxyHelper.resolveBaseUrl(baseUrl);
        Retrofit retrofit = retrofits.get(url);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofits.put(url, retrofit);
        }
        return retrofit;
    }
}
