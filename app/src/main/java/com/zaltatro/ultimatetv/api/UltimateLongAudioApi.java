/*
 * Provides static entry points for long-audio (FM) features: home page, categories and tags,
 * rankings, recommendations, play history, favorite tags, playback offsets, resource search, hot
 * searches and play-duration reporting. Every method forwards its arguments to LongAudioApi and
 * returns that Observable without adding operators. The only transformation is in getLyrics, which
 * joins two of its arguments into one string. No state is shared between calls.
 */
package com.zaltatro.ultimatetv.api;

import androidx.annotation.Keep;

import com.zaltatro.ultimatetv.api.model.Response;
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

import io.reactivex.Observable;

import java.util.List;

/**
 * 长音频接口
 */
@Keep
public class UltimateLongAudioApi {

    private static final String TAG = "UltimateLongAudioApi";

    /**
     * 获取fm-主页
     */
    public static Observable<Response<LongAudioResourceGroupList>> getHomePage() {
        return LongAudioApi.getFreeHome();

    }

    /**
     * 获取分类下音频
     */
    public static Observable<Response<CategoryLongAudioList>> getCategoryAudio(String categoryId, int tagFilter, int tagSort, int logo, int page, int pageSize) {
        // The arguments keep the same order as getCategoryProgramList, so tagFilter, tagSort and
        // logo must stay in these positions if either signature changes.
        return LongAudioApi.getCategoryProgramList(categoryId, tagFilter, tagSort, logo, page, pageSize);

    }


    /**
     * 获取分类标签
     */
    public static Observable<Response<LongAudioCategoryTagList>> getCategoryTag(String categoryId) {
        return LongAudioApi.getCategoryTags(categoryId);

    }

    /**
     * 获取收藏标签
     */
    public static Observable<Response<LongAudioTagList>> getFavTag() {
        return LongAudioApi.getLongAudioTagList();
    }

    /**
     * 获取排行榜标签
     */
    public static Observable<Response<LongAudioRankTagList>> getRankTag(String categoryId, int page, int pageSize) {
        return LongAudioApi.getRankTag(categoryId, page, pageSize);

    }

    /**
     * 获取榜单下的音频列表
     */
    public static Observable<Response<RankLongAudioList>> getRankAudio(String categoryId, String tagId, int tagFilter, int tagSort, int page, int pageSize) {
        // categoryId and tagId are both forwarded, followed by the filter, sort and paging values
        // in the service's order.
        return LongAudioApi.getRankAudio(categoryId, tagId, tagFilter, tagSort, page, pageSize);

    }

    /**
     * 获取分类下的排行榜标签
     */
    public static Observable<Response<LongAudioRankTagList>> getCategoryRankTag(String categoryId, String tagIdFilter, int page, int pageSize) {
        return LongAudioApi.getCategoryRankTag(categoryId, tagIdFilter, page, pageSize);

    }

    /**
     * 获取音频歌词，后两个参数以"-"拼接
     */
    public static Observable<Response<LyricContent>> getLyrics(String categoryId, int tagFilter, String tagSort, String page) {
        // The joined value is built as soon as this method runs. Example: tagSort "a" and page "2"
        // become "a-2". A null part is written as the text null by Java string concatenation, for
        // example "null-2".
        return LongAudioApi.getLyrics(categoryId, tagFilter, tagSort + "-" + page);

    }

    /**
     * 获取推荐标签
     */
    public static Observable<Response<LongAudioTagRecommendList>> getTagRecommend(int page, LongAudioBehavior[] longAudioBehaviors) {
        // The behavior array is forwarded as given, without copying or a null check at this layer.
        return LongAudioApi.getTagRecommend(page, longAudioBehaviors);

    }

    /**
     * 获取每日推荐
     */
    public static Observable<Response<RecommendedLongAudioListList>> getDailyRecommend(int page, int pageSize, int refresh, LongAudioBehavior[] longAudioBehaviors) {
        // page, pageSize, refresh and the behavior array go straight through; getVipRecommend
        // sends the same set to a different endpoint.
        return LongAudioApi.getDailyRecommend(page, pageSize, refresh, longAudioBehaviors);
    }

    /**
     * 获取vip独享
     */
    public static Observable<Response<VipRecommendedLongAudioListList>> getVipRecommend(int page, int pageSize, int refresh, LongAudioBehavior[] longAudioBehaviors) {
        return LongAudioApi.getVipRecommend(page, pageSize, refresh, longAudioBehaviors);

    }

    /**
     * 获取历史播放记录
     */
    public static Observable<Response<LongAudioHistoryList>> getHistory() {
        return LongAudioApi.getHistoryList();
    }

    /**
     * 获取历史播放记录版本号
     */
    public static Observable<Response<LongAudioHistoryVersion>> getHistoryVersion() {
        return LongAudioApi.getHistoryVersion();
    }

    /**
     * 上报播放历史记录
     */
    public static Observable<Response<StatusResult>> addHistory(List<ReportLongAudioHistory> reportLongAudioHistoryRequests) {
        // The list is handed over unchanged; this method applies no batching or empty-list
        // handling.
        return LongAudioApi.addHistory(reportLongAudioHistoryRequests);
    }

    /**
     * 删除历史播放记录
     */
    public static Observable<Response<LongAudioHistoryDeleteResult>> deleteHistory(List<String> audioId) {
        // The ids are passed as given; the result type reports what the delete did.
        return LongAudioApi.deleteHistory(audioId);
    }

    /**
     * 设置收藏标签
     */
    public static Observable<Response<StatusResult>> setFavTag(List<String> tagId) {
        return LongAudioApi.setFavorTags(tagId);
    }

    /**
     * 获取音频播放偏移量
     */
    public static Observable<Response<LongAudioOffsetList>> getLongAudioOffset(String[] audioId) {
        // The id array is forwarded without copying, so the offsets come back for whatever ids it
        // holds.
        return LongAudioApi.getOffsetList(audioId);
    }

    /**
     * 获取资源列表
     */
    public static Observable<Response<LongAudioResourceList>> getResourceList(int id, int pageNum, String keyword) {
        return LongAudioApi.getResourceList(id, pageNum, keyword);

    }

    /**
     * 获取热搜
     */
    public static Observable<Response<LongAudioSearchHotList>> getSearchHot() {
        return LongAudioApi.getSearchHot();

    }

    /**
     * 播放时长上报
     */
    public static Observable<Response<LongAudioReportPlayDurationResult>> reportPlayDuration(String audioId, int timeMs) {
        // audioId and timeMs are forwarded unchanged, with no range check on the duration here.
        return LongAudioApi.reportPlayDuration(audioId, timeMs);
    }


}
