/*
 * Times each call that passes through it. For calls to THIRD_SSO_HOST whose first path segment is
 * v2, it stores a monitoring record built from the elapsed time, resolved server address, HTTP
 * code and body lengths. A request opts out entirely by sending a not-stat header of true. The
 * response is always returned unchanged. Failures while gathering or storing the data are logged
 * rather than thrown, while exceptions from the call itself propagate with no record made.
 */
package com.zaltatro.ultimatetv.api.network;

import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.DataStoreHolder;
import com.zaltatro.ultimatetv.entity.InterfaceCallData;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.MonitorDataUtil;
import com.zaltatro.common.utils.NetworkUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @description: 用于上报请求相关情况
 */
public class MonitorInterceptor implements Interceptor {

    private static final String TAG = "MonitorInterceptor";
    public static final String THIRD_SSO_HOST = "thirdsso.service.example";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request tagAdapter = chain.request();
        // Boolean.parseBoolean yields true only for a case-insensitive "true", so a missing header
        // means the call is counted.
        boolean notStatistic = Boolean.parseBoolean(tagAdapter.header("not-stat"));
        // 仅上传第三方SSO域名下接口的监控数据
        boolean notUpload = !tagAdapter.url().host().equals(THIRD_SSO_HOST);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "host:" + tagAdapter.url() + ", notStatistic: " + notStatistic
                    + ", notUpload: " + notUpload);
        }
        RequestBody requestBody = tagAdapter.body();
        // nanoTime is used for the elapsed time because it is monotonic; wall-clock time is used
        // only to derive the start timestamp later.
        long requestTimeNanos = System.nanoTime();
        Response proceed;
        try {
            // Exceptions from the rest of the chain are rethrown as they are, so a failed call
            // produces no monitoring record.
            proceed = chain.proceed(tagAdapter);
        } catch (Exception e) {
            throw e;
        }
        long responseTimeNanos = System.nanoTime();
        // Covers only this interceptor and everything after it in the chain; for example,
        // 250,000,000 ns becomes 250 ms.
        long responseTime = TimeUnit.NANOSECONDS.toMillis(responseTimeNanos - requestTimeNanos);
        ResponseBody responseBody = proceed.body();
        // 只统计非不可统计接口
        if (!notStatistic) {
            String serverIp = null;
            try {
                // 网络请求的云网关服务器ip
                HttpUrl url = proceed.request().url();
                URI uri = new URI(url.toString());
                // Resolves the response's request host with a DNS lookup. If anything fails,
                // serverIp stays null and the report still goes ahead.
                serverIp = InetAddress.getByName(uri.getHost()).getHostAddress();
            } catch (Exception e) {
                KGLog.d("logger", "get serverIp Exception:" + e);
            }

            // A request without a body, such as a plain GET, is never reported, even on the SSO
            // host.
            if (!notUpload && requestBody != null && responseBody != null) {
                // startTime is the wall-clock start in whole epoch seconds, e.g. 5,000,000 ms
                // becomes 5,000. contentLength() gives -1 when a length is unknown.
                reportInterfaceCall(responseTime, serverIp,
                        proceed.code()/*error_code*/, proceed.code(),
                        (System.currentTimeMillis() - responseTime) / 1000,
                        requestBody.contentLength(), responseBody.contentLength(),
                        0,
                        proceed.request().url().pathSegments());

            }
        }

        return proceed;
    }

    /**
     * 记录接口调用数据
     *
     * @param totalTime           耗时 ms
     * @param serverIp            服务器ip
     * @param errorCode           错误码
     * @param httpCode            http 返回code
     * @param startTime           开始时间
     * @param netLoadLen          发送的流量大小
     * @param netPullLen          接收的流量大小
     * @param retryCount          重试次数
     * @param pathSegmentNameList url路径段
     */
    private void reportInterfaceCall(long totalTime, String serverIp, int errorCode, int httpCode, long startTime,
                                     long netLoadLen, long netPullLen, int retryCount, List<String> pathSegmentNameList) {
        // Any exception while building or saving the record, including one from reading the first
        // path segment, is caught and logged. The HTTP code arrives here twice, once as errorCode
        // and once as httpCode, and retryCount is always 0 from intercept.
        try {
            // 仅上报路径以v2开头的SDK接口
            if (!"v2".equals(pathSegmentNameList.get(0))) {
                if (KGLog.DEBUG) {
                    KGLog.w(TAG, "not ktv niu sdk interface return no report");
                }
                return;
            }
            // errorCode goes through MonitorDataUtil.transErrType, the network type is read from
            // the application context, and the path segments are passed to changeStringList2String
            // with "/" as the separator.
            DataStoreHolder.PlayDataStore.saveInterfaceCallData(new InterfaceCallData(totalTime,
                    NetworkUtil.getNetworkType(ContextProvider.get().getContext()),
                    serverIp,
                    MonitorDataUtil.transErrType(errorCode),
                    httpCode,
                    startTime,
                    netLoadLen,
                    netPullLen,
                    retryCount,
                    MonitorDataUtil.changeStringList2String(pathSegmentNameList, "/")));


        } catch (Exception e) {
            KGLog.e("MonitorInterceptor", "saveInterfaceCallData2Report Exception" + e);
        }

    }
}
