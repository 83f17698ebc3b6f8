/*
 * Wraps the app's accompaniment, MV, opus, favourites, ranking and KTV home HTTP endpoints as
 * static methods that each return an RxJava Observable of a Response. Every public method follows
 * the same path: fill a fresh HashMap with the request fields, pass it to
 * SignUtil.addCommonParamsAndReturnSign to get the value for the signature header, then create
 * AccompanimentService from a RetrofitHolder Retrofit instance and call the matching endpoint with
 * that header and map. Many results are then piped through ResponseTransformers (page number,
 * source label, top or category id) and some through AccompanimentListTransformer. A few methods
 * also use shared state: they read the logged-in user from UserManager, and the
 * favourite-accompaniment page writes rows into AccAppDatabase as responses arrive.
 */
package com.zaltatro.ultimatetv.api;

import android.text.TextUtils;

import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.api.model.RspListData;
import com.zaltatro.ultimatetv.api.network.AccompanimentListTransformer;
import com.zaltatro.ultimatetv.data.AccAppDatabase;
import com.zaltatro.ultimatetv.data.repository.ResponseTransformers;
import com.zaltatro.ultimatetv.data.entity.FavAccInfo;
import com.zaltatro.ultimatetv.entity.AccCategory;
import com.zaltatro.ultimatetv.entity.AccCategoryList;
import com.zaltatro.ultimatetv.entity.AccInfo;
import com.zaltatro.ultimatetv.entity.AccListGroupList;
import com.zaltatro.ultimatetv.entity.AccSearchInfoList;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.entity.AccompanimentList;
import com.zaltatro.ultimatetv.entity.Accompany;
import com.zaltatro.ultimatetv.entity.AccompanyInfo;
import com.zaltatro.ultimatetv.entity.AllSingerList;
import com.zaltatro.ultimatetv.entity.ApiRespondStatus;
import com.zaltatro.ultimatetv.entity.ConcertMv;
import com.zaltatro.ultimatetv.entity.FavAccResponses;
import com.zaltatro.ultimatetv.entity.FavMvList;
import com.zaltatro.ultimatetv.entity.FavMvVersion;
import com.zaltatro.ultimatetv.entity.FavoriteAcc;
import com.zaltatro.ultimatetv.entity.FavoriteAccList;
import com.zaltatro.ultimatetv.entity.KeywordList;
import com.zaltatro.ultimatetv.entity.KtvHomeAccResponses;
import com.zaltatro.ultimatetv.entity.KtvSongDetailList;
import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.entity.MvCategoryList;
import com.zaltatro.ultimatetv.entity.MvList;
import com.zaltatro.ultimatetv.entity.Opus;
import com.zaltatro.ultimatetv.entity.OpusList;
import com.zaltatro.ultimatetv.entity.OpusShareData;
import com.zaltatro.ultimatetv.entity.PublicOpusList;
import com.zaltatro.ultimatetv.entity.PublicOpusRanking;
import com.zaltatro.ultimatetv.entity.SearchTipList;
import com.zaltatro.ultimatetv.entity.SingOrSungAccList;
import com.zaltatro.ultimatetv.entity.SingOrSungActionResult;
import com.zaltatro.ultimatetv.entity.SingOrSungForAction;
import com.zaltatro.ultimatetv.entity.SingerPhotoList;
import com.zaltatro.ultimatetv.entity.Slot;
import com.zaltatro.ultimatetv.entity.ThemeList;
import com.zaltatro.ultimatetv.entity.TopListGroupList;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public class AccompanimentApi {
    private static final String SOURCE_TAG = "kga";

    /**
     * Retrofit service declaring every endpoint; it is package-private, so only classes in this
     * package can create it. Each method takes the signature header plus one map. POST methods
     * send the map as the request body, while the GET methods expand it into query parameters, so
     * those values travel in the URL. Paths with a leading slash resolve against the host root
     * rather than the base URL's path, which is how the /fxsing KTV endpoints are kept apart from
     * the relative ones.
     */
    interface AccompanimentService {
       @POST("mv/info")
        Observable<Response<Mv>> getMvInfo(@Header("signature") String signature, @Body Map<String, Object> params);

       @POST("accompany/opus/info")
        Observable<Response<Opus>> getOpusInfo(@Header("signature") String signature, @Body Map<String, Object> params);

       @POST("mv/category/mv")
        Observable<Response<MvList>> getMvListByCategory(@Header("signature") String signature, @Body Map<String, Object> params);

       @POST("accompany/singer/list")
        Observable<Response<AllSingerList>> getAllSingerList(@Header("signature") String signature, @Body Map<String, Object> params);

       @POST("search/accompany")
        Observable<Response<AccompanimentList>> getSearchAccList(@Header("signature") String signature, @Body Map<String, Object> params);

       /**
        * Shares this exact path with getRiseRankingList; the two lists are told apart only by the
        * type value the public wrapper puts in the map, 1 here and 2 for the rise list.
        */
       @POST("accompany/awesome/top")
        Observable<Response<AccompanimentList>> getHotRankingList(@Header("signature") String signature, @Body Map<String, Object> params);

       @POST("favorite/oper/accompany")
        Observable<Response<FavAccResponses>> operateFavoriteAcc(@Header("signature") String signature, @Body Map<String, Object> params);

        // 点歌历史列表
        @POST("/fxsing/iot/tv/songHistoryDetailList")
        Observable<Response<KtvSongDetailList>> getKtvSongHistory(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("accompany/top/list")
        Observable<Response<AccListGroupList>> getAccListGroups(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("favorite/accompany/list")
        Observable<Response<FavoriteAccList>> getFavoriteAccListV2(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("accompany/search/song")
        Observable<Response<AccompanimentList>> searchAccompaniment(@Header("signature") String signature, @Body Map<String, Object> params);

        /**
         * Same path as getHotRankingList above; getRiseRankingList sends type 2 so the server
         * returns the rise list instead of the hot one.
         */
        @POST("accompany/awesome/top")
        Observable<Response<AccompanimentList>> getRiseRankingList(@Header("signature") String signature, @Body Map<String, Object> params);

        // 已购MV列表
        @POST("asset/purchased/mvs")
        Observable<Response<MvList>> getPurchasedMvList(@Header("signature") String signature, @Body Map<String, Object> params);

        // 获取作品分享信息
        @POST("accompany/opus/share")
        Observable<Response<OpusShareData>> getOpusShare(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("accompany/trial/daily/info")
        Observable<Response<AccInfo>> getTrialDailyInfo(@Header("signature") String signature, @Body Map<String, Object> params);

        /**
         * Backs both getRecommendAcc and getUserRecommendAcc; those wrappers differ in how they
         * sign the request and in the source label they attach, not in the endpoint.
         */
        @POST("accompany/awesome/personal")
        Observable<Response<AccompanimentList>> getRecommendAcc(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("mv/search")
        Observable<Response<MvList>> searchMv(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("favorite/mv/version")
        Observable<Response<FavMvVersion>> getFavoriteMvVersion(@Header("signature") String signature, @Body Map<String, Object> params);

        /**
         * The data type is left as Object, so callers of favoriteMvs can read the status fields of
         * the Response but get no typed payload.
         */
        @POST("favorite/oper/mv")
        Observable<Response<Object>> operateFavoriteMvs(@Header("signature") String signature, @Body Map<String, Object> params);

        /**
         * Called by submitAverageScore, which posts an accompany id and an average score here and
         * receives a PublicOpusRanking.
         */
        @POST("accompany/opus/toplist/acc")
        Observable<Response<PublicOpusRanking>> getPublicOpusRanking(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("accompany/mv")
        Observable<Response<Mv>> getAccompanyMv(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("accompany/opus/del")
        Observable<Response<Object>> deleteOpus(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("accompany/free/top/song")
        Observable<Response<AccompanimentList>> getFreeAccList(@Header("signature") String signature, @Body Map<String, Object> params);

        // KTV 车机首页
        @GET("/fxsing/iot/car/home/get")
        Observable<Response<KtvHomeAccResponses>> getCarHomeAcc(@Header("signature") String signature, @QueryMap Map<String, Object> params);

        @POST("accompany/singer/song")
        Observable<Response<AccompanimentList>> getSingerAccList(@Header("signature") String signature, @Body Map<String, Object> params);
        @POST("mv/newsong")
        Observable<Response<MvList>> getMvForNewSong(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("mv/infos")
        Observable<Response<MvList>> getMvInfoList(@Header("signature") String signature, @Body Map<String, Object> params);

       @POST("accompany/theme/list")
        Observable<Response<ThemeList>> getThemeList(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("accompany/opus/toplist")
        Observable<Response<PublicOpusList>> getPublicOpusList(@Header("signature") String signature, @Body Map<String, Object> params);

       @POST("accompany/free/info")
        Observable<Response<AccInfo>> getFreeAccInfo(@Header("signature") String signature, @Body Map<String, Object> params);

       @POST("search/hot_tab/accompany")
        Observable<Response<KeywordList>> getHotSearchKeywords(@Header("signature") String signature, @Body Map<String, Object> params);

       @POST("accompany/top/song")
        Observable<Response<AccompanimentList>> getAccListByGroup(@Header("signature") String signature, @Body Map<String, Object> params);

       @POST("accompany/category/info")
        Observable<Response<AccCategory>> getAccCategory(@Header("signature") String signature, @Body Map<String, Object> params);

       @POST("accompany/opus/list")
        Observable<Response<OpusList>> getOpusList(@Header("signature") String signature, @Body Map<String, Object> params);

       @POST("accompany/category/list")
        Observable<Response<AccCategoryList>> getAccCategoryList(@Header("signature") String signature, @Body Map<String, Object> params);

        // MV列表
       @POST("mv/top")
        Observable<Response<MvList>> getMvList(@Header("signature") String signature, @Body Map<String, Object> params);

       @POST("accompany/info")
        Observable<Response<AccompanyInfo>> getAccompanyInfo(@Header("signature") String signature, @Body Map<String, Object> params);

        // 唱歌行为上报
        @POST("accompany/sing/actionv2")
        Observable<Response<SingOrSungActionResult>> reportSingAction(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("accompany/search/tips")
        Observable<Response<SearchTipList>> searchTips(@Header("signature") String signature, @Body Map<String, Object> params);

        // songId换取伴奏
        @POST("song/accompany")
        Observable<Response<Accompany>> getAccompanyBySongId(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("singer/image")
        Observable<Response<SingerPhotoList>> getSingerPhotos(@Header("signature") String signature, @Body Map<String, Object> params);

        // 收藏MV列表
        @POST("favorite/mv/list")
        Observable<Response<FavMvList>> getFavoriteMvList(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("accompany/infos")
        Observable<Response<AccompanimentList>> getBatchAccInfo(@Header("signature") String signature, @Body Map<String, Object> params);

        // 主题的歌曲列表
        @POST("accompany/theme/song")
        Observable<Response<AccompanimentList>> getAccListByTheme(@Header("signature") String signature, @Body Map<String, Object> params);

        // 获取免费榜单列表
        @POST("accompany/free/top/list")
        Observable<Response<TopListGroupList>> getTopListGroups(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("accompany/sing/listv2")
        Observable<Response<SingOrSungAccList>> getSingOrSungAccList(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("accompany/favorite/list")
        Observable<Response<FavoriteAccList>> getFavoriteAccList(@Header("signature") String signature, @Body Map<String, Object> params);

        // 歌曲详情列表
        @GET("/fxsing/iot/tv/songDetailList")
        Observable<Response<KtvSongDetailList>> getKtvSongDetailList(@Header("signature") String signature, @QueryMap Map<String, Object> params);

        // ktv 评分上报
        @POST("/fxsing/iot/tv/songHistoryReport")
        Observable<Response<ApiRespondStatus>> reportKtvSongScore(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("accompany/search/voice")
        Observable<Response<AccompanimentList>> searchAccByVoice(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("accompany/category/listv2")
        Observable<Response<AccCategoryList>> getAccCategoryListV2(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("accompany/mkv")
        Observable<Response<Mv>> getMkvInfo(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("mv/category/list")
        Observable<Response<MvCategoryList>> getMvCategories(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("accompany/category/song")
        Observable<Response<AccompanimentList>> getAccListByCategory(@Header("signature") String signature, @Body Map<String, Object> params);

        /**
         * The payload is the generic RspListData wrapper typed to ConcertMv, unlike the other list
         * endpoints, which have their own list classes.
         */
        @POST("mv/concert/list")
        Observable<Response<RspListData<ConcertMv>>> getConcertMvList(@Header("signature") String signature, @Body Map<String, Object> params);

        // 新版搜索歌曲
        @POST("accompany/newsearch/song")
        Observable<Response<AccSearchInfoList>> searchAccompanimentsNew(@Header("signature") String signature, @Body Map<String, Object> params);

        @POST("mv/live/tme")
        Observable<Response<MvList>> getTmeLiveMvList(@Header("signature") String signature, @Body Map<String, Object> params);

        // 家用点歌首页
        @GET("/fxsing/iot/home/get")
        Observable<Response<KtvHomeAccResponses>> getKtvHomeAcc(@Header("signature") String signature, @QueryMap Map<String, Object> params);
    }

    /**
     * Keyword search, one page at a time. For keyword "abc", page 2 and pageSize 20, the body
     * holds keyword "abc", page 2 and size 20, plus whatever common entries the signing call adds.
     */
    public static Observable<Response<AccompanimentList>> searchAccompaniments(
        String keyword, int page, int pageSize) {
        // A new map for each call, because the signing call receives and may change this map, and
        // the same map object then becomes the request body.
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("size", pageSize);
        // All request keys are put before this call so it sees the complete map. A key put after
        // it would still be sent but would not have been seen by the call that produced the header
        // value.
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        // The signature and map are fixed now, when the method runs, not at subscription. The
        // Observable is cold, so nothing is sent until it is subscribed, and resubscribing (for
        // example with retry) sends the same signature and map again.
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .searchAccompaniment(sign, params)
            .compose(ResponseTransformers.withPage(page))
            .compose(ResponseTransformers.withAccFromSource("searchAccompaniment"));
    }

    /**
     * Same parameters and transformer chain as searchAccompaniments, but it calls the
     * search/accompany endpoint and tags the items with a different source label.
     */
    public static Observable<Response<AccompanimentList>> getSearchAccList(
        String keyword, int page, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("size", pageSize);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getSearchAccList(sign, params)
            .compose(ResponseTransformers.withPage(page))
            .compose(ResponseTransformers.withAccFromSource("getSearchAccList"));
    }

    /**
     * Fetches one page of favourite accompaniments and, as a side effect, stores each item of a
     * successful page in the local favourites table for the logged-in user.
     */
    public static Observable<Response<FavoriteAccList>> getFavoriteAccListPage(int page, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        // withPage is composed before doOnNext, so saveFavoriteAccList receives the already
        // transformed response. Because it runs in doOnNext, the database inserts happen on
        // whatever thread emits the response. An exception thrown there turns the stream into an
        // error, so the subscriber never receives that page.
        return RetrofitHolder.getRetrofit()
                .create(AccompanimentService.class)
                .getFavoriteAccList(sign, params)
                .compose(ResponseTransformers.withPage(page))
                .doOnNext(response -> saveFavoriteAccList(response));
    }

    /**
     * 把分页数据保存到数据库
     */
    private static void saveFavoriteAccList(Response response) throws Exception {
        // Skips storage for a failed response or a missing payload; the response is still passed
        // downstream unchanged by doOnNext.
        if (response.isSuccess() && response.getData() != null) {
            FavoriteAccList favoriteAccList = (FavoriteAccList) response.getData();
            // Rows are keyed by user id, so nothing is stored when no user is logged in or the
            // user has no id. The user is read three times from UserManager rather than once.
            if (UserManager.getInstance().getLoginUser() != null
                    && UserManager.getInstance().getLoginUser().getUserId() != null) {
                String userId = UserManager.getInstance().getLoginUser().getUserId();
                // A null or empty page stores nothing. Each item becomes one FavAccInfo row tagged
                // with the page's playlist id, and one insert is issued per item, not one batch
                // per page.
                if (favoriteAccList != null && favoriteAccList.getList() != null && !favoriteAccList.getList().isEmpty()) {
                    for (FavoriteAcc favoriteAcc : favoriteAccList.getList()) {
                        FavAccInfo favAccInfo = new FavAccInfo();
                        favAccInfo.setUserId(userId);
                        favAccInfo.add(favoriteAcc, favoriteAccList.getPlaylistId());
                        AccAppDatabase.getInstance().getFavAccDao().insert(favAccInfo);
                    }
                }
            }
        }
    }

    /**
     * Passes cmd through unchanged; its meaning is decided by the favourite/oper/accompany
     * endpoint, not here. No source label or page transformer is applied to the result.
     */
    public static Observable<Response<FavAccResponses>> favoriteAcc(int cmd, String accompanyId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("accompany_id", accompanyId);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .operateFavoriteAcc(sign, params);
    }

    /**
     * Lists the user's opus records page by page; only the page number is attached afterwards,
     * with no source label.
     */
    public static Observable<Response<OpusList>> getOpusList(int page, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getOpusList(sign, params)
            .compose(ResponseTransformers.withPage(page));
    }

    /**
     * Single opus lookup by id; the raw Response is returned without any transformer.
     */
    public static Observable<Response<Opus>> getOpusInfo(String opusId) {
        Map<String, Object> params = new HashMap<>();
        params.put("opus_id", opusId);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getOpusInfo(sign, params);
    }

    /**
     * Deletes an opus by id. The payload is untyped, so callers can only check the status fields.
     */
    public static Observable<Response<Object>> deleteOpus(String opusId) {
        Map<String, Object> params = new HashMap<>();
        params.put("opus_id", opusId);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .deleteOpus(sign, params);
    }

    /**
     * Requests the share data for one opus id and returns it as received.
     */
    public static Observable<Response<OpusShareData>> getOpusShare(String opusId) {
        Map<String, Object> params = new HashMap<>();
        params.put("opus_id", opusId);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getOpusShare(sign, params);
    }

    /**
     * Not paged: only list_type and sort are sent, and the result is tagged with a sing-or-sung
     * source label rather than passed through withPage.
     */
    public static Observable<Response<SingOrSungAccList>> getSingOrSungAccList(int listType, int sort) {
        Map<String, Object> params = new HashMap<>();
        params.put("list_type", listType);
        params.put("sort", sort);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);

        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getSingOrSungAccList(sign, params)
            .compose(ResponseTransformers.withSingOrSungFromSource("getSingOrSungAccList"));
    }

    /**
     * Pages through purchased MVs, attaching the page number and then the MV source label.
     */
    public static Observable<Response<MvList>> getPurchasedMvList(int page, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getPurchasedMvList(sign, params)
            .compose(ResponseTransformers.withPage(page))
            .compose(ResponseTransformers.withMvFromSource("getPurchasedMvList"));
    }

    /**
     * Same page and size parameters as getFavoriteAccListPage, but it uses the
     * favorite/accompany/list endpoint, tags items with a favourite source label and writes
     * nothing to the database.
     */
    public static Observable<Response<FavoriteAccList>> getFavoriteAccListV2(int page, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);

        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getFavoriteAccListV2(sign, params)
            .compose(ResponseTransformers.withPage(page))
            .compose(ResponseTransformers.withFavAccFromSource("getFavoriteAccListV2"));
    }

    /**
     * Songs of one singer, paged. The map insertion order here is irrelevant because a HashMap
     * keeps no order.
     */
    public static Observable<Response<AccompanimentList>> getSingerAccList(String singerId, int page, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        params.put("singer_id", singerId);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getSingerAccList(sign, params)
            .compose(ResponseTransformers.withPage(page))
            .compose(ResponseTransformers.withAccFromSource("getSingerAccList"));
    }

    /**
     * Sends no request fields of its own; the body carries only what the signing call adds to the
     * empty map.
     */
    public static Observable<Response<AccInfo>> getTrialDailyInfo() {
        Map<String, Object> params = new HashMap<>();
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getTrialDailyInfo(sign, params);
    }

    /**
     * Like getTrialDailyInfo: the map starts empty, so the request depends entirely on the common
     * entries added during signing.
     */
    public static Observable<Response<AccInfo>> getFreeAccInfo() {
        Map<String, Object> params = new HashMap<>();
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getFreeAccInfo(sign, params);
    }

    /**
     * Looks up MV data for an accompany id through the accompany/mkv path and returns the Mv
     * response as received.
     */
    public static Observable<Response<Mv>> getMkvInfo(String accompanyId) {
        Map<String, Object> params = new HashMap<>();
        params.put("accompany_id", accompanyId);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getMkvInfo(sign, params);
    }

    /**
     * Plain accompany detail lookup signed with the one-argument form; compare
     * getAccompanyInfoSigned just below.
     */
    public static Observable<Response<AccompanyInfo>> getAccompanyInfo(String accompanyId) {
        Map<String, Object> params = new HashMap<>();
        params.put("accompany_id", accompanyId);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class).getAccompanyInfo(sign, params);
    }

    // 伴奏
    public static Observable<Response<AccompanyInfo>> getAccompanyInfoSigned(String accompanyId, boolean isPayed) {
        // Same endpoint and parameters as getAccompanyInfo, but signed through the three-argument
        // overload with false and the caller's isPayed flag, so the common entries and header
        // value may differ from the plain call.
        Map<String, Object> params = new HashMap<>();
        params.put("accompany_id", accompanyId);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params, false, isPayed);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class).getAccompanyInfo(sign, params);
    }

    /**
     * Reports one sing action. Every field is copied from the given object, and a null
     * sungForAction throws a NullPointerException before any request is built.
     */
    public static Observable<Response<SingOrSungActionResult>> reportSingAction(SingOrSungForAction sungForAction) {
        Map<String, Object> params = new HashMap<>();
        params.put("accompany_id", sungForAction.getAccompanyId());
        params.put("song_name", sungForAction.getSongName());
        params.put("singer_name", sungForAction.getSingerName());
        params.put("action_type", sungForAction.getActionType());
        params.put("list_type", sungForAction.getListType());
        params.put("score", sungForAction.getScore());
        // TextUtils.isEmpty is true for both null and an empty string, so in either case the grade
        // key is left out of the body instead of being sent empty.
        if (!TextUtils.isEmpty(sungForAction.getGrade())) {
            params.put("grade", sungForAction.getGrade());
        }
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .reportSingAction(sign, params);
    }

    /**
     * Copies the user id taken from the signed request map into the FavMvList payload, so later
     * code knows whose favourites these are. A null response or payload is returned untouched, and
     * the cast assumes the payload is a FavMvList.
     */
    private static Response attachUserIdToFavMvList(Object userId, Response response) throws Exception{
        if(response!= null && response.getData()!= null){
            ((FavMvList)response.getData()).setUserId((String) userId);
        }
        return response;
    }

    /**
     * Same as attachUserIdToFavMvList but for the FavMvVersion payload; the response object is
     * changed in place and then returned.
     */
    private static Response attachUserIdToFavMvVersion(Object userId, Response response) throws Exception{
        if(response!= null && response.getData()!= null){
            ((FavMvVersion)response.getData()).setUserId((String) userId);
        }
        return response;
    }

    /**
     * Fetches a page of favourite MVs and, when the signed map contains a userid, stamps that id
     * on the returned list.
     */
    public static Observable<Response<FavMvList>> getFavoriteMvList(int page, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        // The map was created here with only page and size, so any userid entry must have been
        // added by the signing call just above.
        Object params_user_id = params.get("userid");
        // instanceof is false for null and for non-String values, so in those cases the raw
        // response is returned without a user id.
        if(params_user_id instanceof String){
            return RetrofitHolder.getRetrofit().create(AccompanimentService.class)
                .getFavoriteMvList(sign, params)
                .map(response -> attachUserIdToFavMvList(params_user_id, response));
        }else {
            // Without a usable userid the response is passed through as received, and its
            // FavMvList keeps whatever user id it was deserialized with.
            return RetrofitHolder.getRetrofit().create(AccompanimentService.class)
                .getFavoriteMvList(sign, params);
        }
    }

    /**
     * All MV ids go in one array-valued mvs_id entry rather than one key per id; cmd is passed
     * through unchanged.
     */
    public static Observable<Response<Object>> favoriteMvs(String[] mvIds, int cmd) {
        Map<String, Object> params = new HashMap<>();
        params.put("mvs_id", mvIds);
        params.put("cmd", cmd);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);

        return RetrofitHolder.getRetrofit()
                .create(AccompanimentService.class)
                .operateFavoriteMvs(sign, params);
    }

    /**
     * Same userid pattern as getFavoriteMvList: sign an empty map, then read back any userid the
     * signing call placed in it.
     */
    public static Observable<Response<FavMvVersion>> getFavoriteMvVersion() {
        Map<String, Object> params = new HashMap<>();
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        // A String userid is captured by the map lambda and written onto the FavMvVersion payload
        // of every emitted response.
        Object params_user_id = params.get("userid");
        if(params_user_id instanceof String){
            return RetrofitHolder.getRetrofit().create(AccompanimentService.class)
                .getFavoriteMvVersion(sign, params)
                .map(response -> attachUserIdToFavMvVersion(params_user_id, response));
        }else {
            return RetrofitHolder.getRetrofit().create(AccompanimentService.class)
                .getFavoriteMvVersion(sign, params);
        }
    }

    /**
     * Not paged. The accompaniment source label is applied first and the top id after it, matching
     * the order used in getAccListByGroup.
     */
    public static Observable<Response<AccompanimentList>> getFreeAccList(String groupId, String topId) {
        Map<String, Object> params = new HashMap<>();
        params.put("group_id", groupId);
        params.put("top_id", topId);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getFreeAccList(sign, params)
            .compose(ResponseTransformers.withAccFromSource("getFreeAccList"))
            .compose(ResponseTransformers.withTopId(topId));
    }

    // region NEW_RANK_LIST
    public static Observable<Response<AccListGroupList>> getAccListGroups() {
        // SignUtil is referenced without its package prefix here; it is in the same package, so
        // this is the same class used by the other methods.
        Map<String, Object> params = new HashMap<>();
        String sign = SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getAccListGroups(sign, params);
    }

    /**
     * 获取免费榜单分组
     */
    public static Observable<Response<TopListGroupList>> getTopListGroups() {
        // Group list for the free rankings; the request carries only the common signed entries.
        Map<String, Object> params = new HashMap<>();
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getTopListGroups(sign, params);
    }

    /**
     * 获取榜单歌曲
     */
    public static Observable<Response<AccompanimentList>> getAccListByGroup(String groupId, String topId, int page, int pageSize) {
        // Songs of one ranking within a group, paged. The transformers run in the order page,
        // source label, then top id. The label "getAccListByGroupId" differs from the method name.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        params.put("group_id", groupId);
        params.put("top_id", topId);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getAccListByGroup(sign, params)
            .compose(ResponseTransformers.withPage(page))
            .compose(ResponseTransformers.withAccFromSource("getAccListByGroupId"))
            .compose(ResponseTransformers.withTopId(topId));
    }
    // endregion NEW_RANK_LIST

    public static Observable<Response<PublicOpusList>> getPublicOpusList(int page, int pageSize, int type) {
        // type is passed through unchanged to the public opus top list; only the page number is
        // attached to the result.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        params.put("type", type);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getPublicOpusList(sign, params).compose(ResponseTransformers.withPage(page));
    }

    /**
     * Category list with no request fields of its own; compare getAccCategoryListV2, which calls
     * the listv2 path.
     */
    public static Observable<Response<AccCategoryList>> getAccCategoryList() {
        Map<String, Object> params = new HashMap<>();
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getAccCategoryList(sign, params);
    }

    /**
     * Single category lookup by id, returned without transformers.
     */
    public static Observable<Response<AccCategory>> getAccCategory(String categoryId) {
        Map<String, Object> params = new HashMap<>();
        params.put("category_id", categoryId);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getAccCategory(sign, params);
    }

    /**
     * Songs in one category, paged, with the label "getAccListByCategoryId" attached after the
     * page number.
     */
    public static Observable<Response<AccompanimentList>> getAccListByCategory(String categoryId, int page,
                                                                           int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        params.put("category_id", categoryId);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getAccListByCategory(sign, params)
            .compose(ResponseTransformers.withPage(page))
            .compose(ResponseTransformers.withAccFromSource("getAccListByCategoryId"));
    }

    // region MV
    public static Observable<Response<MvList>> searchMv(int page, int pageSize, String keyword) {
        // Parameter order is page, size, keyword, unlike searchAccompaniments, which takes the
        // keyword first; callers must match this order.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        params.put("keyword", keyword);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .searchMv(sign,
                params)
            .compose(ResponseTransformers.withPage(page))
            .compose(ResponseTransformers.withMvFromSource("getSearchMvList"));
    }

    /**
     * Top MV list, paged, tagged with the "getMvList" source label.
     */
    public static Observable<Response<MvList>> getMvList(int page, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getMvList(sign, params)
            .compose(ResponseTransformers.withPage(page))
            .compose(ResponseTransformers.withMvFromSource("getMvList"));
    }

    /**
     * MV category list; no request fields of its own.
     */
    public static Observable<Response<MvCategoryList>> getMvCategories() {
        Map<String, Object> params = new HashMap<>();
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getMvCategories(sign, params);
    }

    /**
     * MV list for one category. The result is tagged with the page number, then the MV source
     * label, then the category id.
     */
    public static Observable<Response<MvList>> getMvListByCategory(String categoryId, int page, int pageSize, int sort,
                                                               int[] shortValues, int[] types) {
        Map<String, Object> params = new HashMap<>();
        params.put("category_id", categoryId);
        params.put("page", page);
        params.put("size", pageSize);
        params.put("sort", sort);
        // shortValues and types are put as whole int arrays under the keys short and type, so
        // their encoding is left to the converter Retrofit was built with.
        params.put("short", shortValues);
        params.put("type", types);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getMvListByCategory(sign, params)
            .compose(ResponseTransformers.withPage(page))
            .compose(ResponseTransformers.withMvFromSource("getMvListByCategoryId"))
            .compose(ResponseTransformers.withMvCategoryId(categoryId));
    }

    /**
     * Single MV lookup by mv_id, returned as received.
     */
    public static Observable<Response<Mv>> getMvInfo(String mvId) {
        Map<String, Object> params = new HashMap<>();
        params.put("mv_id", mvId);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getMvInfo(sign, params);
    }

    /**
     * Fetches the MV linked to one accompany id.
     */
    public static Observable<Response<Mv>> getAccompanyMv(String accompanyId) {
        Map<String, Object> params = new HashMap<>();
        params.put("accompany_id", accompanyId);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getAccompanyMv(sign, params);
    }

    /**
     * Not paged: only type is sent, and the result is tagged with the "getMvForNewSong" label.
     */
    public static Observable<Response<MvList>> getMvForNewSong(int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getMvForNewSong(sign, params)
            .compose(ResponseTransformers.withMvFromSource("getMvForNewSong"));
    }

    /**
     * Paged live MV list; liveType and sort are passed through unchanged under live_type and sort.
     */
    public static Observable<Response<MvList>> getTmeLiveMvList(int page, int pageSize, int liveType, int sort) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        params.put("live_type", liveType);
        params.put("sort", sort);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getTmeLiveMvList(sign, params)
            .compose(ResponseTransformers.withPage(page))
            .compose(ResponseTransformers.withMvFromSource("getTmeLiveMvList"));
    }

    /**
     * 批量查询MV信息
     */
    public static Observable<Response<MvList>> getMvInfoList(String[] mvIds) {
        // Batch lookup. The ids go in one array under mvs_id, the same key favoriteMvs uses, and
        // the result carries the "getBatchQueryMvInfoList" label.
        Map<String, Object> params = new HashMap<>();
        params.put("mvs_id", mvIds);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getMvInfoList(sign, params).compose(ResponseTransformers.withMvFromSource("getBatchQueryMvInfoList"));
    }
    // endregion MV

    // 主题
    public static Observable<Response<ThemeList>> getThemeList(int page, int pageSize) {
        // Theme list, paged by request fields, but unlike most paged calls no withPage transformer
        // is applied to the result.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getThemeList(sign, params);
    }

    /**
     * Listv2 variant of getAccCategoryList; same empty request map, different path.
     */
    public static Observable<Response<AccCategoryList>> getAccCategoryListV2() {
        Map<String, Object> params = new HashMap<>();
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class).getAccCategoryListV2(sign, params);
    }

    /**
     * Concert MV list with no request fields of its own.
     */
    public static Observable<Response<RspListData<ConcertMv>>> getConcertMvList() {
        Map<String, Object> params = new HashMap<>();
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getConcertMvList(sign, params);
    }

    /**
     * area and type are passed through unchanged as singer list filters.
     */
    public static Observable<Response<AllSingerList>> getAllSingerList(int type, int area) {
        Map<String, Object> params = new HashMap<>();
        params.put("area", area);
        params.put("type", type);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getAllSingerList(sign, params);
    }

    // 推荐
    public static Observable<Response<AccompanimentList>> getHotRankingAcc(int page, int pageSize) {
        // Hot ranking: fixed type 1 on the shared accompany/awesome/top path. The chain adds the
        // page number, then the source label, then AccompanimentListTransformer.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        params.put("type", 1);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getHotRankingList(sign, params)
            .compose(ResponseTransformers.withPage(page))
            .compose(ResponseTransformers.withAccFromSource("getHotRankingList"))
            .compose(new AccompanimentListTransformer<>());
    }

    /**
     * Uses the one-argument-plus-true signing overload, which is the only difference in how it is
     * built from getUserRecommendAcc apart from the source label.
     */
    public static Observable<Response<AccompanimentList>> getRecommendAcc(int page, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params, true);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getRecommendAcc(sign, params)
            .compose(ResponseTransformers.withPage(page))
            .compose(ResponseTransformers.withAccFromSource("getRecommnedAcc"))
            .compose(new AccompanimentListTransformer<>());
    }

    /**
     * Kept only as an alias: it delegates to getRecommendAcc with the same arguments.
     */
    @Deprecated
    public static Observable<Response<AccompanimentList>> getRecommendAccLegacy(int page, int pageSize) {
        return getRecommendAcc(page, pageSize);
    }

    /**
     * Rise ranking: same path and chain as getHotRankingAcc, with type fixed to 2.
     */
    public static Observable<Response<AccompanimentList>> getRiseRankingList(int page, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        params.put("type", 2);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getRiseRankingList(sign, params)
            .compose(ResponseTransformers.withPage(page))
            .compose(ResponseTransformers.withAccFromSource("getRiseRankingList"))
            .compose(new AccompanimentListTransformer<>());
    }

    /**
     * Hot search keywords; only the common signed entries are sent.
     */
    public static Observable<Response<KeywordList>> getHotSearchKeywords() {
        Map<String, Object> params = new HashMap<>();
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getHotSearchKeywords(sign, params);
    }

    /**
     * Search suggestions for a partial keyword; the response is returned as received, with no page
     * or label.
     */
    public static Observable<Response<SearchTipList>> searchTips(String keyword) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class).searchTips(sign, params);
    }

    /**
     * type here is a String, unlike the int type fields elsewhere, and is sent as received.
     */
    public static Observable<Response<SingerPhotoList>> getSingerPhotos(String singerId, String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("singer_id", singerId);
        params.put("type", type);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getSingerPhotos(sign, params);
    }

    /**
     * The Accompany wrapper returned by song/accompany is unwrapped by extractAccompaniment, so
     * subscribers receive a Response whose data is the inner Accompaniment, or null.
     */
    public static Observable<Response<Accompaniment>> getAccompanimentBySongId(String songId) {
        Map<String, Object> params = new HashMap<>();
        params.put("song_id", songId);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getAccompanyBySongId(sign, params)
            .flatMap(response -> extractAccompaniment(response));
    }

    /**
     * Songs in one theme, paged, with the label "getAccListByThemeType".
     */
    public static Observable<Response<AccompanimentList>> getAccListByTheme(String themeId, int page, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        params.put("theme_id", themeId);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class).getAccListByTheme(sign, params)
            .compose(ResponseTransformers.withPage(page))
            .compose(ResponseTransformers.withAccFromSource("getAccListByThemeType"));
    }

    /**
     * Newer search endpoint returning AccSearchInfoList. It takes no page or size, and no
     * transformer is applied.
     */
    public static Observable<Response<AccSearchInfoList>> searchAccompanimentsNew(String keyword) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .searchAccompanimentsNew(
                sign, params);
    }

    /**
     * Same endpoint and chain as getRecommendAcc, but signed with the plain overload and labelled
     * "getUserRecommnedAcc".
     */
    public static Observable<Response<AccompanimentList>> getUserRecommendAcc(int page, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getRecommendAcc(sign, params)
            .compose(ResponseTransformers.withPage(page))
            .compose(ResponseTransformers.withAccFromSource("getUserRecommnedAcc"))
            .compose(new AccompanimentListTransformer<>());
    }

    /**
     * Alias that delegates straight to getUserRecommendAcc.
     */
    @Deprecated
    public static Observable<Response<AccompanimentList>> getUserRecommendAccLegacy(int page, int pageSize) {
        return getUserRecommendAcc(page, pageSize);
    }

    /**
     * Batch lookup by accompaniment id. All ids go in one array under accompanys_id, and the
     * result is tagged with the "getBatchAccInfo" label.
     */
    public static Observable<Response<AccompanimentList>> getBatchAccInfo(String[] accompanyIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("accompanys_id", accompanyIds);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getBatchAccInfo(sign, params).compose(ResponseTransformers.withAccFromSource("getBatchAccInfo"));
    }

    /**
     * Goes through the KTV Retrofit instance and a GET, so type, page and pageSize become query
     * parameters.
     */
    public static Observable<Response<KtvSongDetailList>> getKtvSongDetailList(int type, int page, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("page", page);
        // The KTV endpoints expect the key pageSize, not the size key used by the other paged
        // calls.
        params.put("pageSize", pageSize);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofitForKtv().create(AccompanimentService.class).getKtvSongDetailList(sign, params);
    }

    /**
     * 点歌历史列表
     */
    public static Observable<Response<KtvSongDetailList>> getKtvSongHistory(int page, int pageSize) {
        // History for the logged-in user on the KTV Retrofit instance.
        Map<String, Object> params = new HashMap<>();
        // kugouId is sent only when a user is logged in with a non-null Kugou id. Otherwise the
        // request goes out without it, for example with just page and pageSize for a guest.
        if (UserManager.getInstance().getLoginUser() != null && UserManager.getInstance().getLoginUser().getKugouUserId() != null) {
            params.put("kugouId", UserManager.getInstance().getLoginUser().getKugouUserId());
        }
        params.put("page", page);
        params.put("pageSize", pageSize);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofitForKtv().create(AccompanimentService.class).getKtvSongHistory(sign, params);
    }

    /**
     * ktv 评分上报
     */
    public static Observable<Response<ApiRespondStatus>> reportKtvSongScore(String songId, int fromType, int score, int type) {
        // Reports one KTV score. The same optional kugouId rule applies, and the caller's type is
        // sent under the key dataType.
        Map<String, Object> params = new HashMap<>();
        if (UserManager.getInstance().getLoginUser() != null && UserManager.getInstance().getLoginUser().getKugouUserId() != null) {
            params.put("kugouId", UserManager.getInstance().getLoginUser().getKugouUserId());
        }
        params.put("score", score);
        params.put("songId", songId);
        params.put("fromType", fromType);
        params.put("dataType", type);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofitForKtv().create(AccompanimentService.class).reportKtvSongScore(sign, params);
    }

    // region KTV首页接口
    public static Observable<Response<KtvHomeAccResponses>> getKtvHomeAcc() {
        // Home page data for the KTV screen. The optional kugouId ends up in the query string
        // because this endpoint is a GET.
        Map<String, Object> params = new HashMap<>();
        if (UserManager.getInstance().getLoginUser() != null && UserManager.getInstance().getLoginUser().getKugouUserId() != null) {
            params.put("kugouId", UserManager.getInstance().getLoginUser().getKugouUserId());
        }
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofitForKtv().create(AccompanimentService.class).getKtvHomeAcc(sign, params);
    }

    /**
     * Same as getKtvHomeAcc but for the car home path; identical parameters and the same optional
     * kugouId rule.
     */
    public static Observable<Response<KtvHomeAccResponses>> getCarHomeAcc() {
        Map<String, Object> params = new HashMap<>();
        if (UserManager.getInstance().getLoginUser() != null && UserManager.getInstance().getLoginUser().getKugouUserId() != null) {
            params.put("kugouId", UserManager.getInstance().getLoginUser().getKugouUserId());
        }
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofitForKtv().create(AccompanimentService.class).getCarHomeAcc(sign, params);
    }
    // endregion KTV首页接口

    public static Observable<Response<PublicOpusRanking>> submitAverageScore(String opusId, float averageScore) {
        // The opusId argument is sent under the key accompany_id, and the request goes to the
        // public opus ranking endpoint, whose response is returned.
        Map<String, Object> params = new HashMap<>();
        params.put("accompany_id", opusId);
        // The score is sent as text. String.valueOf gives "85.5" for 85.5f and "90.0" for 90f, so
        // whole numbers keep a ".0".
        params.put("average_score", String.valueOf(averageScore));
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .getPublicOpusRanking(sign, params);
    }

    /**
     * Voice search: the raw query and the slot list are put into the body as they are, and the
     * result carries the "searchAccompanimentByVoice" label.
     */
    public static Observable<Response<AccompanimentList>> searchAccByVoice(String query, List<Slot> slots) {
        Map<String, Object> params = new HashMap<>();
        params.put("query", query);
        params.put("slots", slots);
        String sign = com.zaltatro.ultimatetv.api.SignUtil.addCommonParamsAndReturnSign(params);
        return RetrofitHolder.getRetrofit()
            .create(AccompanimentService.class)
            .searchAccByVoice(sign, params)
            .compose(ResponseTransformers.withAccFromSource("searchAccompanimentByVoice"));
    }

    /**
     * Builds a new Response that copies the code and message from the Accompany response. Data is
     * filled in only on success with a payload, so on failure subscribers get the same code and
     * message with null data.
     */
    private static ObservableSource extractAccompaniment(Response response) throws Exception{
        Response result = new Response();

        result.setMsg(response.getMsg());
        result.setCode(response.getCode());

        if (response.isSuccess() && response.getData() != null) {
            // Labels the inner accompaniment with its source before unwrapping, so it is tagged
            // the same way as items from the list endpoints. A null inner accompaniment is skipped
            // here and stored as null data.
            if (((Accompany)response.getData()).getAccompaniment() != null) {
                ((Accompany)response.getData()).getAccompaniment().setFormSource("getAccBySongId");
            }
            result.setData(((Accompany)response.getData()).getAccompaniment());
        }
        // flatMap needs an ObservableSource, so the single rebuilt Response is wrapped with
        // Observable.just, which emits exactly one item for each response received.
        return Observable.just(result);
    }
}
