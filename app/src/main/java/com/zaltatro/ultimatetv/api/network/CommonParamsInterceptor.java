/*
 * An OkHttp interceptor that adds pid and device-id headers from UltimateTv to each request, then
 * passes the request down the chain.
 */
package com.zaltatro.ultimatetv.api.network;

import com.zaltatro.ultimatetv.UltimateTv;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Names the partner and the device on every request (pid and device-id headers).
 */
public class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // A header the caller already set is kept; only an absent one is filled in.
        if (request.header("pid") == null) {
            builder.header("pid", String.valueOf(UltimateTv.getPid()));
        }
        if (request.header("device-id") == null) {
            builder.header("device-id", String.valueOf(UltimateTv.getDeviceId()));
        }
        return chain.proceed(builder.build());
    }
}
