/*
 * Builds and caches the OkHttp clients and Retrofit instances used for API calls. getRetrofit
 * resolves a base URL through ProxyHelper and reuses one Retrofit per resolved URL and timeout
 * mode. Each new Retrofit takes its client from getHttpClient, which shares one client per
 * combination of stored timeouts, certificate flag and timeout mode, whatever the URL. Both caches
 * hold weak references, so an entry is rebuilt once nothing else keeps the object alive. The named
 * getters pick a default base URL that an entry in the stored base-URL override map can replace.
 */
package com.zaltatro.ultimatetv.api;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.ack.AckInterceptorProvider;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.api.network.CertificateCheckTrustManager;
import com.zaltatro.ultimatetv.api.network.CommonParamsInterceptor;
import com.zaltatro.ultimatetv.api.network.DnsFactory;
import com.zaltatro.ultimatetv.api.network.MonitorInterceptor;
import com.zaltatro.ultimatetv.api.network.RequestHeaderInterceptor;
import com.zaltatro.ultimatetv.api.network.SignatureInterceptor;
import com.zaltatro.ultimatetv.api.network.TraceEventListenerFactory;
import com.zaltatro.ultimatetv.api.network.converter.GsonConverterFactory;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.MD5Util;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Modifier;
import java.net.Proxy;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Route;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import typeadapter.ResponseTypeAdapter;

@Keep
public class RetrofitHolder {
    private static final String TAG = "RetrofitHolder";

    public static final String SSO_BASE_URL = "https://thirdsso.service.example/v2/";
    private static final String TEST_SSO_BASE_URL = "https://thirdsso-test.service.example/v2/";
    private static final String SSO_LISTEN_BASE_URL = "https://thirdsso-listen.service.example/v2/";
    private static final String SSO_MDELAY_BASE_URL = "https://thirdsso-delay.service.example/v2/";
    private static final String SSO_CLOUD_HOST_BASE_URL = "https://cloudhost.service.example/v2/";
    public static final String SSO_BASE_URL_FOR_KTV = "https://ktv.service.example";
    private static final String WEILAI_BASE_URL = "http://partner-api.example/v2/";

    /**
     * Keyed by resolved base URL plus the long-timeout flag; weak values let unused instances be
     * collected.
     */
    private static final ConcurrentHashMap<String, WeakReference<Retrofit>> sRetrofitMap =
            new ConcurrentHashMap<>();
    /**
     * Keyed by the string built in getHttpClient from timeouts, certificate flag and long-timeout
     * flag; the base URL is not part of the key.
     */
    private static final ConcurrentHashMap<String, WeakReference<OkHttpClient>> okHttpClientMap =
            new ConcurrentHashMap<>();

    /**
     * Plain substring test on the URL; a null URL throws NullPointerException.
     */
    public static boolean isThirdSSOUrl(String baseUrl) {
        return baseUrl.contains("thirdsso");
    }

    /**
     * Closes the idle connections in the pool of every cached client that is still reachable. A
     * failure on one client is printed and the loop goes on; the catch also absorbs a client
     * collected between the repeated get() calls.
     */
    public static void connectionPoolEvictAll() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "connectionPoolEvictAll");
        }
        for (WeakReference<OkHttpClient> httpClientWeakReference : okHttpClientMap.values()) {
            if (httpClientWeakReference.get() != null) {
                try {
                    if (KGLog.httpApiDebug && KGLog.DEBUG) {
                        KGLog.d(TAG, "connectionPool, connectionCount: "
                                + httpClientWeakReference.get().connectionPool().connectionCount()
                                + ", connectionCount: " + httpClientWeakReference.get().connectionPool().idleConnectionCount());
                    }
                    httpClientWeakReference.get().connectionPool().evictAll();
                    if (KGLog.httpApiDebug && KGLog.DEBUG) {
                        KGLog.d(TAG, "connectionPool after evictAll, connectionCount: "
                                + httpClientWeakReference.get().connectionPool().connectionCount()
                                + ", connectionCount: " + httpClientWeakReference.get().connectionPool().idleConnectionCount());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Synchronized so two callers with the same settings do not both build and store a client.
     * Settings are read from PreferenceStore on each call, so a changed timeout yields a new key
     * and a new client, while the old client stays until collected.
     */
    private static synchronized OkHttpClient getHttpClient(String baseUrl, boolean forLongTime) {
        int readTimeout = PreferenceStore.getInstance().getHttpReadTimeout();
        int connectionTimeout = PreferenceStore.getInstance().getHttpConnectTimeout();
        final boolean isIgnoreCertExpiredOrNotYetValid =
                PreferenceStore.getInstance().isIgnoreCertExpiredOrNotYetValid();
        // Example: read 10000, connect 5000, flag false and long mode true give
        // key-10000-5000-false-true; the long flag belongs in the key because it replaces both
        // timeouts below.
        String keyForClient =
                "key-" + readTimeout + "-" + connectionTimeout + "-"
                        + isIgnoreCertExpiredOrNotYetValid + "-" + forLongTime;
        final WeakReference<OkHttpClient> weakReference =
                okHttpClientMap.get(keyForClient);
        if (weakReference != null) {
            OkHttpClient clientFromMap = weakReference.get();
            if (clientFromMap != null) {
                return clientFromMap;
            }
        }
        // Logs whole bodies, but only when KGLog.DEBUG is set, and cuts each message to its first
        // 20000 characters.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        if (KGLog.DEBUG) {
                            KGLog.d("ktv-api-log",
                                    message.length() >= 20000 ? message.substring(0, 20000) :
                                            message);
                        }
                    }
                });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Long mode replaces both stored timeouts with 15 seconds; the key was already taken from
        // the stored values plus the flag.
        if (forLongTime) {
            connectionTimeout = LONG_TIMEOUT;
            readTimeout = LONG_TIMEOUT;
        }
        // Proxy and DNS timeout are fixed when the client is built; proxy mode is not in the key,
        // so a cached client keeps the proxy it was built with.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .proxy(getOkHttpProxy())
                .dns(DnsFactory.create(connectionTimeout))
                .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        builder.eventListenerFactory(new TraceEventListenerFactory());
        // Application interceptors run in the order added on the way out, so the logging
        // interceptor, added last, sees the request after all the others have changed it.
        builder.addInterceptor(new SignatureInterceptor());
        builder.addInterceptor(new CommonParamsInterceptor());
        builder.addInterceptor(new RequestHeaderInterceptor());
        builder.addInterceptor(AckInterceptorProvider.getInterceptor());
        builder.addInterceptor(new MonitorInterceptor());
        builder.addInterceptor(loggingInterceptor);
        // Network interceptor that prints the live connection's route address and socket when
        // verbose, non-strict debug logging is on; any error in that logging is printed and the
        // request still proceeds.
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                try {
                    Connection connection = chain.connection();
                    if (connection != null) {
                        Route route = connection.route();
                        if (KGLog.httpApiDebug && KGLog.DEBUG && !KGLog.isStrictLogMode()) {
                            KGLog.d(TAG, "x-route:" + route.socketAddress());
                            KGLog.d(TAG, "connection.socket():" + connection.socket());
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return chain.proceed(request);
            }
        });

        // When the preference is set, TLS uses CertificateCheckTrustManager; if building the
        // context fails, the error is printed and the builder keeps OkHttp's default TLS setup.
        if (isIgnoreCertExpiredOrNotYetValid) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "isIgnoreCertExpiredOrNotYetValid");
            }
            try {
                CertificateCheckTrustManager
                        trustManager = new CertificateCheckTrustManager();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stored weakly; a caller holding the Retrofit keeps this client alive through it.
        OkHttpClient clientFromMap = builder.build();
        okHttpClientMap.put(keyForClient, new WeakReference<>(clientFromMap));
        return clientFromMap;
    }

    /**
     * 15 seconds in milliseconds, used for both the connect and the read timeout in long mode.
     */
    private static final int LONG_TIMEOUT = 15 * 1000;

    /**
     * Builds a fresh Gson and Retrofit on each call; getRetrofit calls it only on a cache miss.
     * Response types are parsed by ResponseTypeAdapter, and the RxJava2 call adapter lets services
     * return Observables.
     */
    private static Retrofit getRetrofitInstance(String baseUrl, boolean forLongTime) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getRetrofitInstance, baseUrl: " + baseUrl);
        }
        // only transient fields are excluded, so static fields take part in (de)serialization
        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                .disableHtmlEscaping()
                .registerTypeHierarchyAdapter(Response.class, new ResponseTypeAdapter())
                .create();

        OkHttpClient httpClient = getHttpClient(baseUrl, forLongTime);

        return new Retrofit.Builder()
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(baseUrl)
                .build();
    }

    /**
     * Proxy.NO_PROXY makes the client connect directly instead of consulting the system proxy
     * selector.
     */
    private static Proxy getOkHttpProxy() {
        if (ProxyHelper.isProxyMode()) {
            KGLog.d(TAG, "getOkHttpProxy meb proxy mode");
            return ProxyHelper.getProxy();
        }
        return Proxy.NO_PROXY;
    }

    /**
     * Uses the default URL unless the override map has an entry under key 101; the other getters
     * follow the same pattern with keys 100, 102, 103 and 104.
     */
    static Retrofit getApiMonitorRetrofit() {
        Map<Integer, String> httpBaseUrlMap =
                PreferenceStore.getInstance().getHttpBaseUrlProxyMap();
        String baseUrl = SSO_MDELAY_BASE_URL;
        if (httpBaseUrlMap.containsKey(101)) {
            baseUrl = httpBaseUrlMap.get(101);
        }
        return getRetrofit(baseUrl);
    }

    static Retrofit getPlayDataMonitorRetrofit() {
        Map<Integer, String> httpBaseUrlMap =
                PreferenceStore.getInstance().getHttpBaseUrlProxyMap();
        String baseUrl = SSO_LISTEN_BASE_URL;
        if (httpBaseUrlMap.containsKey(102)) {
            baseUrl = httpBaseUrlMap.get(102);
        }
        return getRetrofit(baseUrl);
    }

    static Retrofit getDeviceConnectRetrofit() {
        Map<Integer, String> httpBaseUrlMap =
                PreferenceStore.getInstance().getHttpBaseUrlProxyMap();
        String baseUrl = SSO_CLOUD_HOST_BASE_URL;
        if (httpBaseUrlMap.containsKey(103)) {
            baseUrl = httpBaseUrlMap.get(103);
        }
        return getRetrofit(baseUrl);
    }

    public static Retrofit getRetrofit(String baseUrl) {
        return getRetrofit(baseUrl, false);
    }

    /**
     * The key uses the URL after ProxyHelper.resolveBaseUrl, so inputs that resolve to the same
     * URL share one instance; for example, resolved URL U in normal mode is stored under U-false.
     */
    public static Retrofit getRetrofit(String baseUrl, boolean forLongTime) {
        baseUrl = ProxyHelper.resolveBaseUrl(baseUrl);
        Retrofit retrofit = null;
        String retrofitKey = baseUrl + "-" + forLongTime;
        WeakReference<Retrofit> weakReference = sRetrofitMap.get(retrofitKey);
        if (weakReference != null) {
            retrofit = weakReference.get();
        }

        // A cleared weak reference counts as a miss, and the entry is overwritten with a fresh
        // instance.
        if (retrofit != null) {
            return retrofit;
        } else {
            retrofit = getRetrofitInstance(baseUrl, forLongTime);
            sRetrofitMap.put(retrofitKey, new WeakReference<>(retrofit));
            return retrofit;
        }
    }

    /**
     * The config value is compared with the kgMd5 digest of WEILAI_BASE_URL; only an exact match
     * switches the default, and an empty or null value keeps SSO_BASE_URL. An entry under key 100
     * then wins over either default.
     */
    public static Retrofit getRetrofit() {
        String defaultUrl = SSO_BASE_URL;
        String domainType = UltimateTv.getInstance().getConfig().getUseWeilaiDomain();
        if (!TextUtils.isEmpty(domainType)) {
            if (domainType.equals(MD5Util.kgMd5(WEILAI_BASE_URL))) {
                defaultUrl = WEILAI_BASE_URL;
            }
        }

        Map<Integer, String> httpBaseUrlMap =
                PreferenceStore.getInstance().getHttpBaseUrlProxyMap();
        String baseUrl = defaultUrl;
        if (httpBaseUrlMap.containsKey(100)) {
            baseUrl = httpBaseUrlMap.get(100);
        }
        return getRetrofit(baseUrl);
    }

    /**
     * Clears only the Retrofit cache; cached clients remain and are reused by new instances with
     * the same settings while they are still reachable.
     */
    public static void clearAllRetrofitInstance() {
        sRetrofitMap.clear();
    }

    /**
     * Fixed URL with no override-map lookup, though it still passes through resolveBaseUrl.
     */
    public static Retrofit getRetrofitForGetMusic() {
        return getRetrofit("https://music-cdn.service.example");
    }

    public static Retrofit getRetrofitForKtv() {
        Map<Integer, String> httpBaseUrlMap =
                PreferenceStore.getInstance().getHttpBaseUrlProxyMap();
        String baseUrl = SSO_BASE_URL_FOR_KTV;
        if (httpBaseUrlMap.containsKey(104)) {
            baseUrl = httpBaseUrlMap.get(104);
        }
        return getRetrofit(baseUrl);
    }

    /**
     * Test URL, likewise without an override-map lookup.
     */
    public static Retrofit getTestRetrofit() {
        return getRetrofit(TEST_SSO_BASE_URL);
    }
}
