/*
 * Collects timing and outcome records for HTTP calls whose URL contains a fixed SSO prefix.
 * Records are keyed by each request's signature header, or by its hashCode when that header is
 * absent. Callers report the original request's start and end, then any number of ack retries
 * through onAckRetryStart and onAckRetryEnd, and each of these calls adds or completes a CallInfo
 * on the shared record. A record is passed on only once isAckRetryEnd and isCallEnd are both set:
 * checkIfNotifyCallback then records it with NetworkModuleTracer, posts the registered callback on
 * a thread pool, and removes the map entry. A probe request to BAIDU_URL builds a one-off record
 * the same way and returns it.
 */
package com.zaltatro.ultimatetv.api.trace;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.api.network.NetworkTraceEventListener;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.datacollect.apm.tracer.NetworkModuleTracer;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.common.utils.NetworkUtil;

import java.io.IOException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @ClassName NetworkTraceManager
 * @Description 网络追踪管理器
 */
public class NetworkTraceManager {
    private static final String TAG = "NetworkTraceManager";
    private static final boolean TRACE_ENABLED = true;
    /**
     * Static, so it is shared by the single instance; notifyCallback reads it on a pool thread
     * when the task runs, not when the task is queued.
     */
    private static NetworkTrackCallback callback;

    private static final String BAIDU_URL = "https://www.baidu.com";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile NetworkTraceManager instance;
    /**
     * Holds live records by request id; an entry is removed after its record reaches the callback,
     * or at the end of the probe request.
     */
    private final ConcurrentHashMap<String, NetworkTraceData> traceDataMap = new ConcurrentHashMap<>();
    /**
     * Created lazily on the first probe request and reused on later ones.
     */
    private static OkHttpClient baiduClient;

    private NetworkTraceManager() {
    }

    /**
     * Maps an exception to the code stored in exceptionType and CallInfo field n: 1 for
     * UnknownHostException, 2 for SocketTimeoutException, and 0 for any other exception, including
     * other IOExceptions.
     */
    private int toExceptionType(Exception e) {
        if (e instanceof UnknownHostException) {
            return 1;
        }
        if (e instanceof SocketTimeoutException) {
            return 2;
        }
        return 0;
    }

    /**
     * Records the data with NetworkModuleTracer on the calling thread, then runs the callback on a
     * KGThreadPool thread. finalStatus 1 goes to onCallSuccess, and every other value, such as 2
     * or 3, goes to onCallFail; if no callback is set when the task runs, none is called.
     */
    private void notifyCallback(NetworkTraceData networkTraceData) {
        if (KGLog.DEBUG)
            KGLog.d(TAG, "notifyCallback, networkTraceData: " + new Gson().toJson(networkTraceData));
        NetworkModuleTracer.getInstance().record(networkTraceData);
        KGThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (KGLog.DEBUG) KGLog.d(TAG, "notifyCallback:" + networkTraceData.id);
                if (callback != null) {
                    if (networkTraceData.finalStatus == 1) {
                        callback.onCallSuccess(networkTraceData);
                    } else {
                        callback.onCallFail(networkTraceData);
                    }
                }
            }
        });
    }

    /**
     * This is a substring test, so the prefix may appear anywhere in the URL. A null url throws
     * inside the try, and the method returns false after the stack trace is logged.
     */
    public static boolean isThirdSsoUrl(String url) {
        try {
            return url.contains("https://thirdsso.sdk-vendor.example/v2/");
        } catch (Exception e) {
            KGLog.printStackTrace(TAG, e);
        }
        return false;
    }

    /**
     * Times one GET to BAIDU_URL with a client that bypasses proxies, stores the outcome in a
     * fresh CallInfo, and copies it into the record's top-level fields. The map entry is removed
     * before returning, so afterwards only the caller holds the record.
     */
    private NetworkTraceData requestBaidu(String traceId) {
        if (KGLog.DEBUG) KGLog.d(TAG, "requestBaidu, requestId: " + traceId);
        // The signature header gives the request a predictable id, traceId followed by "baidu"
        // (for example "t1baidu" for traceId "t1"), so getOrCreateNetworkTraceData and the final
        // remove use the same key.
        Request request = new Request.Builder()
                .addHeader("signature", traceId + "baidu")
                .url(BAIDU_URL)
                .build();
        NetworkTraceData networkTraceData = getOrCreateNetworkTraceData(request);
        long startTime = System.currentTimeMillis();
        networkTraceData.url = BAIDU_URL;
        networkTraceData.method = request.method();

        NetworkTraceData.CallInfo callInfo = networkTraceData.newCallInfo();
        callInfo.c = NetworkUtil.getNetworkType(ContextProvider.get().getContext());
        // Field a gets 1 or 0 for network availability before the call; field b gets the same
        // check only after a call that returns a response.
        callInfo.a = NetworkUtil.isNetworkAvailable(ContextProvider.get().getContext()) ? 1 : 0;

        try {
            if (baiduClient == null) {
                initBaiduClient();
            }
            // execute blocks the calling thread for up to the connect and read timeouts taken from
            // PreferenceStore.
            Response response = baiduClient.newCall(request).execute();
            if (KGLog.DEBUG) KGLog.d(TAG, "requestBaidu, response:" + response);
            // Closing the response releases its connection; the body is never read.
            response.close();
            callInfo.b = NetworkUtil.isNetworkAvailable(ContextProvider.get().getContext()) ? 1 : 0;
            // p becomes 1 for a response with any HTTP status and 2 when an IOException is thrown.
            callInfo.p = 1;
        } catch (IOException e) {
            callInfo.p = 2;
            callInfo.n = toExceptionType(e);
            callInfo.o = e.toString();
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "requestBaidu, IOException:" + e.toString());
                KGLog.printStackTrace(TAG, e);
            }
        }
        callInfo.d = NetworkUtil.getNetworkType(ContextProvider.get().getContext());
        // m is the elapsed wall-clock time in milliseconds, and on the first probe it also covers
        // creating the client.
        callInfo.m = System.currentTimeMillis() - startTime;

        // The top-level fields copy the outcome of this single attempt.
        networkTraceData.exceptionType = callInfo.n;
        networkTraceData.exceptionMessage = callInfo.o;
        networkTraceData.finalStatus = callInfo.p;
        networkTraceData.cost = callInfo.m;
        if (KGLog.DEBUG)
            KGLog.d(TAG, "requestBaidu, NetPerformanceData: " + new Gson().toJson(networkTraceData));
        traceDataMap.remove(getRequestId(request));
        return networkTraceData;
    }

    /**
     * Timeouts are read once, in milliseconds, so later changes in PreferenceStore do not reach
     * the cached client.
     */
    private void initBaiduClient() {
        int read = PreferenceStore.getInstance().getHttpReadTimeout();
        int con = PreferenceStore.getInstance().getHttpConnectTimeout();
        baiduClient = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY)
                .connectTimeout(con, TimeUnit.MILLISECONDS)
                .readTimeout(read, TimeUnit.MILLISECONDS).eventListener(new NetworkTraceEventListener())
                .build();
    }

    public static NetworkTraceManager getInstance() {
        if (instance == null) {
            synchronized (NetworkTraceManager.class) {
                if (instance == null) {
                    instance = new NetworkTraceManager();
                }
            }
        }
        return instance;
    }

    /**
     * An empty or missing signature header falls back to the Request's hashCode, so later lookups
     * reach the same record only with a request whose hashCode matches.
     */
    private String getRequestId(Request request) {
        String requestId = request.header("signature");
        if (TextUtils.isEmpty(requestId)) {
            requestId = String.valueOf(request.hashCode());
        }
        return requestId;
    }

    /**
     * With create false, an unknown id returns null; with create true, a new record is stored
     * under that id and returned.
     */
    public NetworkTraceData getNetworkTraceData(Request request, boolean create) {
        String requestId = getRequestId(request);
        if (KGLog.DEBUG)
            KGLog.d(TAG, "getNetworkTraceData, mCachedNetworkTraceDataMap: " + traceDataMap.keySet());
        NetworkTraceData data = traceDataMap.get(requestId);
        if (create && data == null) {
            data = new NetworkTraceData(requestId);
            if (KGLog.DEBUG) KGLog.d(TAG, "getNetworkTraceData new NetworkTraceData:" + requestId);
            traceDataMap.put(requestId, data);
        }
        return data;
    }

    /**
     * When both end flags are set, the record is passed on and removed, so a later event with the
     * same id starts a new record.
     */
    public void checkIfNotifyCallback(Request request) {
        if (!isThirdSsoUrl(request.url().toString())) {
            return;
        }
        if (KGLog.DEBUG) KGLog.d(TAG, "checkIfNotifyCallback, request: " + request.url());
        if (KGLog.DEBUG) KGLog.d(TAG, "checkIfNotifyCallback, mCachedNetworkTraceDataMap.size: " + traceDataMap.size());

        NetworkTraceData networkTraceData = getOrCreateNetworkTraceData(request);
        if (networkTraceData.isAckRetryEnd && networkTraceData.isCallEnd) {
            notifyCallback(networkTraceData);
            traceDataMap.remove(getRequestId(request));
        }
    }

    /**
     * Marks the latest attempt and the whole record with status 3 and ends the ack phase.
     * ackRetryCount is the zero-based index plus one, so index 0 gives 1. Unlike
     * onAllAckRequestEnd, this method does not call checkIfNotifyCallback itself.
     */
    public void onRequestCanceled(Request originRequest, int ackRetryIndex, long cost) {
        if (!isThirdSsoUrl(originRequest.url().toString())) {
            return;
        }
        if (KGLog.DEBUG)
            KGLog.d(TAG, "onRequestCanceled request:" + originRequest.url() + ", ackIndex: " + ackRetryIndex + ", totalCost: " + cost);
        NetworkTraceData networkTraceData = getOrCreateNetworkTraceData(originRequest);
        if (networkTraceData != null) {
            networkTraceData.lastCallInfo().p = 3;
            networkTraceData.cost = cost;
            networkTraceData.ackRetryCount = ackRetryIndex + 1;
            networkTraceData.finalStatus = 3;
            networkTraceData.isAckRetryEnd = true;
        }
    }

    /**
     * Ends the ack phase and stores the total cost, then tries to notify. Unlike
     * onRequestCanceled, ackRetryCount is stored as given, without adding one.
     */
    public void onAllAckRequestEnd(Request originRequest, int ackRetryCount, long cost, Response response, Exception e) {
        if (!isThirdSsoUrl(originRequest.url().toString())) {
            return;
        }
        if (KGLog.DEBUG)
            KGLog.d(TAG, "onAllAckRequestEnd request: " + originRequest.url() + ", response: " + response + ", e: " + e);
        if (KGLog.DEBUG)
            KGLog.d(TAG, "onAllAckRequestEnd ackRetryCount: " + ackRetryCount + ", totalCost: " + cost);
        NetworkTraceData networkTraceData = getOrCreateNetworkTraceData(originRequest);
        if (networkTraceData != null) {
            networkTraceData.isAckRetryEnd = true;
            networkTraceData.cost = cost;
            networkTraceData.ackRetryCount = ackRetryCount;
            // A response.code() of 200 gives finalStatus 1. Any other value is stored, together with
            // response.message(), under finalStatus 2. With neither a response nor an exception,
            // finalStatus keeps its earlier value.
            if (response != null) {
                if (response.code() == 200) {
                    networkTraceData.finalStatus = 1;
                } else {
                    networkTraceData.finalStatus = 2;
                    networkTraceData.responseCode = response.code();
                    networkTraceData.responseMsg = response.message();
                }
            } else if (e != null) {
                networkTraceData.finalStatus = 2;
                networkTraceData.exceptionType = toExceptionType(e);
                networkTraceData.exceptionMessage = e.toString();
            }
            // Notification still waits if isCallEnd has not yet been set.
            checkIfNotifyCallback(originRequest);
        }
    }

    /**
     * Opens a new CallInfo for the retry at ackRetryIndex. It records availability in a, network
     * type in c, the index in g and the retry URL in e; headers are taken from ackRequest, not
     * from the original request.
     */
    public void onAckRetryStart(Request originRequest, int ackRetryIndex, Request ackRequest) {
        if (!isThirdSsoUrl(originRequest.url().toString())) {
            return;
        }
        if (KGLog.DEBUG)
            KGLog.d(TAG, "onAckRetryStart request:" + originRequest.url() + ", ackIndex: " + ackRetryIndex + ", newRequest: " + ackRequest.url());
        NetworkTraceData networkTraceData = getOrCreateNetworkTraceData(originRequest);
        if (networkTraceData != null) {
            NetworkTraceData.CallInfo callInfo = networkTraceData.newCallInfo();
            callInfo.a = NetworkUtil.isNetworkAvailable(ContextProvider.get().getContext()) ? 1 : 0;
            callInfo.c = NetworkUtil.getNetworkType(ContextProvider.get().getContext());
            callInfo.g = ackRetryIndex;
            callInfo.e = ackRequest.url().toString();
            // When getExtraInfo gives null, headers are not recorded for this attempt.
            NetworkTraceData.CallInfo.ExtraInfo extraInfo = callInfo.getExtraInfo();
            if(extraInfo != null ) {
                // Entries from headers().toMultimap() are added as "key:value" strings, e.g. key "k" with value
                // "v" gives "k:v". The list is replaced only when headers().size() is positive.
                if (ackRequest.headers().size() > 0) {
                    extraInfo.a = new ArrayList<>();
                    for (Map.Entry entry : ackRequest.headers().toMultimap().entrySet()) {
                        extraInfo.a.add((String) entry.getKey() + ":" + entry.getValue());
                    }
                }
            }
            // url_code is read from the original request, not the retry, and only a non-empty
            // value overwrites one stored earlier.
            String urlCode = originRequest.header("url_code");
            if (!TextUtils.isEmpty(urlCode)) {
                networkTraceData.urlCode = urlCode;
            }
        }
    }

    /**
     * Completes the CallInfo returned by lastCallInfo, with ackCost in m; ackRetryIndex is only
     * logged here. Any response, whatever its HTTP code, sets p to 1, an exception sets p to 2
     * along with its code and text, and with neither, p is left unchanged.
     */
    public void onAckRetryEnd(Request originRequest, int ackRetryIndex, Request ackRequest, long ackCost, Response response, Exception ioe) {
        if (!isThirdSsoUrl(originRequest.url().toString())) {
            return;
        }
        if (KGLog.DEBUG)
            KGLog.d(TAG, "onAckRetryEnd request:" + originRequest.url() + ", ackIndex: " + ackRetryIndex + ", newRequest: " + ackRequest.url());
        if (KGLog.DEBUG)
            KGLog.d(TAG, "onAckRetryEnd, ackCost: " + ackCost + ", response: " + response + ", ioe: " + ioe);
        NetworkTraceData networkTraceData = getOrCreateNetworkTraceData(originRequest);
        if (networkTraceData != null) {
            NetworkTraceData.CallInfo callInfo = networkTraceData.lastCallInfo();
            callInfo.m = ackCost;
            callInfo.b = NetworkUtil.isNetworkAvailable(ContextProvider.get().getContext()) ? 1 : 0;
            callInfo.d = NetworkUtil.getNetworkType(ContextProvider.get().getContext());
            if (response != null) {
                callInfo.p = 1;
            } else if (ioe != null) {
                callInfo.p = 2;
                callInfo.n = toExceptionType(ioe);
                callInfo.o = ioe.toString();
            }
        }
    }

    /**
     * Completes the CallInfo returned by lastCallInfo the same way as onAckRetryEnd, storing cost
     * in m.
     */
    public void onOriginalRequestEnd(Request originalRequest, long cost, Response response, IOException ioe) {
        if (!isThirdSsoUrl(originalRequest.url().toString())) {
            return;
        }
        if (KGLog.DEBUG)
            KGLog.d(TAG, "onOriginalRequestEnd request:" + originalRequest.url() + ", response: " + response + ", ioe: " + ioe);
        NetworkTraceData networkTraceData = getOrCreateNetworkTraceData(originalRequest);
        if (networkTraceData != null) {
            NetworkTraceData.CallInfo callInfo = networkTraceData.lastCallInfo();
            callInfo.b = NetworkUtil.isNetworkAvailable(ContextProvider.get().getContext()) ? 1 : 0;
            callInfo.d = NetworkUtil.getNetworkType(ContextProvider.get().getContext());
            callInfo.m = cost;
            if (response != null) {
                callInfo.p = 1;
            } else if (ioe != null) {
                callInfo.p = 2;
                callInfo.n = toExceptionType(ioe);
                callInfo.o = ioe.toString();
            }
        }
    }

    /**
     * Starts the record with a new CallInfo whose g is -1, which sets the original attempt apart
     * from ack retries numbered by their index. The record's url, host and encoded path are taken
     * from this request.
     */
    public void onOriginRequestStart(Request originalRequest) {
        if (!isThirdSsoUrl(originalRequest.url().toString())) {
            return;
        }
        if (KGLog.DEBUG) KGLog.d(TAG, "onOriginRequestStart request:" + originalRequest.url());
        NetworkTraceData networkTraceData = getOrCreateNetworkTraceData(originalRequest);
        NetworkTraceData.CallInfo callInfo = networkTraceData.newCallInfo();
        callInfo.a = NetworkUtil.isNetworkAvailable(ContextProvider.get().getContext()) ? 1 : 0;
        callInfo.c = NetworkUtil.getNetworkType(ContextProvider.get().getContext());
        callInfo.g = -1;
        callInfo.e = originalRequest.url().toString();
        networkTraceData.url = originalRequest.url().toString();
        networkTraceData.host = originalRequest.url().host();
        networkTraceData.urlPath = originalRequest.url().encodedPath();
        NetworkTraceData.CallInfo.ExtraInfo extraInfo = callInfo.getExtraInfo();
        if (extraInfo != null) {
            // Captures headers the same way as onAckRetryStart, here from the original request.
            if (originalRequest.headers().size() > 0) {
                extraInfo.a = new ArrayList<>();
                for (Map.Entry entry : originalRequest.headers().toMultimap().entrySet()) {
                    extraInfo.a.add((String) entry.getKey() + ":" + entry.getValue());
                }
            }
        }
        String urlCode = originalRequest.header("url_code");
        if (!TextUtils.isEmpty(urlCode)) {
            networkTraceData.urlCode = urlCode;
        }
    }

    /**
     * Replaces the one static callback used for all records; setting null stops notification for
     * tasks that have not yet run.
     */
    public void setNetworkTrackCallback(NetworkTrackCallback callback) {
        NetworkTraceManager.callback = callback;
    }

    /**
     * Always creates a missing record, so every event method here gets a non-null record for a
     * matching request.
     */
    public NetworkTraceData getOrCreateNetworkTraceData(Request request) {
        return getNetworkTraceData(request, true);
    }
}
