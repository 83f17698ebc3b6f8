/*
 * Builds and sends the signed POST requests for the long-audio service: lyrics, tags, rankings,
 * recommendations, play history and play-duration reports. Each static method puts its arguments
 * into a new HashMap under the server's key names and passes that map to
 * SignUtil.addCommonParamsAndReturnSign. The returned string goes out as the "signature" header,
 * and the same map object becomes the request body. Because every put happens before the signing
 * call, the map handed to it is exactly the body that is sent. Calls that take a page number also
 * pass the response through ResponseTransformers.paging(page).
 */
package com.zaltatro.ultimatetv.api;

import android.text.TextUtils;

import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.repository.ResponseTransformers;
import com.zaltatro.ultimatetv.entity.CategoryLongAudioList;
import com.zaltatro.ultimatetv.entity.LongAudioBehavior;
import com.zaltatro.ultimatetv.entity.LongAudioCategoryTagList;
import com.zaltatro.ultimatetv.entity.LongAudioHistoryDeleteResult;
import com.zaltatro.ultimatetv.entity.LongAudioHistoryList;
import com.zaltatro.ultimatetv.entity.LongAudioHistoryVersion;
import com.zaltatro.ultimatetv.entity.LongAudioOffsetList;
import com.zaltatro.ultimatetv.entity.LongAudioRankTagList;
import com.zaltatro.ultimatetv.entity.LongAudioReportPlayDurationResult;
import com.zaltatro.ultimatetv.entity.LongAudioResourceGroupList;
import com.zaltatro.ultimatetv.entity.LongAudioResourceList;
import com.zaltatro.ultimatetv.entity.LongAudioSearchHotList;
import com.zaltatro.ultimatetv.entity.LongAudioTagList;
import com.zaltatro.ultimatetv.entity.LongAudioTagRecommendList;
import com.zaltatro.ultimatetv.entity.LyricContent;
import com.zaltatro.ultimatetv.entity.RankLongAudioList;
import com.zaltatro.ultimatetv.entity.RecommendedLongAudioListList;
import com.zaltatro.ultimatetv.entity.ReportLongAudioHistory;
import com.zaltatro.ultimatetv.entity.StatusResult;
import com.zaltatro.ultimatetv.entity.VipRecommendedLongAudioListList;
import com.zaltatro.ultimatetv.util.UrlEncoderUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class LongAudioApi {
    private static final String EMPTY = "";

    /**
     * Sends a body with no keys of its own and calls the favor-tag read endpoint, so this returns
     * the tags stored by setFavorTags rather than a general tag list.
     */
    static Observable<Response<LongAudioTagList>> getLongAudioTagList() {
        Map<String, Object> params = new HashMap<>();
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        // A fresh LongAudioService proxy is created from the shared Retrofit on every call.
        // Through the Rx call adapter, the request runs only when the returned Observable is
        // subscribed.
        return RetrofitHolder.getRetrofit().create(LongAudioService.class).getFavorTags(sign, params);
    }

    /**
     * The behaviors array is stored as-is under "program_playlist", alongside page, size and
     * module_id. Composing paging(page) hands the requested page number to the transformer with
     * the response.
     */
    static Observable<Response<RecommendedLongAudioListList>> getDailyRecommend(int page, int size, int moduleId, LongAudioBehavior[] behaviors) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", size);
        params.put("module_id", moduleId);
        // A null array is still stored, because HashMap accepts null values, so the key is present
        // with a null value rather than absent.
        params.put("program_playlist", behaviors);
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(LongAudioService.class).getDailyRecommend(sign, params).compose(ResponseTransformers.paging(page));
    }

    /**
     * The resourceId argument is sent under "tag_id", not under a resource key, to the
     * longaudio/resource endpoint.
     */
    static Observable<Response<LongAudioResourceList>> getResourceList(int page, int size, String resourceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", size);
        params.put("tag_id", resourceId);
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(LongAudioService.class).getResourceList(sign, params).compose(ResponseTransformers.paging(page));
    }

    /**
     * Takes no page, so unlike the other recommendation calls no paging transformer is composed
     * here.
     */
    static Observable<Response<LongAudioTagRecommendList>> getTagRecommend(int size, LongAudioBehavior[] behaviors) {
        Map<String, Object> params = new HashMap<>();
        params.put("size", size);
        params.put("program_playlist", behaviors);
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(LongAudioService.class).getTagRecommend(sign, params);
    }

    /**
     * The programType argument is sent under the "platform" key to the audiobook-tags endpoint.
     */
    static Observable<Response<LongAudioCategoryTagList>> getCategoryTags(String programType) {
        Map<String, Object> params = new HashMap<>();
        params.put("platform", programType);
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(LongAudioService.class).getCategoryTags(sign, params);
    }

    /**
     * Posts to report/longaudio_play_duration, the only path here outside the longaudio/ prefix.
     * The duration is sent exactly as given, with no unit conversion.
     */
    static Observable<Response<LongAudioReportPlayDurationResult>> reportPlayDuration(String programId, int playDuration) {
        Map<String, Object> params = new HashMap<>();
        params.put("program_id", programId);
        params.put("duration", playDuration);
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(LongAudioService.class).reportPlayDuration(sign, params);
    }

    /**
     * Requests one page of tags for the ranking identified by topId. The result is paged through
     * ResponseTransformers with the same page number.
     */
    static Observable<Response<LongAudioRankTagList>> getRankTag(String topId, int page, int size) {
        Map<String, Object> params = new HashMap<>();
        params.put("top_id", topId);
        params.put("page", page);
        params.put("size", size);
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(LongAudioService.class).getRankTag(sign, params).compose(ResponseTransformers.paging(page));
    }

    /**
     * The sort, status and free filters are added only when positive, so 0 or a negative value
     * leaves that key out of the body. For example, sort=0, status=2 and free=0 send tag_id,
     * status, page and size plus whatever the signing step adds.
     */
    static Observable<Response<CategoryLongAudioList>> getCategoryProgramList(String tagId, int sort, int status, int free, int page, int size) {
        Map<String, Object> params = new HashMap<>();
        params.put("tag_id", tagId);
        if (sort > 0) {
            params.put("sort", sort);
        }
        if (status > 0) {
            params.put("status", status);
        }
        if (free > 0) {
            params.put("free", free);
        }
        params.put("page", page);
        params.put("size", size);
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(LongAudioService.class).getCategoryProgramList(sign, params).compose(ResponseTransformers.paging(page));
    }

    /**
     * The song name is URL-encoded before it is put under "keyword", so the encoded form is both
     * signed and sent. A null or empty name and a non-positive duration leave their keys out, and
     * only song_id is always present.
     */
    static Observable<Response<LyricContent>> getLyrics(String songId, int duration, String songName) {
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", songId);
        if (duration > 0) {
            params.put("duration", duration);
        }
        if (!TextUtils.isEmpty(songName)) {
            params.put("keyword", UrlEncoderUtil.encode(songName));
        }
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(LongAudioService.class).getLyrics(sign, params);
    }

    /**
     * Same shape as getRankTag, but the tagId argument is sent under "category_id" and the call
     * goes to the category rank-tag endpoint.
     */
    static Observable<Response<LongAudioRankTagList>> getCategoryRankTag(String topId, String tagId, int page, int size) {
        Map<String, Object> params = new HashMap<>();
        params.put("top_id", topId);
        params.put("category_id", tagId);
        params.put("page", page);
        params.put("size", size);
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(LongAudioService.class).getCategoryRankTag(sign, params).compose(ResponseTransformers.paging(page));
    }

    /**
     * The rankId argument goes under "tag_id". The two version arguments are tested with different
     * bounds: the first with >= 0, the second with > 0.
     */
    static Observable<Response<RankLongAudioList>> getRankAudio(String topId, String rankId, int apiver, int apiverV2, int page, int size) {
        Map<String, Object> params = new HashMap<>();
        params.put("top_id", topId);
        params.put("tag_id", rankId);
        if (apiver >= 0) {
            params.put("", apiver);
        }
        // When positive, apiverV2 is the value sent under the "apiver" key.
        if (apiverV2 > 0) {
            params.put("apiver", apiverV2);
        }
        params.put("page", page);
        params.put("size", size);
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(LongAudioService.class).getRankAudio(sign, params).compose(ResponseTransformers.paging(page));
    }

    /**
     * The whole history list is stored as a single "histories" entry, so one request carries every
     * record.
     */
    static Observable<Response<StatusResult>> addHistory(List<ReportLongAudioHistory> histories) {
        Map<String, Object> params = new HashMap<>();
        params.put("histories", histories);
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(LongAudioService.class).addHistory(sign, params);
    }

    /**
     * The song id array is sent under "songs_id", and the response is read from the audio offset
     * endpoint.
     */
    static Observable<Response<LongAudioOffsetList>> getOffsetList(String[] songs) {
        Map<String, Object> params = new HashMap<>();
        params.put("songs_id", songs);
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(LongAudioService.class).getOffset(sign, params);
    }

    /**
     * Fetches the stored play history with no caller arguments. getHistoryVersion hits the
     * matching version endpoint.
     */
    static Observable<Response<LongAudioHistoryList>> getHistoryList() {
        Map<String, Object> params = new HashMap<>();
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(LongAudioService.class).getHistoryList(sign, params);
    }

    /**
     * The secondJumpTabId argument is sent under "position". Although a page is sent, the response
     * is not composed with the paging transformer and is returned as received.
     */
    static Observable<Response<VipRecommendedLongAudioListList>> getVipRecommend(int secondJumpTabId, int page, int size, LongAudioBehavior[] behaviors) {
        Map<String, Object> params = new HashMap<>();
        params.put("position", secondJumpTabId);
        params.put("page", page);
        params.put("size", size);
        params.put("program_playlist", behaviors);
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(LongAudioService.class).getVipRecommend(sign, params);
    }

    /**
     * The given key strings are sent as a list under "programs" to the history delete endpoint.
     */
    static Observable<Response<LongAudioHistoryDeleteResult>> deleteHistory(List<String> keyJsonArray) {
        Map<String, Object> params = new HashMap<>();
        params.put("programs", keyJsonArray);
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(LongAudioService.class).deleteHistory(sign, params);
    }

    static Observable<Response<LongAudioHistoryVersion>> getHistoryVersion() {
        Map<String, Object> params = new HashMap<>();
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(LongAudioService.class).getHistoryVersion(sign, params);
    }

    /**
     * The argument named params is the tag list, stored under "tags". The map named map is the
     * body that gets signed and sent.
     */
    static Observable<Response<StatusResult>> setFavorTags(List<String> params) {
        Map<String, Object> map = new HashMap<>();
        map.put("tags", params);
        String sign = SignUtil.addCommonParamsAndReturnSign(map);
        return RetrofitHolder.getRetrofit().create(LongAudioService.class).setFavorTags(sign, map);
    }

    /**
     * Requests the free-content home groups with a body that has no keys of its own.
     */
    static Observable<Response<LongAudioResourceGroupList>> getFreeHome() {
        Map<String, Object> params = new HashMap<>();
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(LongAudioService.class).getFreeHome(sign, params);
    }

    /**
     * Requests the hot search list with a body that has no keys of its own.
     */
    static Observable<Response<LongAudioSearchHotList>> getSearchHot() {
        Map<String, Object> params = new HashMap<>();
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit().create(LongAudioService.class).getSearchHot(sign, params);
    }

    /**
     * Retrofit interface with one POST method per endpoint. Each path is relative to the base URL
     * of the Retrofit instance in RetrofitHolder. Every method takes the signature as a header and
     * the parameter map as the body, and wraps the typed result in Response.
     */
    interface LongAudioService {

        @POST("longaudio/tag/recommend")
        Observable<Response<LongAudioTagRecommendList>> getTagRecommend(@Header("signature") String signature,
                                                                  @Body Map<String, Object> params);

        @POST("longaudio/resource")
        Observable<Response<LongAudioResourceList>> getResourceList(@Header("signature") String signature,
                                                              @Body Map<String, Object> params);


        @POST("longaudio/category/audiobook_tags")
        Observable<Response<LongAudioCategoryTagList>> getCategoryTags(@Header("signature") String signature,
                                                                 @Body Map<String, Object> params);

        @POST("longaudio/favor/tag/get")
        Observable<Response<LongAudioTagList>> getFavorTags(@Header("signature") String signature,
                                                      @Body Map<String, Object> params);

        @POST("longaudio/daily/recommend")
        Observable<Response<RecommendedLongAudioListList>> getDailyRecommend(@Header("signature") String signature,
                                                                       @Body Map<String, Object> params);

        @POST("report/longaudio_play_duration")
        Observable<Response<LongAudioReportPlayDurationResult>> reportPlayDuration(@Header("signature") String signature,
                                                                             @Body Map<String, Object> params);


        @POST("longaudio/rank/tag")
        Observable<Response<LongAudioRankTagList>> getRankTag(@Header("signature") String signature,
                                                        @Body Map<String, Object> params);

        @POST("longaudio/category/program/list")
        Observable<Response<CategoryLongAudioList>> getCategoryProgramList(@Header("signature") String signature,
                                                                     @Body Map<String, Object> params);

        @POST("longaudio/lyrics")
        Observable<Response<LyricContent>> getLyrics(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("longaudio/category/rank/tag")
        Observable<Response<LongAudioRankTagList>> getCategoryRankTag(@Header("signature") String signature,
                                                                @Body Map<String, Object> params);

        @POST("longaudio/rank/audio")
        Observable<Response<RankLongAudioList>> getRankAudio(@Header("signature") String signature,
                                                       @Body Map<String, Object> params);

        @POST("longaudio/play/history/add")
        Observable<Response<StatusResult>> addHistory(@Header("signature") String signature,
                                                @Body Map<String, Object> params);

        @POST("longaudio/audio/offset")
        Observable<Response<LongAudioOffsetList>> getOffset(@Header("signature") String signature,
                                                      @Body Map<String, Object> params);

        @POST("longaudio/play/history/get")
        Observable<Response<LongAudioHistoryList>> getHistoryList(@Header("signature") String signature,
                                                            @Body Map<String, Object> params);

        @POST("longaudio/vip/recommend")
        Observable<Response<VipRecommendedLongAudioListList>> getVipRecommend(@Header("signature") String signature,
                                                                        @Body Map<String, Object> params);

        @POST("longaudio/play/history/del")
        Observable<Response<LongAudioHistoryDeleteResult>> deleteHistory(@Header("signature") String signature,
                                                                   @Body Map<String, Object> params);

        @POST("longaudio/play/history/version")
        Observable<Response<LongAudioHistoryVersion>> getHistoryVersion(@Header("signature") String signature,
                                                                  @Body Map<String, Object> params);

        @POST("longaudio/favor/tag/set")
        Observable<Response<StatusResult>> setFavorTags(@Header("signature") String signature,
                                                  @Body Map<String, Object> params);

        @POST("longaudio/free/home")
        Observable<Response<LongAudioResourceGroupList>> getFreeHome(@Header("signature") String signature,
                                                               @Body Map<String, Object> params);


        @POST("longaudio/search/hot")
        Observable<Response<LongAudioSearchHotList>> getSearchHot(@Header("signature") String signature,
                                                            @Body Map<String, Object> params);

    }

}
