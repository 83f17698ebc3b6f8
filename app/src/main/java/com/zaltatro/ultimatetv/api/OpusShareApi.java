package com.zaltatro.ultimatetv.api;

import okhttp3.HttpUrl;

/**
 * Share page address of a karaoke work, built on the SDK's server address (no request is made).
 */
public class OpusShareApi {

    /**
     * The page that shows the work opusId of the user kugouUserId; prev and type go along as the
     * page's parameters.
     */
    public static String getShareUrl(String kugouUserId, long opusId, String prev, int type) {
        HttpUrl.Builder builder = RetrofitHolder.getRetrofit().baseUrl().newBuilder()
                .addPathSegments("share/opus/" + opusId)
                .addQueryParameter("userid", kugouUserId)
                .addQueryParameter("type", String.valueOf(type));
        if (prev != null) {
            builder.addQueryParameter("prev", prev);
        }
        return builder.build().toString();
    }
}
