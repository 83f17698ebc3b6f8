package com.zaltatro.framework.share.link;

import com.zaltatro.ultimatetv.api.RetrofitHolder;
import com.zaltatro.ultimatetv.api.SignUtil;
import com.zaltatro.ultimatetv.api.model.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Asks the share server for the web link of what is shared (a song, a list, a match result).
 * Runs on the caller's thread (the share pages call it from their work thread).
 */
public class ShareLinkFetcher {

    public static final int STATUS_OK = 0;
    /** No answer (network). */
    public static final int STATUS_NETWORK = 1;
    /** The server refuses to share it. */
    public static final int STATUS_CANNOT_SHARE = 2;
    /** The answer could not be read. */
    public static final int STATUS_BAD_ANSWER = 3;

    /** The outcome: status, and the link when status is STATUS_OK. */
    public static class LinkResult {
        public int status;
        public String url;

        LinkResult(int status, String url) {
            this.status = status;
            this.url = url;
        }
    }

    /** The server's answer. */
    static class ShareLink {
        String url;
    }

    interface ShareService {
        @POST("share/link")
        Call<Response<ShareLink>> getLink(@Header("signature") String signature, @Body Map<String, Object> params);
    }

    /** Link of a song (file name, hash, length in ms) for a share target (qzone, sina, wechat, ...). */
    public LinkResult fetch(String fileName, String hash, long duration, String shareType) {
        return fetchSongLink(fileName, hash, duration, shareType);
    }

    public LinkResult fetchSongLink(String fileName, String hash, long duration, String shareType) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", shareType);
        params.put("kind", "song");
        params.put("filename", fileName);
        params.put("hash", hash);
        params.put("duration", duration);
        return fetchLink(params);
    }

    /** Link for parameters made by ShareParamFactory / ShareUrlFactory. */
    public LinkResult fetchLink(Map<String, Object> params) {
        Map<String, Object> body = new HashMap<>(params);
        try {
            retrofit2.Response<Response<ShareLink>> answer = RetrofitHolder.getRetrofit().create(ShareService.class)
                    .getLink(SignUtil.addCommonParamsAndReturnSign(body), body).execute();
            Response<ShareLink> r = answer.body();
            if (!answer.isSuccessful() || r == null) {
                return new LinkResult(STATUS_BAD_ANSWER, null);
            }
            if (!r.isSuccess() || r.getData() == null || r.getData().url == null) {
                return new LinkResult(STATUS_CANNOT_SHARE, null);
            }
            return new LinkResult(STATUS_OK, r.getData().url);
        } catch (IOException e) {
            return new LinkResult(STATUS_NETWORK, null);
        } catch (RuntimeException e) {
            return new LinkResult(STATUS_BAD_ANSWER, null);
        }
    }
}
