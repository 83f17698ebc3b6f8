/*
 * Rewrites each outgoing request to a fixed target host, and also to a port when the timeout field
 * is positive. The given hostHeader is sent as the Host header, so the server still sees the
 * intended name. If either host or hostHeader is empty, the request passes through unchanged.
 */
package com.zaltatro.ultimatetv.api.network;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 将请求地址的主机替换为指定主机，并通过Host请求头携带原域名
 */
public final class HostOverrideInterceptor implements Interceptor {

    private String host;
    private int timeout;
    private String hostHeader;

    public HostOverrideInterceptor(String host, final int timeout,final String hostHeader) {
        this.host = host;
        this.timeout = timeout;
        this.hostHeader = hostHeader;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        if(TextUtils.isEmpty(host) || TextUtils.isEmpty(hostHeader)){
            return chain.proceed(request);
        }

        HttpUrl.Builder urlBuilder = request.url().newBuilder().host(host);
        if(timeout > 0){
            urlBuilder.port(timeout);
        }
        HttpUrl temp = urlBuilder.build();

        // header() replaces any existing Host value rather than adding a second one.
        builder = builder.url(temp)
                .header("Host",hostHeader);
        request = builder.build();

        return chain.proceed(request);
    }
}
