/*
 * Provides static entry points for the song-request (KTV) features: accompaniment, MV, category,
 * ranking, search, favorite, opus, lyric and member queries. Most methods pass their arguments
 * straight to AccompanimentApi, or to LiveVideoApi, AccompanimentApi2 or KsingMemberApi, and
 * return that RxJava Observable unchanged. A few methods add behavior. Search calls are wrapped by
 * SdkTraceHelper.traceSearchApi with a SearchKeyParams or SearchSlotParams. Favorite calls are
 * wrapped by CollectBusinessUtils. getTopListAcc rewrites the returned ranking index through
 * updateRankIndex, and getFreeAccInfo chooses one of two endpoints after an asynchronous login
 * check. Every method is static, and the only field is a constant log tag.
 */
package com.zaltatro.ultimatetv.api;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.api.model.RspListData;
import com.zaltatro.ultimatetv.api.trace.SdkTraceHelper;
import com.zaltatro.ultimatetv.api.trace.SearchKeyParams;
import com.zaltatro.ultimatetv.api.trace.SearchSlotParams;
import com.zaltatro.ultimatetv.data.entity.LyricInfo;
import com.zaltatro.ultimatetv.datacollect.bi.statictis.CollectBusinessUtils;
import com.zaltatro.ultimatetv.entity.AccCategory;
import com.zaltatro.ultimatetv.entity.AccCategoryList;
import com.zaltatro.ultimatetv.entity.AccInfo;
import com.zaltatro.ultimatetv.entity.AccListGroupList;
import com.zaltatro.ultimatetv.entity.AccSearchInfoList;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.entity.AccompanimentList;
import com.zaltatro.ultimatetv.entity.AccompanyInfo;
import com.zaltatro.ultimatetv.entity.AllSingerList;
import com.zaltatro.ultimatetv.entity.ApiRespondStatus;
import com.zaltatro.ultimatetv.entity.ConcertMv;
import com.zaltatro.ultimatetv.entity.FavAccResponses;
import com.zaltatro.ultimatetv.entity.FavMvList;
import com.zaltatro.ultimatetv.entity.FavMvVersion;
import com.zaltatro.ultimatetv.entity.FavoriteAccList;
import com.zaltatro.ultimatetv.entity.KeywordList;
import com.zaltatro.ultimatetv.entity.KsingMember;
import com.zaltatro.ultimatetv.entity.KtvHomeAccResponses;
import com.zaltatro.ultimatetv.entity.KtvSongDetailList;
import com.zaltatro.ultimatetv.entity.LiveStatus;
import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.entity.MvCategoryList;
import com.zaltatro.ultimatetv.entity.MvList;
import com.zaltatro.ultimatetv.entity.Opus;
import com.zaltatro.ultimatetv.entity.OpusList;
import com.zaltatro.ultimatetv.entity.OpusShareData;
import com.zaltatro.ultimatetv.entity.ProgramList;
import com.zaltatro.ultimatetv.entity.PublicOpus;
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
import com.zaltatro.ultimatetv.util.KGLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 点歌台相关接口
 */
@Keep
public class UltimateKtvApi {

    /**
     * The log tag comes from the simple class name and is read only by the debug logging in
     * selectFreeAccSource.
     */
    private static final String TAG = UltimateKtvApi.class.getSimpleName();

    /**
     * 更新排名
     */
    private static void updateRankIndex(float score, Response<PublicOpusRanking> data) throws Exception {
        // The ranking is touched only for a positive score and a successful response that carries
        // data; any other response passes through as it is. The PublicOpusRanking is modified in
        // place, so subscribers of getTopListAcc receive the adjusted object.
        if (score > 0 && data != null && data.isSuccess() && data.getData() != null) {
            PublicOpusRanking data1 = data.getData();
            List<PublicOpus> list = data1.getList();
            // Only lists shorter than 100 entries are used. This keeps the computed position i at
            // most list.size() + 1, which is within 1..100.
            if (list != null && list.size() < 100) {
                // i is the candidate position. It starts at 1 for an empty list, where the score
                // would rank first, and at 0 otherwise until some entry outranks the score.
                int i = list.size() == 0 ? 1 : 0;
                for (int j = 0; j < list.size(); j++) {
                    PublicOpus entity = list.get(j);
                    // The loop never breaks, so i ends as the slot right after the last entry, in
                    // list order, whose average score is above the submitted score. Example:
                    // averages 90, 80, 70 with score 75 match at j=0 and j=1, so i = 1 + 1 + 1 =
                    // 3. On a non-empty list where no entry beats the score, i stays 0 and the
                    // index is left unchanged.
                    if (entity != null && score < entity.getAverageScore()) {
                        i = j + 1 + 1;
                    }
                }
                if (i > 0 && i <= 100) {
                    // An index of "100+" is replaced outright by the computed position.
                    if ("100+".equals(data1.getIndex())) {
                        data1.setIndex(String.valueOf(i));
                    } else {
                        int j = -1;

                        try {
                            // A non-numeric index makes parseInt throw; j then stays -1 and the
                            // index is not changed.
                            j = Integer.parseInt(data1.getIndex());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only a better (smaller) position is written. An index of 5 with i = 3
                        // becomes "3", while i = 6 leaves it at 5. An existing index of 1 is never
                        // changed.
                        if (j > 1 && i < j) {
                            data1.setIndex(String.valueOf(i));
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取公播歌曲排行榜
     *
     * @param score  大于0 时根据分数更新排名
     */
    public static Observable<Response<PublicOpusRanking>> getTopListAcc(String songId, float score) {
        // The score is submitted and the ranking comes back in the same response. doOnNext patches
        // the index before the value reaches subscribers, and an exception thrown inside
        // updateRankIndex is delivered to them as onError.
        return AccompanimentApi.submitAverageScore(songId, score)
                .doOnNext(data -> updateRankIndex(score, data));
    }

    /**
     * 获取KTV点歌首页数据
     */
    public static Observable<Response<KtvHomeAccResponses>> getKtvHomeData() {
        // Returns the service observable directly. getKtvAutoHomeData differs only in calling
        // getCarHomeAcc instead of getKtvHomeAcc.
        return AccompanimentApi.getKtvHomeAcc();
    }

    /**
     * 获取KTV点歌（默认）首页数据
     */
    public static Observable<Response<KtvHomeAccResponses>> getKtvAutoHomeData() {
        return AccompanimentApi.getCarHomeAcc();
    }

    /**
     * pageIndex and size are forwarded unchanged. This method and getUserRecommnedAcc differ only
     * in the endpoint they call.
     */
    public static Observable<Response<AccompanimentList>> getRecommnedAcc(int pageIndex, int size) {
        return AccompanimentApi.getRecommendAcc(pageIndex, size);
    }

    public static Observable<Response<AccompanimentList>> getUserRecommnedAcc(int pageIndex, int size) {
        return AccompanimentApi.getUserRecommendAcc(pageIndex, size);
    }

    /**
     * 获取ktv快搜
     */
    public static Observable<Response<KeywordList>> searchHotTab() {
        return AccompanimentApi.getHotSearchKeywords();
    }

    /**
     * 获取搜索提示
     */
    public static Observable<Response<SearchTipList>> getSearchTip(String keyword) {
        return AccompanimentApi.searchTips(keyword);
    }

    /**
     * Newer counterpart of the deprecated getAccCategory. Both return an AccCategoryList, each
     * from a different endpoint.
     */
    public static Observable<Response<AccCategoryList>> getAccCategoryV2() {
        return AccompanimentApi.getAccCategoryListV2();
    }

    /**
     * 获取二级分类
     */
    public static Observable<Response<AccCategory>> getAccCategoryInfo(String categoryId) {
        return AccompanimentApi.getAccCategory(categoryId);
    }

    /**
     * 获取一级分类
     */
    @Deprecated
    public static Observable<Response<AccCategoryList>> getAccCategory() {
        return AccompanimentApi.getAccCategoryList();
    }

    /**
     * 按分类获取下面所有伴奏
     */
    public static Observable<Response<AccompanimentList>> getAccListByCategoryId(String categoryId, int pageNum, int pageSize) {
        // Paging values go through as given; no range check happens at this layer.
        return AccompanimentApi.getAccListByCategory(categoryId, pageNum, pageSize);
    }

    /**
     * 主题获取下面所有伴奏
     */
    public static Observable<Response<AccompanimentList>> getAccListByThemeType(String theme, int pageNum, int pageSize) {
        return AccompanimentApi.getAccListByTheme(theme, pageNum, pageSize);
    }

    /**
     * 获取热门伴奏
     */
    public static Observable<Response<AccompanimentList>> getHotRankingList(int page, int pageSize) {
        return AccompanimentApi.getHotRankingAcc(page, pageSize);
    }


    public static Observable<Response<AccompanimentList>> getRiseRankingList(int page, int pageSize) {
        return AccompanimentApi.getRiseRankingList(page, pageSize);
    }


    /**
     * 获取排行榜列表
     */
    public static Observable<Response<AccompanimentList>> getAccListByGroupId(String categoryId, String groupId, int page, int pageSize) {
        // Both categoryId and groupId are forwarded together with the paging values.
        return AccompanimentApi.getAccListByGroup(categoryId, groupId, page, pageSize);
    }

    /**
     * 获取排行榜组
     */
    public static Observable<Response<AccListGroupList>> getAccListGroupList() {
        return AccompanimentApi.getAccListGroups();
    }

    /**
     * 获取排行榜
     */
    public static Observable<Response<AccompanimentList>> getFreeAccList(String categoryId, String groupId) {
        // Unlike getAccListByGroupId, this call sends no paging values.
        return AccompanimentApi.getFreeAccList(categoryId, groupId);
    }

    /**
     * 获取免费伴奏排行榜组
     */
    public static Observable<Response<TopListGroupList>> getFreeAccTopList() {
        return AccompanimentApi.getTopListGroups();
    }

    /**
     * 获取免费伴奏信息
     */
    public static Observable<Response<AccInfo>> getFreeAccInfo() {
        // isDeviceSingExcuseLogin(true) emits a flag, and flatMap replaces each emitted flag with
        // the endpoint picked by selectFreeAccSource. The login state is therefore read when the
        // flag arrives, not when this method is called.
        return ContentApiHolder.isDeviceSingExcuseLogin(true)
                .flatMap(isExcuseLogin -> selectFreeAccSource(isExcuseLogin));
    }

    /**
     * 判断获取哪一个免费伴奏的接口.
     */
    private static ObservableSource<Response<AccInfo>> selectFreeAccSource(Boolean isExcuseLogin) throws Exception {
        ObservableSource<Response<AccInfo>> freeAccInfo;
        // The trial endpoint is used only when the device is not excused from login and the user
        // is also not logged in. Either condition alone selects getFreeAccInfo instead.
        if (!isExcuseLogin && !UserManager.getInstance().isLogin()) {
            if (KGLog.DEBUG) {
                KGLog.i(TAG, "getFreeAccInfo when not login and not isDeviceSingExcuseLogin.");
            }
            freeAccInfo = AccompanimentApi.getTrialDailyInfo();
        } else {
            if (KGLog.DEBUG) {
                KGLog.i(TAG, "getFreeAccInfo when login or isDeviceSingExcuseLogin.");
            }
            freeAccInfo = AccompanimentApi.getFreeAccInfo();
        }
        return freeAccInfo;
    }

    /**
     * 按ID批量查询
     */
    public static Observable<Response<AccompanimentList>> getBatchAccInfo(String[] accIds) {
        return AccompanimentApi.getBatchAccInfo(accIds);
    }

    /**
     * 根据歌曲id获取伴奏
     */
    public static Observable<Response<Accompaniment>> getAccBySongId(String songId) {
        return AccompanimentApi.getAccompanimentBySongId(songId);
    }

    /**
     * 获取mv
     */
    public static Observable<Response<MvList>> getMvList(int page, int pageSize) {
        return AccompanimentApi.getMvList(page, pageSize);
    }

    /**
     * 获取新歌mv
     */
    public static Observable<Response<MvList>> getMvForNewSong(int size) {
        return AccompanimentApi.getMvForNewSong(size);
    }

    public static Observable<Response<MvCategoryList>> getMvCategory() {
        return AccompanimentApi.getMvCategories();
    }

    /**
     * 获取分类的MV列表
     */
    public static Observable<Response<MvList>> getMvListByCategoryId(String categoryId, int type, int page, int pageSize, int[] groupFilter, int[] groupSort) {
        // type and both int arrays are forwarded as given, without copying or validation here.
        return AccompanimentApi.getMvListByCategory(categoryId, type, page, pageSize, groupFilter, groupSort);
    }

    /**
     * 获取TME直播MV列表，最后一个参数默认为5
     */
    public static Observable<Response<MvList>> getTmeLiveMvList(int page, int pageSize, int type) {
        return AccompanimentApi.getTmeLiveMvList(page, pageSize, type, 5);
    }

    /**
     * 获取TME直播MV列表
     */
    public static Observable<Response<MvList>> getTmeLiveMvList(int page, int pageSize, int type, int source) {
        return AccompanimentApi.getTmeLiveMvList(page, pageSize, type, source);
    }

    /**
     * 根据歌手id获取伴奏
     */
    public static Observable<Response<AccompanimentList>> getSingerAccList(String singerId, int page, int size) {
        return AccompanimentApi.getSingerAccList(singerId, page, size);
    }

    /**
     * 搜索伴奏
     */
    public static Observable<Response<AccSearchInfoList>> searchAccByInitials(String keyword) {
        // Unlike the other search calls, these trace params carry only the keyword and a label,
        // with no page or size.
        return SdkTraceHelper.traceSearchApi(AccompanimentApi.searchAccompanimentsNew(keyword), new SearchKeyParams(keyword, "通过首字母搜索伴奏"));
    }

    /**
     * 首字母搜索伴奏
     */
    public static Observable<Response<AccompanimentList>> getSearchAccList(String keyword, int page, int size) {
        // Each search method wraps the service observable in SdkTraceHelper.traceSearchApi. The
        // params repeat the keyword and paging values sent to the server, plus a fixed label, and
        // the caller receives the wrapped observable.
        return SdkTraceHelper.traceSearchApi(AccompanimentApi.getSearchAccList(keyword, page, size), new SearchKeyParams(page, size, keyword, "首字母搜索伴奏"));
    }

    /**
     * 搜索MV
     */
    public static Observable<Response<MvList>> getSearchMvList(int page, int size, String keyword) {
        SearchKeyParams params = new SearchKeyParams(page, size, keyword, "MV搜索");
        return SdkTraceHelper.traceSearchApi(AccompanimentApi.searchMv(page, size, keyword), params);
    }

    /**
     * 搜索歌曲
     */
    public static Observable<Response<AccompanimentList>> searchAccompaniment(String keyword, int page, int size) {
        return SdkTraceHelper.traceSearchApi(AccompanimentApi.searchAccompaniments(keyword, page, size), new SearchKeyParams(page, size, keyword, "伴奏歌曲搜索"));
    }

    /**
     * 语音搜索
     */
    public static Observable<Response<AccompanimentList>> searchAccompanimentByVoice(String source, List<Slot> slots) {
        // slots is turned into an array while this method runs, so a null list throws
        // NullPointerException right away instead of through the observable.
        return SdkTraceHelper.traceSearchApi(AccompanimentApi.searchAccByVoice(source, slots), new SearchSlotParams("语音搜索伴奏", source, slots.toArray(new Slot[slots.size()])));
    }

    /**
     * 根据accid获取mv信息
     */
    public static Observable<Response<Mv>> getMvByAccId(String accId) {
        return AccompanimentApi.getAccompanyMv(accId);
    }

    /**
     * Looks up by MV id, whereas getMvByAccId looks up by accompaniment id.
     */
    public static Observable<Response<Mv>> getMvByMvId(String entityId) {
        return AccompanimentApi.getMvInfo(entityId);
    }

    /**
     * 根据accid获取Hy Mv信息
     */
    public static Observable<Response<Mv>> getHyMvByAccId(String accId) {
        return AccompanimentApi.getMkvInfo(accId);
    }

    /**
     * 获取收藏Mv列表
     */
    public static Observable<Response<FavMvList>> getFavMvList(int pageIndex, int pageSize) {
        // The list request is wrapped by CollectBusinessUtils, which receives the same paging values
        // sent to the server.
        return CollectBusinessUtils.INSTANCE.traceGetCollectMvBi(AccompanimentApi.getFavoriteMvList(pageIndex, pageSize), false, pageIndex, pageSize);
    }

    /**
     * Unlike getFavMvList, this list is returned without the CollectBusinessUtils wrapper.
     */
    public static Observable<Response<MvList>> getPurchasedMvList(int pageIndex, int pageSize) {
        return AccompanimentApi.getPurchasedMvList(pageIndex, pageSize);
    }

    /**
     * 收藏mv
     *
     * @param favMvType 1：收藏
     */
    public static Observable<Response<Object>> addOrRemoveFavMv(String[] mvId, int favMvType) {
        // mvId is copied into a list so that Gson writes the ids as a JSON array for the collect
        // trace; a null array makes Arrays.asList throw here. Only favMvType == 1 is reported to
        // the trace as true (collect), and any other value as false. favoriteMvs still receives
        // the raw favMvType.
        ArrayList<String> mvIds = new ArrayList<>(Arrays.asList(mvId));
        return CollectBusinessUtils.INSTANCE.traceCollectOrCancelMVBi(favMvType == 1, new Gson().toJson(mvIds), AccompanimentApi.favoriteMvs(mvId, favMvType));
    }

    /**
     * 获取收藏列表版本
     */
    public static Observable<Response<FavMvVersion>> getFavMvVersion() {
        return AccompanimentApi.getFavoriteMvVersion();
    }

    /**
     * 按 id 批量查Mv信息
     */
    public static Observable<Response<MvList>> getBatchQueryMvInfoList(String[] mvId) {
        return AccompanimentApi.getMvInfoList(mvId);
    }

    /**
     * 获取伴奏信息
     */
    public static Observable<Response<AccompanyInfo>> getAccInfo(String songId) {
        return AccompanimentApi.getAccompanyInfo(songId);
    }


    /**
     * 添加或移除收藏歌曲
     *
     * @param favMvType 1:添加
     */
    public static Observable<Response<FavAccResponses>> addOrRemoveFavoriteAcc(int favMvType, String songId) {
        // As with MV favorites, only favMvType 1 counts as adding for the trace, while the server
        // call gets the raw value.
        return CollectBusinessUtils.INSTANCE.traceCollectOrCancelAccBi(favMvType == 1, songId, AccompanimentApi.favoriteAcc(favMvType, songId));
    }

    /**
     * 添加或移除收藏歌曲
     *
     * @param favMvType 1:添加
     */
    @Deprecated
    public static Observable<Response<FavAccResponses>> setFavoriteOrUncollectAcc(int favMvType, String songId) {
        // The body is identical to addOrRemoveFavoriteAcc, so both produce the same request and
        // trace.
        return CollectBusinessUtils.INSTANCE.traceCollectOrCancelAccBi(favMvType == 1, songId, AccompanimentApi.favoriteAcc(favMvType, songId));
    }

    /**
     * 上报点歌历史
     */
    public static Observable<Response<ApiRespondStatus>> songHistoryReport(String songId, int playSuccess, int endTime, int startTime) {
        // The argument order changes here: the service takes endTime before startTime, so the two
        // must not be swapped back.
        return AccompanimentApi.reportKtvSongScore(songId, playSuccess, endTime, startTime);
    }


    /**
     * 删除作品
     */
    public static Observable<Response<Object>> deleteOpus(String opusId) {
        return AccompanimentApi.deleteOpus(opusId);
    }

    /**
     * 分享作品
     */
    public static Observable<Response<OpusShareData>> shareOpus(String opusId) {
        return AccompanimentApi.getOpusShare(opusId);
    }

    /**
     * 获取作品信息
     */
    public static Observable<Response<Opus>> getOpusInfo(String opusId) {
        return AccompanimentApi.getOpusInfo(opusId);
    }

    /**
     * 获取作品列表
     */
    public static Observable<Response<OpusList>> getOpusList(int pageIndex, int pageSize) {
        return AccompanimentApi.getOpusList(pageIndex, pageSize);
    }

    /**
     * 获取热榜列表
     */
    public static Observable<Response<PublicOpusList>> getOpusTopList(int type, int page, int pageSize) {
        // type moves from first to last position to match getPublicOpusList(page, pageSize, type).
        return AccompanimentApi.getPublicOpusList(page, pageSize, type);
    }

    /**
     * 获取收藏列表
     */
    public static Observable<Response<FavoriteAccList>> getFavoriteAccList(int page, int pageSize) {
        // The paging values feed both the request and the collect trace, as in getFavMvList.
        return CollectBusinessUtils.INSTANCE.traceGetCollectAccBi(AccompanimentApi.getFavoriteAccListPage(page, pageSize), page, pageSize);
    }

    @Deprecated
    public static Observable<Response<AllSingerList>> getHotSinger(int page, int pageSize) {
        return AccompanimentApi.getAllSingerList(page, pageSize);
    }

    /**
     * 获取主题列表
     */
    public static Observable<Response<ThemeList>> getThemeList(int page, int pageSize) {
        return AccompanimentApi.getThemeList(page, pageSize);
    }

    /**
     * 获取预告片
     */
    public static Observable<Response<ProgramList>> getPremiereList() {
        // Served by LiveVideoApi rather than AccompanimentApi, as is getLiveRoomStatus.
        return LiveVideoApi.getProgramList();
    }

    /**
     * 获取演唱会Mv列表
     */
    public static Observable<Response<RspListData<ConcertMv>>> getConcertMvList() {
        return AccompanimentApi.getConcertMvList();
    }

    /**
     * 查询直播间状态
     */
    public static Observable<Response<LiveStatus>> getLiveRoomStatus(String albumId) {
        return LiveVideoApi.getLiveStatus(albumId);
    }

    /**
     * 获取纯文本歌词数据
     */
    public static Observable<Response<LyricInfo>> getPlaintextLyric(String songId) {
        // This is the only call in the class routed through AccompanimentApi2.
        return AccompanimentApi2.getPlaintextLyric(songId);
    }

    /**
     * 同步唱过/想唱操作
     */
    public static Observable<Response<SingOrSungActionResult>> syncActionForSingOrSung(SingOrSungForAction action) {
        // The action object is forwarded as it is; the result type reports the outcome of the
        // sync.
        return AccompanimentApi.reportSingAction(action);
    }

    /**
     * @param sortType SingOrSungAccList.SortType
     */
    public static Observable<Response<SingOrSungAccList>> getSingOrSungAccList(int type, @SingOrSungAccList.SortType int sortType) {
        // sortType is forwarded without any runtime check in this method.
        return AccompanimentApi.getSingOrSungAccList(type, sortType);
    }

    /**
     * 获取歌手剧照
     */
    public static Observable<Response<SingerPhotoList>> getSingerPhotos(String albumId, String type) {
        return AccompanimentApi.getSingerPhotos(albumId, type);
    }


    public static Observable<Response<KtvSongDetailList>> getSongDetailList(int page, int pageSize, int mode) {
        // mode moves to the first position to match getKtvSongDetailList(mode, page, pageSize).
        return AccompanimentApi.getKtvSongDetailList(mode, page, pageSize);
    }

    public static Observable<Response<KsingMember>> getKsingMemberInfo() {
        // Served by KsingMemberApi and takes no arguments.
        return KsingMemberApi.getKsingMember();
    }

    /**
     * 演唱数据历史接口
     */
    public static Observable<Response<KtvSongDetailList>> getSongHistoryDetailList(int pageIndex, int size) {
        // Returns the same KtvSongDetailList type as getSongDetailList, but from the history
        // endpoint and without a mode argument.
        return AccompanimentApi.getKtvSongHistory(pageIndex, size);
    }

}
