package com.zaltatro.ultimatetv.api.network;

import com.zaltatro.ultimatetv.api.SignUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs bodiless requests (GET) that the API call did not sign: the common fields are added to
 * the query and the signature header is set over the whole query.
 */
public class SignatureInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("signature") != null || request.body() != null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url();
        Map<String, Object> params = new HashMap<>();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        Map<String, Object> headers = new HashMap<>();
        SignUtil.addCommonParamsAndReturnSign(headers, params);
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (url.queryParameter(e.getKey()) == null) {
                builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return chain.proceed(request.newBuilder()
                .url(builder.build())
                .header("signature", String.valueOf(headers.get("signature")))
                .build());
    }
}
