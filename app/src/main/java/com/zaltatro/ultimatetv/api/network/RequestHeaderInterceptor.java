/*
 * An OkHttp interceptor that sets the Accept and clienttime headers on each request before passing
 * it on.
 */
package com.zaltatro.ultimatetv.api.network;

import com.zaltatro.ultimatetv.api.SignUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets the headers every API request carries: JSON accepted and the client time (s).
 */
public class RequestHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        if (request.header("Accept") == null) {
            builder.header("Accept", "application/json");
        }
        // Unlike Accept, clienttime is always overwritten with SignUtil's current seconds, which
        // follow the server clock once one is known.
        builder.header("clienttime", String.valueOf(SignUtil.getCorrectTimestamp()));
        return chain.proceed(builder.build());
    }
}
