package com.zaltatro.common.player.upstream;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor of the HTTP data source. In fallback mode (set for a retry round) each request asks
 * for a fresh connection instead of reusing a pooled one that may have gone bad.
 */
public class ConnectionInterceptor implements Interceptor {
    private volatile boolean fallback;

    public void setFallback(boolean fallback) {
        this.fallback = fallback;
    }

    public void reset() {
        fallback = false;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (fallback) {
            request = request.newBuilder().header("Connection", "close").build();
        }
        return chain.proceed(request);
    }
}
