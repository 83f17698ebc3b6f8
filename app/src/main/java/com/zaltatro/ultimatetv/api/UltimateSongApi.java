/*
 * Exposes the music service's requests as static methods that return RxJava Observables of
 * Response wrappers. Most methods forward to ApiRequests, and a few go to FavoriteCacheManager,
 * SongUrlApi or BookApi. Search calls are wrapped by SdkTraceHelper.traceSearchApi with a
 * SearchKeyParams or SearchSlotParams labelling the query, and collection calls are wrapped by
 * CollectBusinessUtils trace helpers. Playlist and category song pages are built in two steps: the
 * first response supplies song ids, flatMap issues a batch song-info request, and private helpers
 * copy totals or fields and decorate the result with ResponseTransformers. The class holds no
 * mutable state, and checks written directly in a method body run when the method is called, not
 * when the Observable is subscribed.
 */
package com.zaltatro.ultimatetv.api;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.api.trace.SdkTraceHelper;
import com.zaltatro.ultimatetv.api.trace.SearchKeyParams;
import com.zaltatro.ultimatetv.api.trace.SearchSlotParams;
import com.zaltatro.ultimatetv.data.repository.ResponseTransformers;
import com.zaltatro.ultimatetv.datacollect.bi.statictis.CollectBusinessUtils;
import com.zaltatro.ultimatetv.entity.AlbumInfo;
import com.zaltatro.ultimatetv.entity.AlbumList;
import com.zaltatro.ultimatetv.entity.ApiRespondStatus;
import com.zaltatro.ultimatetv.entity.AutoPlayModeInfo;
import com.zaltatro.ultimatetv.entity.BookGroupList;
import com.zaltatro.ultimatetv.entity.BookResourceList;
import com.zaltatro.ultimatetv.entity.FavAlbumResponses;
import com.zaltatro.ultimatetv.entity.FavPlaylistResponses;
import com.zaltatro.ultimatetv.entity.FavPlaylistVersion;
import com.zaltatro.ultimatetv.entity.FavSongResponses;
import com.zaltatro.ultimatetv.entity.FollowedSingerList;
import com.zaltatro.ultimatetv.entity.IPList;
import com.zaltatro.ultimatetv.entity.KeywordList;
import com.zaltatro.ultimatetv.entity.LongAudioBugInfoList;
import com.zaltatro.ultimatetv.entity.LongAudioBugProgramList;
import com.zaltatro.ultimatetv.entity.LongAudioInfo;
import com.zaltatro.ultimatetv.entity.LongAudioInfoList;
import com.zaltatro.ultimatetv.entity.LongAudioProgramList;
import com.zaltatro.ultimatetv.entity.MvList;
import com.zaltatro.ultimatetv.entity.MvsOfSongs;
import com.zaltatro.ultimatetv.entity.PerfectionAlbumList;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.PlaylistCategoryGroupList;
import com.zaltatro.ultimatetv.entity.PlaylistCategoryList;
import com.zaltatro.ultimatetv.entity.PlaylistList;
import com.zaltatro.ultimatetv.entity.ProgramVersion;
import com.zaltatro.ultimatetv.entity.RadioList;
import com.zaltatro.ultimatetv.entity.RecommendedCardSongs;
import com.zaltatro.ultimatetv.entity.RecommendedMvList;
import com.zaltatro.ultimatetv.entity.RecommendedPlaylistList;
import com.zaltatro.ultimatetv.entity.RecommendedSongList;
import com.zaltatro.ultimatetv.entity.ResourceGroupList;
import com.zaltatro.ultimatetv.entity.ResourceInfoList;
import com.zaltatro.ultimatetv.entity.ResourceList;
import com.zaltatro.ultimatetv.entity.SceneCategoryList;
import com.zaltatro.ultimatetv.entity.SceneMusicList;
import com.zaltatro.ultimatetv.entity.SearchComplexList;
import com.zaltatro.ultimatetv.entity.SearchHotTabList;
import com.zaltatro.ultimatetv.entity.SearchSongList;
import com.zaltatro.ultimatetv.entity.SearchTipList;
import com.zaltatro.ultimatetv.entity.SearchTipListV2;
import com.zaltatro.ultimatetv.entity.SelfBuildPlayList;
import com.zaltatro.ultimatetv.entity.ShortLinkQRCode;
import com.zaltatro.ultimatetv.entity.Singer;
import com.zaltatro.ultimatetv.entity.SingerList;
import com.zaltatro.ultimatetv.entity.Slot;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongBehavior;
import com.zaltatro.ultimatetv.entity.SongExtraInfo;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.entity.SongLyric;
import com.zaltatro.ultimatetv.entity.SpecialAreaList;
import com.zaltatro.ultimatetv.entity.TabRegionConfig;
import com.zaltatro.ultimatetv.entity.TopListGroupList;
import com.zaltatro.ultimatetv.entity.VipAreaList;
import com.zaltatro.ultimatetv.entity.VoiceSearchResult;
import com.zaltatro.ultimatetv.FavoriteCacheManager;
import com.zaltatro.ultimatetv.util.CommonUtil;
import com.zaltatro.ultimatetv.util.KGLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Keep
public class UltimateSongApi {
    /**
     * Log tag for every KGLog call below; debug messages are only built when KGLog.DEBUG is true,
     * so the String.format work is skipped in release logging.
     */
    private static final String TAG = UltimateSongApi.class.getSimpleName();
    private static final boolean FAV_INTERCEPT_OLD_API = false;

    /**
     * Both ids go unchanged to SongUrlApi; the one-argument overload reaches SongUrlApi through
     * this method.
     */
    @Deprecated
    public static Observable<Response<SongExtraInfo>> getSongExtraInfo(String songId, String songExtraId) {
        return SongUrlApi.getSongExtraInfo(songId, songExtraId);
    }

    public static Observable<Response<SongExtraInfo>> getSongExtraInfo(String songExtraId) {
        // An empty string stands in for songId, so the lookup gets only the extra id from the
        // caller.
        return getSongExtraInfo("", songExtraId);
    }

    public static Observable<Response<FavSongResponses>> cancelCollectToFavorite(String songId, String songExtraId) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, String.format("use cancelCollectToFavorite to cancel: songId is [%s] and songExtraId is [%s]", songId, songExtraId));
        }
        // Removal goes through the favorite cache manager rather than ApiRequests, so the cache
        // manager decides how the request and its cached favorites stay in step.
        return FavoriteCacheManager.getInstance().uncollectSong(songId, songExtraId);
    }

    public static Observable<Response<FavSongResponses>> collectToFavorite(String songId) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, String.format("use collectToFavorite to collect: [%s]", songId));
        }
        // Like cancelCollectToFavorite, this delegates to the cache manager; only the song id is
        // needed to collect.
        return FavoriteCacheManager.getInstance().collectSong(songId);
    }

    /**
     * 获取收藏歌单ID
     *
     * @return Observable<String> 收藏歌单ID
     */
    public static Observable<String> getFavoritePlayListId() {
        // The map only logs; the playlist id reaches the subscriber unchanged, and errors from
        // fetchFavPlaylistId pass straight through.
        return FavoriteCacheManager.getInstance().fetchFavPlaylistId().map(playlistId -> {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, String.format("use getFavoritePlayListId to get: [%s]", playlistId));
            }
            return playlistId;
        });
    }

    /**
     * 获取最新的收藏歌单的version
     *
     * @return Observable<Integer> 收藏歌单的version
     */
    public static Observable<Integer> getFavoritePlayListNewestVersion() {
        // Identity map with logging; %d formats the boxed Integer version, which the cache manager
        // supplies.
        return FavoriteCacheManager.getInstance().fetchFavPlaylistVersion().map(version -> {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, String.format("use getFavoritePlayListNewestVersion to get: [%d]", version));
            }
            return version;
        });
    }

    public static Observable<Response<SpecialAreaList>> getKgAreaList() {
        // An empty version string is passed, so the request carries no version for the
        // special-area index.
        return getKgAreaList("");
    }

    /**
     * Deprecated alias that returns exactly what getKgAreaHomePage(id, status) returns.
     */
    @Deprecated
    public static Observable<Response<ResourceGroupList>> getKgZoneHomePage(String id, String status) {
        return getKgAreaHomePage(id, status);
    }

    public static Observable<Response<SpecialAreaList>> getKgAreaList(String version) {
        // The version string goes through unchanged; the no-argument overload passes "".
        return ApiRequests.getSpecialAreaIndexByVersion(version);
    }

    public static Observable<Response<ResourceGroupList>> getKgAreaHomePage(String id) {
        // Same request as getVendorOperationContent(id); only the id is sent, no category status.
        return ApiRequests.getDiyHomeGroup(id);
    }

    public static Observable<Response<ResourceGroupList>> getKgAreaHomePage(String id, String status) {
        return ApiRequests.getDiyHomeGroupByCategory(id, status);
    }

    public static Observable<Response<ResourceGroupList>> getKgAreaHomePage(String id, String status, String extra) {
        // The boolean flag defaults to false here; use the four-argument overload to set it.
        return ApiRequests.getDiyHomeGroupByCategory(id, status, extra, false);
    }

    public static Observable<Response<ResourceGroupList>> getKgAreaHomePage(String id, String status, String extra, boolean flag) {
        return ApiRequests.getDiyHomeGroupByCategory(id, status, extra, flag);
    }

    public static Observable<Response<RecommendedMvList>> getRecommendMvList(int sort) {
        // Uses getRecommendMvs, a different request from the two-argument overload, which calls
        // getRecommendMvsWithSort.
        return ApiRequests.getRecommendMvs(sort);
    }

    public static Observable<Response<RecommendedMvList>> getRecommendMvList(int sort, boolean withExtra) {
        return ApiRequests.getRecommendMvsWithSort(sort, withExtra);
    }

    public static Observable<Response<SearchTipList>> getSongSearchTips(String keyword) {
        // The tips argument defaults to 0.
        return getSongSearchTips(keyword, 0);
    }

    public static Observable<Response<SearchTipList>> getSongSearchTips(String keyword, int tips) {
        return ApiRequests.getSearchTips(keyword, tips);
    }

    public static Observable<Response<SongList>> getSingerSongList(String singerId, int page, int size) {
        // Page and size go through as given; the overload below adds an encode value for the
        // request.
        return ApiRequests.getSingerSongs(singerId, page, size);
    }

    public static Observable<Response<SongList>> getSingerSongList(String singerId, int page, int size, int encode) {
        return ApiRequests.getSingerSongs(singerId, page, size, encode);
    }

    /**
     * 批量查询歌曲接口
     *
     * @param songIds 歌曲Id列表
     * @return Observable<Response < SongList>> 批量查询歌曲信息的返回结果
     */
    public static Observable<Response<SongList>> getBatchQuerySongInfoList(String[] songIds) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getBatchQuerySongInfoList");
        }

        // flatMap swaps the raw response for the same Response object after removeSongsWithoutId
        // filters its list in place; if the filter throws, flatMap turns it into an onError.
        return ApiRequests.getSongInfos(songIds)
                .flatMap(UltimateSongApi::removeSongsWithoutId);
    }

    /**
     * Precondition: on a successful response with data, getList() is non-null and supports remove;
     * otherwise the exception becomes an Observable error through flatMap.
     */
    private static ObservableSource<Response<SongList>> removeSongsWithoutId(Response<SongList> response) throws Exception {
        if (response.isSuccess() && response.getData() != null) {
            List<Song> list = response.getData().getList();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSongId() == null) {
                    // After a removal the next song shifts into index i, so i is stepped back to
                    // check that slot again. Example: [null-id, null-id, "a"] → remove at 0, i
                    // back to 0, remove again, then "a" is kept and the list is ["a"].
                    list.remove(i);
                    i--;
                }
            }

            // Writes the filtered list back, so the result is kept even if getList() handed out a
            // copy rather than the stored list.
            response.getData().setList(list);
        }

        // Failed responses and responses without data are emitted untouched, with no filtering.
        return Observable.just(response);
    }

    public static Observable<Response<MvsOfSongs>> getBatchQueryMvInfoOfSongList(String[] hashes) {
        // Same pattern as getBatchQuerySongInfoList: the batch MV response is filtered in place by
        // removeEmptyMvs before it is emitted.
        return ApiRequests.getMvsOfSongs(hashes)
                .flatMap(UltimateSongApi::removeEmptyMvs);
    }

    /**
     * Empty entries are gathered first and removed afterwards, because removing inside the
     * for-each loop would make the list iterator throw ConcurrentModificationException.
     */
    private static ObservableSource<Response<MvsOfSongs>> removeEmptyMvs(Response<MvsOfSongs> response) throws Exception {
        if (response.isSuccess() && response.getData() != null) {
            List<MvsOfSongs.MvInfo> list = response.getData().getList();
            List<MvsOfSongs.MvInfo> needToRemoveList = new ArrayList<>();
            for (MvsOfSongs.MvInfo mvInfo : list) {
                // A null or zero-length mvId counts as empty; an id made only of spaces is kept.
                if (mvInfo.getMvId() == null || mvInfo.getMvId().isEmpty()) {
                    needToRemoveList.add(mvInfo);
                }
            }

            list.removeAll(needToRemoveList);

            // Stores the list back for the same reason as in removeSongsWithoutId: the removal
            // must survive even if getList() returned a copy.
            response.getData().setList(list);
        }

        return Observable.just(response);
    }

    /**
     * 获取Tab数据接口
     */
    public static Observable<Response<TabRegionConfig>> getDiyTabs() {
        // Default tab config with no version; the overload below asks for a given version.
        return ApiRequests.getDiyTabDefault()
                ;
    }

    public static Observable<Response<TabRegionConfig>> getDiyTabs(String version) {
        return ApiRequests.getDiyTab(version)
                ;
    }

    /**
     * 搜索音乐
     *
     * @param pageIndex 页码
     * @param pageSize  每页分多少条
     * @param keywords  名字关键字
     * @return 歌曲列表信息
     */
    public static Observable<Response<SearchSongList>> getSearchSongList(int pageIndex, int pageSize, String keywords, boolean approve) {
        // This overload passes the approve flag through and, unlike the three-argument one, is not
        // wrapped in search tracing.
        return ApiRequests.searchSongs(pageIndex, pageSize, keywords, approve);
    }

    public static Observable<Response<SearchSongList>> getSearchSongList(int pageIndex, int pageSize, String keywords) {
        // The trace params record page, size, keyword and a fixed label naming the search kind, so
        // traced searches can be told apart.
        SearchKeyParams params = new SearchKeyParams(pageIndex, pageSize, keywords, "搜索歌曲");
        return SdkTraceHelper.traceSearchApi(
                ApiRequests.searchSongs(pageIndex, pageSize, keywords), params);
    }

    public static Observable<Response<RecommendedCardSongs>> getRecommendedCardSongs(int type) {
        // The card type goes through unchanged.
        return ApiRequests.getRecommendedCardSongs(type);
    }

    @Deprecated
    public static Observable<Response<SongList>> getSongList(String playlistId, int page, int size) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getSongList playlistId:" + playlistId + "  page:" + page + "  size:" + size);
        }
        // Two requests in sequence: a page of playlist song ids, then a batch song-info query
        // built from them in loadSongPagesForPlaylist.
        return ApiRequests.getPlaylistSongsPage(playlistId, page, size)
                .flatMap(responseSongList -> loadSongPagesForPlaylist(page, playlistId, responseSongList));
    }

    @Deprecated
    public static Observable<Response<SongList>> getSongListInCollectPlaylistList(String playlistId, int page, int pageSize, String specialId) {
        // The favorite page is enriched by fillSongInfoInFavPlaylist before the collect trace
        // wraps it; false, page and pageSize go to the trace helper as given.
        return CollectBusinessUtils.INSTANCE.traceGetCollectSongBi(playlistId,
                ApiRequests.getFavoriteSongs(playlistId, page, pageSize, specialId)
                        .flatMap(UltimateSongApi::fillSongInfoInFavPlaylist),
                false, page, pageSize);
    }

    @Deprecated
    public static Observable<Response<SongList>> getSongsListInCollectPlaylistList(String playlistId, int page, int pageSize, String specialId) {
        // Deprecated alias; same arguments, same result as getSongListInCollectPlaylistList.
        return getSongListInCollectPlaylistList(playlistId, page, pageSize, specialId);
    }

    /**
     * 批量查询歌单内歌曲的信息, 再合并回原列表
     */
    private static ObservableSource<Response<SongList>> fillSongInfoInFavPlaylist(Response<SongList> response) throws Exception {
        // Nothing is queried for failed, data-less or empty pages; they are emitted as received.
        if (response.isSuccess() && response.getData() != null) {
            List<Song> list = response.getData().getList();
            int songListSize = list.size();
            if (songListSize > 0) {
                String[] songIds = new String[songListSize];
                for (int i = 0; i < list.size(); i++) {
                    // Ids are copied in list order, and a null id is copied as null into the array
                    // passed to getSongInfos.
                    songIds[i] = list.get(i).getSongId();
                }
                // The flatMap emits the original response, with its song objects updated in place,
                // not the batch response.
                return ApiRequests.getSongInfos(songIds)
                        .flatMap(batchResponse -> mergeBatchSongInfo(list, response, batchResponse));
            }
        }
        return Observable.just(response);
    }

    /**
     * 按歌曲Id把批量查询得到的信息写入原列表中的歌曲
     */
    private static ObservableSource<Response<SongList>> mergeBatchSongInfo(List<Song> songs, Response<SongList> response, Response<SongList> batchResponse) throws Exception {
        // If the batch query fails or has no data, the songs keep only the fields from the
        // favorite-list response and a debug error is logged.
        if (batchResponse.isSuccess() && batchResponse.getData() != null) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "getSongListInFavPlaylist getBatchQuerySongInfoList success ");
            }
            List<Song> batchSongs = batchResponse.getData().getList();
            // Nested scan: each batch song is matched by id against every song in the page, so
            // duplicate ids in the page all get the same fields. Songs with a null id never match,
            // and fields not copied here keep their first-response values.
            for (int i = 0; i < batchSongs.size(); i++) {
                Song source = batchSongs.get(i);
                for (int j = 0; j < songs.size(); j++) {
                    Song target = songs.get(j);
                    if (target.getSongId() != null && target.getSongId().equals(source.getSongId())) {
                        target.setSongName(source.getSongName());
                        target.setSingerImg(source.getSingerImg());
                        target.setSingerName(source.getSingerName());
                        target.setAlbumImg(source.getAlbumImg());
                        target.setAlbumSizableImg(source.getAlbumSizableImg());
                        target.setAlbumImgMini(source.getAlbumImgMini());
                        target.setAlbumImgSmall(source.getAlbumImgSmall());
                        target.setAlbumImgMedium(source.getAlbumImgMedium());
                        target.setAlbumImgLarge(source.getAlbumImgLarge());
                        target.setMvId(source.getMvId());
                        target.setDuration(source.getDuration());
                        target.setHighestQuality(source.getHighestQuality());
                        target.setSupportQuality(source.getSupportQuality());
                        target.setHasAccompany(source.getHasAccompany());
                        target.setTryPlayable(source.getTryPlayable());
                        target.setTopicUrl(source.getTopicUrl());
                        target.setLanguage(source.getLanguage());
                    }
                }
            }
        } else if (KGLog.DEBUG) {
            KGLog.e(TAG, "getSongListInFavPlaylist getBatchQuerySongInfoList fail ");
        }
        // The favorite-list response is emitted whether or not the merge happened, so its paging
        // data stays as the favorite request returned it.
        return Observable.just(response);
    }

    public static Observable<Response<RecommendedSongList>> getRecommendedSongList(int page, String position) {
        // Page and position go through unchanged.
        return ApiRequests.getRecommendedSongList(page, position);
    }

    /**
     * 先取歌单的歌曲列表, 再批量查询这些歌曲的信息, 由第二个请求的结果作为输出
     */
    private static ObservableSource<Response<SongList>> loadSongPagesForPlaylist(int page, String playlistId, Response<SongList> responseSongList) throws Exception {
        // A failed or data-less first response ends the chain here, emitted as is.
        if (!responseSongList.isSuccess() || responseSongList.getData() == null) {
            return Observable.just(responseSongList);
        }

        SongList songList = responseSongList.getData();
        List<Song> list = songList.getList();
        // The playlist total is read from the first page so finishSongListWithTotal can copy it
        // onto the batch response, which replaces this one in the output.
        int total = songList.getTotal();

        int songListSize = list.size();

        if (songListSize > 0) {
            String[] hashes = new String[songListSize];
            for (int i = 0; i < list.size(); i++) {
                hashes[i] = list.get(i).getSongId();
            }

            // From here the emitted list is whatever the batch request returns for these ids, not
            // the playlist page itself.
            return ApiRequests.getSongInfos(hashes)
                    .flatMap(response -> finishSongListWithTotal(total, page, playlistId, response));
        }

        // An empty page is emitted directly, without the page, api-name and source-id decoration
        // that finishSongListWithTotal adds.
        return Observable.just(responseSongList);
    }

    @Deprecated
    public static Observable<Response<SongList>> getSongListInPlayList(String id, int page, int pageSize) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getSongListInPlayList playlistId:" + id + "  page:" + page + "  size:" + pageSize);
        }
        // Unlike getSongList, no batch song-info query follows; the playlist page is traced and
        // returned as received.
        return CollectBusinessUtils.INSTANCE.traceGetCollectSongBi(id,
                ApiRequests.getPlaylistSongsPage(id, page, pageSize),
                false, page, pageSize);
    }

    public static Observable<Response<SongList>> getSongListInPlayListV2(String id, int page, int pageSize) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getSongListInPlayListV2 playlistId: " + id + ", page:" + page + ", size:" + pageSize);
        }
        // V2 request, traced the same way as the deprecated getSongListInPlayList.
        return CollectBusinessUtils.INSTANCE.traceGetCollectSongBi(id,
                ApiRequests.getPlaylistSongsV2(id, page, pageSize),
                false, page, pageSize);
    }

    @Deprecated
    public static Observable<Response<SongList>> getSongListInFavorite(int page, int size) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, String.format("use getSongListInFavorite to get: page is [%d] and size is [%d]", page, size));
        }
        // page and size only show up in the log; the whole favorite list comes from the cache
        // manager with forceFresh false, so cached data may be served.
        return FavoriteCacheManager.getInstance().getFavSongs(false);
    }

    @Deprecated
    public static Observable<Response<SongList>> getSongListInFavPlaylistList(String playlistId, int page, int pageSize, String specialId) {
        // Raw favorite page, traced but not enriched, unlike getSongListInCollectPlaylistList.
        return CollectBusinessUtils.INSTANCE.traceGetCollectSongBi(playlistId,
                ApiRequests.getFavoriteSongs(playlistId, page, pageSize, specialId),
                false, page, pageSize);
    }

    public static Observable<Response<SongList>> getSongListInFavPlaylistListV2(String playlistId, int page, int pageSize, String specialId) {
        // V2 of the favorite page request, with the same tracing arguments as the deprecated
        // version.
        return CollectBusinessUtils.INSTANCE.traceGetCollectSongBi(playlistId,
                ApiRequests.getFavoriteSongsV2(playlistId, page, pageSize, specialId),
                false, page, pageSize);
    }

    @Deprecated
    public static Observable<Response<SongList>> getSongsListInFavPlaylistList(String playlistId, int page, int pageSize, String specialId) {
        // Body matches getSongListInFavPlaylistList exactly, so both return the same result for
        // the same input.
        return CollectBusinessUtils.INSTANCE.traceGetCollectSongBi(playlistId,
                ApiRequests.getFavoriteSongs(playlistId, page, pageSize, specialId),
                false, page, pageSize);
    }

    public static Observable<Response<SearchTipListV2>> getSongSearchTipsV2(String key) {
        // The type defaults to 0.
        return getSongSearchTipsV2(key, 0);
    }

    public static Observable<Response<SearchTipListV2>> getSongSearchTipsV2(String key, int type) {
        return ApiRequests.getSearchTipsV2(key, type);
    }

    /**
     * 获取歌曲歌词
     */
    @Deprecated
    public static Observable<Response<SongLyric>> getSongLyric(String hash) {
        // Deprecated hash-based lyric request; the text is returned without decoding.
        return ApiRequests.getSongLyric(hash);
    }

    /**
     * 获取歌曲歌词, 解码后去掉其中的标签
     */
    public static Observable<Response<SongLyric>> getSongLyric(String songId, int keyType) {
        return getSongLyricNew(songId, keyType)
                .map(response -> {
                    // A null response or a response without data is passed on unchanged; an empty
                    // lyric string is left as it is.
                    if (response != null && response.getData() != null) {
                        SongLyric songLyric = response.getData();
                        String lyric = songLyric.getLyric();
                        if (!TextUtils.isEmpty(lyric)) {
                            // The second argument to decodeLyric is true only when contentType is
                            // 0, so other content types are decoded in the other mode.
                            lyric = LyricDecoder.decodeLyric(lyric, songLyric.getContentType() == 0);
                            // The non-greedy "<.*?>" removes each bracketed tag on its own:
                            // "a<b>c<d>e" becomes "ace", whereas a greedy pattern would give "ae".
                            // Since "." does not match a line break, a tag that spans lines stays
                            // in the text.
                            Pattern pattern = Pattern.compile("<.*?>");
                            Matcher matcher = pattern.matcher(lyric);
                            lyric = matcher.replaceAll("");
                            songLyric.setLyric(lyric);
                        }
                        // The same SongLyric object is set back, so the response carries the
                        // cleaned lyric.
                        response.setData(songLyric);
                    }
                    return response;
                });
    }

    public static Observable<Response<SongLyric>> getSongLyricNew(String songId, int keyType) {
        // The nested ternary maps keyType 1 to "hq", 2 or 3 to "sq", and any other value,
        // including 0 or negatives, to "standard"; getSongKrc uses the same mapping.
        return ApiRequests.getSongKrcWithText(songId, keyType == 1 ? "hq" : keyType == 2 || keyType == 3 ? "sq" : "standard");
    }

    /**
     * 该接口会解码返回的歌词数据
     */
    public static Observable<Response<SongLyric>> getSongKrcByWord(String songId, int keyType) {
        // Uses getSongKrc rather than getSongLyricNew, always decodes with true whatever the
        // content type, and keeps the bracketed tags that getSongLyric(String, int) strips.
        return getSongKrc(songId, keyType)
                .map(response -> {
                    if (response != null && response.getData() != null) {
                        SongLyric songLyric = response.getData();
                        String lyric = songLyric.getLyric();
                        if (!TextUtils.isEmpty(lyric)) {
                            // Decoding is skipped for null or empty lyrics, so those reach the
                            // subscriber as received.
                            songLyric.setLyric(LyricDecoder.decodeLyric(lyric, true));
                        }
                        response.setData(songLyric);
                    }
                    return response;
                });
    }

    /**
     * 获取歌曲歌词
     */
    public static Observable<Response<SongLyric>> getSongKrc(String hash, int keyType) {
        // Quality mapping as in getSongLyricNew: 1 → "hq", 2 or 3 → "sq", otherwise "standard".
        return ApiRequests.getSongKrc(hash, keyType == 1 ? "hq" : keyType == 2 || keyType == 3 ? "sq" : "standard");
    }

    /**
     * Finishes the getSongList chain. Example: a playlist page reported total 120; the batch
     * response for its 30 songs is emitted with total set to 120.
     */
    private static ObservableSource<Response<SongList>> finishSongListWithTotal(int total, int page, String playlistId, Response<SongList> response) throws Exception {
        if (response.isSuccess() && response.getData() != null) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "getBatchQuerySongInfoList success ");
            }
            // The playlist total overwrites whatever total the batch query returned, so paging
            // reflects the playlist size.
            response.getData().setTotal(total);
        } else {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "getBatchQuerySongInfoList fail ");
            }
        }

        // The response, failed or not, is decorated in a fixed order: page number, the api name
        // "getSongList", then the playlist id as source id.
        return Observable.just(response)
                .compose(ResponseTransformers.withPage(page))
                .compose(ResponseTransformers.withApiName("getSongList"))
                .compose(ResponseTransformers.withSourceId(playlistId));
    }

    public static Observable<Response<Singer>> getSingerInfo(String artistId) {
        // Forwards unchanged; artistId is not checked here.
        return ApiRequests.getSingerInfo(artistId)
                ;
    }

    public static Observable<Response<SingerList>> getSingerList(int type, int rownum, int page, int sextype, String radiocode, int[] enchasingerid) {
        // All six parameters, including the enchasingerid array, go through unchanged.
        return ApiRequests.getSingerList(type, rownum, page, sextype, radiocode, enchasingerid)
                ;
    }

    public static Observable<Response<SongList>> getSimilarSongListBySongId(String hash) {
        // The argument is sent as the hash for the similar-songs request, whatever the parameter
        // name suggests.
        return ApiRequests.getSimilarSongs(hash)
                ;
    }

    @Deprecated
    public static Observable<Response<PlaylistList>> getCollectPlaylistList() {
        return ApiRequests.getOtherFavoritePlaylists()
                ;
    }

    public static Observable<Response<PlaylistList>> getDevicePlaylists() {
        // Playlist list for the device.
        return ApiRequests.getDevicePlaylists();
    }

    public static Observable<Response<SingerList>> getSearchSingerList(String keyWord, int reqSongsPage, int pageSize) {
        // Traced with its own label; the keyword, page and size are recorded in the params.
        SearchKeyParams params = new SearchKeyParams(reqSongsPage, pageSize, keyWord, "首字母搜索歌手");
        return SdkTraceHelper.traceSearchApi(
                ApiRequests.searchSingers(keyWord, reqSongsPage, pageSize), params);
    }

    public static Observable<Response<SingerList>> getSearchSingerListV2(String keyWord, int reqSongsPage, int pageSize) {
        // Same as getSearchSingerList but calls the V2 search, under a different trace label.
        SearchKeyParams params = new SearchKeyParams(reqSongsPage, pageSize, keyWord, "中英文搜索歌手");
        return SdkTraceHelper.traceSearchApi(
                ApiRequests.searchSingersV2(keyWord, reqSongsPage, pageSize), params);
    }

    public static Observable<Response<KeywordList>> searchHotTab() {
        // Hot keywords, no arguments.
        return ApiRequests.getHotSearchKeywords();
    }

    public static Observable<Response<FollowedSingerList>> getFollowedSingerList() {
        return ApiRequests.getFollowedSingers();
    }

    public static Observable<Response<ApiRespondStatus>> FollowOrCancelSinger(int type, String artistId) {
        // Checks run in the method body, so the error Observable is decided when this is called. A
        // null or empty artistId is checked before the command.
        if (TextUtils.isEmpty(artistId)) {
            return Observable.error(new IllegalStateException("singer id is empty."));
        }
        // Only commands 1 and 2 reach the server; e.g. type 3 yields an
        // IllegalStateException("Unknown command") through onError, not as a thrown exception.
        if (type != 1 && type != 2) {
            return Observable.error(new IllegalStateException("Unknown command"));
        }
        return ApiRequests.operateFavSinger(type, artistId);
    }

    public static Observable<Response<ResourceGroupList>> getVendorOperationContent(String id) {
        // Same request as getKgAreaHomePage(String).
        return ApiRequests.getDiyHomeGroup(id);
    }

    public static Observable<Response<SpecialAreaList>> getVendorDiyContent() {
        // Unversioned special-area index, unlike getKgAreaList(version).
        return ApiRequests.getSpecialAreaIndex();
    }

    public static Observable<Response<PlaylistList>> getPlaylistOfCategory(int categoryId, int page, int pagesize) {
        // The int category id becomes a string, and ApiRequests takes page and size before the id,
        // unlike this method's own order.
        return ApiRequests.getPlaylistOfCategory(page, pagesize, String.valueOf(categoryId));
    }

    @Deprecated
    public static Observable<Response<PlaylistCategoryList>> getHotPlaylist() {
        // Deprecated top playlist categories.
        return ApiRequests.getPlaylistTopCategories();
    }

    public static Observable<Response<MvList>> getSceneMvs(int page, int pageSize, String raddioId) {
        // The id parameter is passed through as named.
        return ApiRequests.getSceneMvs(page, pageSize, raddioId);
    }

    public static Observable<Response<SceneMusicList>> getSceneMusicList() {
        // Scene music list, no arguments.
        return ApiRequests.getSceneMusicList();
    }

    public static Observable<Response<PlaylistList>> getPlaylistOfScene(int page, int pagesize, String categoryId) {
        // Same page, size and category order as ApiRequests expects here.
        return ApiRequests.getScenePlaylists(page, pagesize, categoryId);
    }

    public static Observable<Response<PlaylistCategoryGroupList>> getPlaylistCategoryList() {
        // Category groups for playlists.
        return  ApiRequests.getPlaylistCategories();
    }

    /**
     * 返回给定歌曲的收藏状态
     */
    public static Observable<Boolean> isSongInMyFav(String songId) {
        // Answers through the cache manager's async lookup, not through a server request in this
        // class.
        return FavoriteCacheManager.getInstance().isSongFavoriteAsync(songId);
    }

    public static Observable<Response<Playlist>> getPlaylistInfo(String playlistId) {
        // Playlist details by id.
        return ApiRequests.getPlaylistInfo(playlistId);
    }
    /**
     * Static pass-through to CommonUtil, with no Observable involved.
     */
    public static String decodeSongId(String id) {
        return CommonUtil.decodeSongId(id);
    }
    /**
     * Same for the encoding check.
     */
    public static boolean isEncodedSongId(String id) {
        return CommonUtil.checkSongIdIsEncoded(id);
    }

    public static Observable<Response<RadioList>> getRadioList() {
        // Radio list, no arguments.
        return ApiRequests.getRadioList();
    }

    public static Observable<Response<AutoPlayModeInfo>> getAutoPlayModeInfo() {
        // Current auto-play mode.
        return ApiRequests.getAutoPlayModeInfo();
    }

    /**
     * Emits a raw Response with no data type.
     */
    public static Observable<Response> setAutoPlayMode(int cmd, int radioId, AutoPlayModeInfo.Ext ext) {
        return ApiRequests.setAutoPlayModeInfo(cmd, radioId, ext);
    }

    @Deprecated
    public static Observable<Response<VoiceSearchResult>> voiceSearch(String text, Slot[] slots) {
        // Deprecated; the trace records the text and slots under its own label.
        SearchSlotParams params = new SearchSlotParams("语音搜索", text, slots);
        return SdkTraceHelper.traceSearchApi(
                ApiRequests.voiceSearch(text, slots), params);
    }

    public static Observable<Response<VoiceSearchResult>> voiceSearchV2(String text, Slot[] slots) {
        // searchVer is sent as an empty string; use the three-argument overload to set it.
        SearchSlotParams params = new SearchSlotParams("语音搜索 V2", text, slots);
        return SdkTraceHelper.traceSearchApi(
                ApiRequests.voiceSearchV2(text, slots, ""), params);
    }

    public static Observable<Response<VoiceSearchResult>> voiceSearchV2(String text, Slot[] slots, @Nullable String searchVer) {
        // searchVer may be null and is forwarded as given.
        SearchSlotParams params = new SearchSlotParams("语音搜索 V2", text, slots);
        return SdkTraceHelper.traceSearchApi(
                ApiRequests.voiceSearchV2(text, slots, searchVer), params);
    }

    public static Observable<Response<VoiceSearchResult>> voiceSearchV3(String text, Slot[] slots) {
        // Tag argument sent as an empty string, with the slots forwarded.
        SearchSlotParams params = new SearchSlotParams("语音搜索 V3", text, slots);
        return SdkTraceHelper.traceSearchApi(
                ApiRequests.voiceSearchV3(text, slots, ""), params);
    }

    public static Observable<Response<VoiceSearchResult>> voiceSearchV3(String text, String tag) {
        // No slots are sent here, only the text and the tag, and the trace params record the same
        // null slots and tag.
        SearchSlotParams params = new SearchSlotParams("语音搜索 V3", text, null, tag);
        return SdkTraceHelper.traceSearchApi(
                ApiRequests.voiceSearchV3(text, null, tag), params);
    }

    public static Observable<Response<SearchComplexList>> complexSearch(String text) {
        // Complex search is not traced, unlike the other text searches.
        return ApiRequests.searchComplex(text);
    }

    public static Observable<Response<SearchComplexList>> complexSearchV2(String text, int isDesensitization) {
        // The desensitization flag goes through as an int.
        return ApiRequests.searchComplexV2(text, isDesensitization);
    }

    @Deprecated
    public static Observable<Response<PlaylistList>> getSelfbuiltPlaylistList() {
        // Deprecated, with no paging; the replacement below takes page and size.
        return ApiRequests.getSelfBuildPlaylists();
    }

    public static Observable<Response<PlaylistList>> getSelfBuiltPlaylist(int page, int pageSize) {
        // Paged self-built playlists.
        return ApiRequests.getSelfBuildPlaylistsV2(page, pageSize);
    }

    public static Observable<Response<SelfBuildPlayList>> createSelfBuiltPlaylist(String listName) {
        // The playlist name goes through unchanged.
        return ApiRequests.addSelfBuildPlaylist(listName);
    }

    public static Observable<Response<SelfBuildPlayList>> editSelfBuiltPlaylist(String listId, @Nullable String listName, @Nullable String picUrl, @Nullable String intro, @Nullable String tags) {
        // Only listId is required; the other fields may be null and are forwarded as given.
        return ApiRequests.modifySelfBuildPlaylist(listId, listName, picUrl, intro, tags);
    }

    public static Observable<Response<SelfBuildPlayList>> editSelfBuiltPlaylistPic(String listId, String fileId) {
        // The image is referenced by fileId.
        return ApiRequests.updateSelfBuildPlaylistPic(listId, fileId);
    }

    @Deprecated
    public static Observable<Response<SearchHotTabList>> getSongSearchHotTab() {
        // Deprecated hot search tabs.
        return ApiRequests.getSearchHotTabs();
    }

    public static Observable<Response<ShortLinkQRCode>> getShortLinkQRCode(String content) {
        // The content string is sent to obtain a short-link QR code.
        return ApiRequests.getShortLinkQRCode(content);
    }

    public static Observable<Response<RadioList>> getSceneRadioList(@Nullable String tagId) {
        // tagId may be null.
        return ApiRequests.getSceneRadioList(tagId);
    }

    public static Observable<Response<SongList>> getSceneRadioSongs(int page, int pagesize, String radioId, String[] tagIds) {
        // The tagIds array goes through unchanged.
        return ApiRequests.getSceneRadioSongs(page, pagesize, radioId, tagIds);
    }

    public static Observable<Response<SceneCategoryList>> getSceneCategoryList() {
        // Scene categories.
        return ApiRequests.getSceneCategories();
    }

    public static Observable<Response<AlbumList>> getSearchAlbum(String text, int page, int pagesize, String after) {
        // Filter is fixed at 0 and the after cursor is recorded in the trace params, unlike the
        // five-argument overload.
        SearchKeyParams params = new SearchKeyParams(page, pagesize, text, "搜索歌单", after);
        return SdkTraceHelper.traceSearchApi(
                ApiRequests.searchAlbums(text, page, pagesize, after, 0), params);
    }

    public static Observable<Response<PlaylistList>> getSearchPlaylist(String text, int page, int pagesize, String after) {
        // The after cursor goes to the request but is left out of the trace params.
        SearchKeyParams params = new SearchKeyParams(page, pagesize, text, "搜索歌单");
        return SdkTraceHelper.traceSearchApi(
                ApiRequests.searchPlaylists(text, page, pagesize,after), params);
    }

    public static Observable<Response<MvList>> getSingerMvList(int page, int pagesize, String artistId, @Nullable String state) {
        // state may be null.
        return ApiRequests.getSingerMvs(page, pagesize, artistId, state);
    }

    public static Observable<Response<SongList>> getSingerSongListWithIdentity(String artistId, int page, int pagesize, int identity) {
        // identity is forwarded with the paging values.
        return ApiRequests.getSingerSongsByIdentity(artistId, page, pagesize, identity);
    }

    public static Observable<Response<FavPlaylistResponses>> setFavoriteOrUncollectPlaylist(int cmd, String playlistId, String playlistExtraId) {
        // The trace treats only cmd 1 as a collect and every other cmd as a cancel; cmd itself
        // reaches the request unchanged.
        return CollectBusinessUtils.INSTANCE.traceCollectOrCancelPlaylistBi(cmd == 1, playlistId, ApiRequests.operateFavPlaylist(cmd, playlistId, playlistExtraId));
    }

    public static Observable<Response<PlaylistList>> getFavPlaylist(int page, int pagesize) {
        // Paged favorite playlists wrapped in collect tracing with the same page and size.
        return CollectBusinessUtils.INSTANCE.traceGetCollectPlaylistBi(ApiRequests.getOtherFavoritePlaylistsV2(page, pagesize), page, pagesize);
    }

    public static Observable<Response<FavPlaylistVersion>> getFavPlaylistVersion() {
        // Raw version response, unlike getFavoritePlayListNewestVersion, which goes through the
        // cache manager.
        return ApiRequests.getFavPlaylistVersion();
    }

    public static Observable<Response<FavAlbumResponses>> addOrRemoveFavAlbum(int cmd, String albumId, String albumExtraId) {
        // Validation lives in addOrRemoveFavAlbumInterval, so an invalid cmd or id becomes an
        // error inside the traced Observable.
        return CollectBusinessUtils.INSTANCE.traceCollectOrCancelAlbumBi(cmd == 1, albumId, addOrRemoveFavAlbumInterval(cmd, albumId, albumExtraId));
    }

    public static Observable<Response<AlbumList>> getFavoriteAlbumList(int page, int pageSize) {
        // Paged favorite albums, traced with the same paging values.
        return CollectBusinessUtils.INSTANCE.traceGetCollectAlbumBi(ApiRequests.getFavoriteAlbums(page, pageSize), page, pageSize);
    }

    public static Observable<Response<ProgramVersion>> collectProgram(String[] programIds) {
        // Program ids are sent in one request.
        return ApiRequests.collectPrograms(programIds);
    }

    public static Observable<Response<ProgramVersion>> cancelProgram(String[] programIds) {
        // Cancels the given program ids in one request.
        return ApiRequests.cancelProgram(programIds);
    }

    public static Observable<Response<SongList>> getDailyRecommendList() {
        // Daily recommendations, no arguments.
        return ApiRequests.getDailyRecommendSongs();
    }

    @Deprecated
    public static Observable<Response<ResourceList>> getChildAreaResourceList(int typeId, int first, int subType, String state) {
        // Deprecated child-area resources.
        return ApiRequests.getChildResources(typeId, first, subType, state);
    }

    @Deprecated
    public static Observable<Response<ResourceGroupList>> getChildAreaHomePage(){
        // Deprecated child-area home page.
        return ApiRequests.getChildHome();
    }

    public static Observable<Response<ResourceList>> getRegionResourceList(int type, int regionId, int subType, String subId) {
        // Region resources, all four values forwarded.
        return ApiRequests.getResourceList(type, regionId, subType, subId);
    }

    public static Observable<Response<ResourceList>> getZoneResourceList(int type, int regionId, int subType, String subId) {
        // Same arguments, different request from getRegionResourceList.
        return ApiRequests.getZoneResources(type, regionId, subType, subId);
    }

    public static Observable<Response<IPList>> getIPListForKeyword(int version, int total, String keyword) {
        // Version, total and keyword go through unchanged.
        return ApiRequests.searchIps(version, total, keyword);
    }

    public static Observable<Response<SongList>> getIPSongList(int page, int pageSize, String ip_id, int isPrivilege) {
        // ip_id and isPrivilege are forwarded unchanged; the IP list calls below follow the same
        // pattern.
        return ApiRequests.getIpSongs(page, pageSize, ip_id, isPrivilege);
    }

    public static Observable<Response<PlaylistList>> getIPPlayList(int page, int pageSize, String ip_id, int isPrivilege) {
        return ApiRequests.getIpPlaylists(page, pageSize, ip_id, isPrivilege);
    }

    public static Observable<Response<SingerList>> getIPSingerList(int page, int pageSize, String ip_id) {
        // Singer list has no isPrivilege argument.
        return ApiRequests.getIpSingers(page, pageSize, ip_id);
    }

    public static Observable<Response<AlbumList>> getIPAlbumList(int page, int pageSize, String ip_id, int isPrivilege) {
        return ApiRequests.getIpAlbums(page, pageSize, ip_id, isPrivilege);
    }

    public static Observable<Response<MvList>> getIPMvList(int page, int pageSize, String ip_id, int isPrivilege) {
        return ApiRequests.getIpMvs(page, pageSize, ip_id, isPrivilege);
    }

    public static Observable<Response<ResourceGroupList>> getKgHomeCategoryModule() {
        // More-categories module, no arguments.
        return ApiRequests.getDiyMoreCategories();
    }

    public static Observable<Response<ResourceGroupList>> getKgHomeModule(String[] ids) {
        // Modules for the given ids.
        return ApiRequests.getDiyModules(ids);
    }

    public static Observable<Response<SongList>> getKgHomeCategorySongList(String classifyTag, int page, int pagesize) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getSongList newCategoryId:" + classifyTag + "  page:" + page + "  size:" + pagesize);
        }
        // 获取分类songList bean
        return ApiRequests.getIpSongsByOffset(classifyTag, page, pagesize)
                // 请求分类songList背后歌曲信息, 构成歌曲列表bean
                .flatMap(responseSongList -> loadSongPagesForCategory(page, classifyTag, responseSongList));
    }

    public static Observable<Response<List<LongAudioInfo>>> searchLongAudios(int page, int pageSize, String keywords) {
        // Long-audio search, traced with its own label.
        SearchKeyParams params = new SearchKeyParams(page, pageSize, keywords, "搜索听书");
        return SdkTraceHelper.traceSearchApi(
                ApiRequests.searchLongAudio(page, pageSize, keywords), params);
    }

    /**
     * Mirrors loadSongPagesForPlaylist: failed or empty pages pass through, and otherwise the ids
     * drive a batch song-info query.
     */
    private static ObservableSource<Response<SongList>> loadSongPagesForCategory(int requestSongsPage, String requestSongsPageType, Response<SongList> responseSongList) throws Exception {
        if (!responseSongList.isSuccess() || responseSongList.getData() == null) {
            return Observable.just(responseSongList);
        }

        SongList songList = responseSongList.getData();
        List<Song> list = songList.getList();
        // The category total is kept so it can be copied onto the batch response.
        int total = songList.getTotal();

        int requestSongsTotalSize = list.size();
        if (requestSongsTotalSize > 0) {
            String[] hashes = new String[requestSongsTotalSize];
            for (int i = 0; i < list.size(); i++) {
                hashes[i] = list.get(i).getSongId();
            }

            return ApiRequests.getSongInfos(hashes)
                    .flatMap(response -> finishCategorySongList(total, requestSongsPage, requestSongsPageType, response));
        }

        // An empty category page is emitted without ResponseTransformers decoration.
        return Observable.just(responseSongList);
    }

    private static ObservableSource<Response<SongList>> finishCategorySongList(int total, int page, String type, Response<SongList> response) throws Exception {
        if (response.isSuccess() && response.getData() != null) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "getBatchQuerySongInfoList success ");
            }
            // Example: if the category reports 500 songs and this page has 20, the batch response
            // is emitted with total 500.
            response.getData().setTotal(total);
        } else {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "getBatchQuerySongInfoList fail ");
            }
        }
        // Same decoration order as finishSongListWithTotal, with the api name still "getSongList"
        // and the classify tag as source id.
        return Observable.just(response)
                .compose(ResponseTransformers.withPage(page))
                .compose(ResponseTransformers.withApiName("getSongList"))
                .compose(ResponseTransformers.withSourceId(type));
    }

    public static Observable<Response<ResourceInfoList>> getDiyMoreInfos(String classifyTag) {
        // More-resources list for the tag.
        return ApiRequests.getDiyMoreResources(classifyTag);
    }

    public static Observable<Response<LongAudioProgramList>> getCollectedProgramList(int page, int pageSize) {
        // Collected long-audio programs.
        return ApiRequests.getLongAudioPrograms(page, pageSize);
    }

    @Deprecated
    public static Observable<Response<BookResourceList>> getBookResourceList(int page, int pagesize, String version) {
        // Deprecated; forwards to BookApi.
        return BookApi.getBookResourceList(page, pagesize, version);
    }

    @Deprecated
    public static Observable<Response<BookGroupList>> getBookHomePage() {
        // Deprecated; forwards to BookApi.
        return BookApi.getBookHomePage();
    }

    public static Observable<Response<ProgramVersion>> getProgramVersion() {
        // Program version, no arguments.
        return ApiRequests.getProgramVersion();
    }

    public static Observable<Response<LongAudioBugProgramList>> getPurchasedPrograms(int page, int pagesize) {
        // Purchased programs, paged.
        return ApiRequests.getPurchasedPrograms(page, pagesize);
    }

    public static Observable<Response<LongAudioBugInfoList>> getPurchasedSongOfProgram(int page, int pagesize, String ablum_id) {
        // Purchased items of one program, with the id forwarded as given.
        return ApiRequests.getPurchasedSongsOfProgram(page, pagesize, ablum_id);
    }

    public static Observable<Response<LongAudioInfoList>> getProgramInfos(String[] ids) {
        // Info for several program ids.
        return ApiRequests.getLongAudioInfos(ids);
    }

    @Deprecated
    public static Observable<Response<AlbumList>> getPurchasedAlbumList(int page, int pagesize) {
        // Deprecated; V2 below.
        return ApiRequests.getPurchasedAlbums(page, pagesize);
    }
    public static Observable<Response<AlbumList>> getPurchasedAlbumListV2(int page, int pagesize) {
        // V2 purchased albums.
        return ApiRequests.getPurchasedAlbumsV2(page,pagesize);
    }
    public static Observable<Response<AlbumInfo>> getAlbumInfoList(String album_id, int page, int pagesize) {
        // Album info, paged.
        return ApiRequests.getAlbumInfo(album_id, page, pagesize);
    }

    public static Observable<Response<AlbumInfo>> getAlbumInfoList(String album_id, int page, int pagesize, int type) {
        // The type argument selects the purchased variant of the request.
        return ApiRequests.getAlbumInfoPurchased(album_id, page, pagesize, type);
    }

    @Deprecated
    public static Observable<Response<SongList>> getPurchasedSongList(int page, int pagesize) {
        // Deprecated; V2 below.
        return ApiRequests.getPurchasedSongs(page, pagesize);
    }

    public static Observable<Response<SongList>> getPurchasedSongListV2(int page, int pagesize) {
        // V2 purchased songs.
        return ApiRequests.getPurchasedSongsV2(page, pagesize);
    }
    @Deprecated
    public static Observable<Response<ResourceGroupList>> getElderAreaHomePage(String categoryId) {
        // Deprecated; the id goes to getDiyHome.
        return ApiRequests.getDiyHome(categoryId);
    }

    @Deprecated
    public static Observable<Response<SpecialAreaList>> getElderAreaList() {
        // Deprecated elder-area list.
        return ApiRequests.getOldmanIndex();
    }

    /**
     * useCache true serves the local cache first (the cache manager's forceFresh is its opposite).
     */
    public static Observable<Response<SongList>> getAllFavSongList(boolean useCache) {
        return FavoriteCacheManager.getInstance().getFavSongs(!useCache);
    }

    /**
     * 添加或者删除收藏的专辑接口
     */
    public static Observable<Response<FavAlbumResponses>> addOrRemoveFavAlbumInterval(int cmd, String encodeAlbumId, String albumIdAlias) {
        // Checks run in order: empty album id, then command, then alias. Each failure becomes an
        // IllegalStateException delivered through onError.
        if (!TextUtils.isEmpty(encodeAlbumId)) {
            if (cmd == 1) {
                // For collect the album id is sent in both id slots, so albumIdAlias is ignored
                // when cmd is 1.
                return ApiRequests.operateFavAlbum(cmd, encodeAlbumId, encodeAlbumId);
            } else if (cmd == 2) {
                // Removal needs the alias; e.g. cmd 2 with alias "" fails with "album extra id is
                // empty." and sends no request.
                if (TextUtils.isEmpty(albumIdAlias)) {
                    return Observable.error(new IllegalStateException("album extra id is empty."));
                } else {
                    return ApiRequests.operateFavAlbum(cmd, encodeAlbumId, albumIdAlias);
                }
            } else {
                // Any cmd other than 1 or 2 is refused.
                return Observable.error(new IllegalStateException("Unknown command"));
            }
        } else {
            return Observable.error(new IllegalStateException("album id is empty."));
        }
    }

    public static Observable<Response<FavSongResponses>> setFavoriteOrUncollectSong(int cmd, String bid, String requestFavoriteSongId, String requestFavoriteSongMixId) {
        // The collect trace wraps the interval method, which holds the validation and the cache
        // update.
        return CollectBusinessUtils.INSTANCE.traceCollectOrCancelSongBi(cmd == 1, bid, requestFavoriteSongId, setFavoriteOrUncollectSongInterval(cmd, bid, requestFavoriteSongId, requestFavoriteSongMixId));
    }

    public static Observable<Response<FavSongResponses>> setFavoriteOrUncollectSong(int cmd, String bid, String requestFavoriteSongId, String requestFavoriteSongMixId, String requestFavoriteSongAlbumMixId) {
        // Same as above, with the album mix id added.
        return CollectBusinessUtils.INSTANCE.traceCollectOrCancelSongBi(cmd == 1, bid, requestFavoriteSongId, setFavoriteOrUncollectSongInterval(cmd, bid, requestFavoriteSongId, requestFavoriteSongMixId, requestFavoriteSongAlbumMixId));
    }

    public static Observable<Response<FavSongResponses>> setFavoriteOrUncollectSongInterval(int cmd, String bid, String requestFavoriteSongId, String requestFavoriteSongMixId) {
        // The album mix id defaults to an empty string.
        return setFavoriteOrUncollectSongInterval(cmd, bid, requestFavoriteSongId, requestFavoriteSongMixId, "");
    }

    public static Observable<Response<FavSongResponses>> setFavoriteOrUncollectSongInterval(int cmd, String bid, String requestFavoriteSongId, String requestFavoriteSongMixId, String requestFavoriteSongAlbumMixId) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setFavoriteOrUncollectSong cmd:" + cmd + " , playlistId:" + bid + " , songId:" + requestFavoriteSongId + " , songExtraId:" + requestFavoriteSongMixId);
        }
        // Only collects (cmd 1) check the song id: null, "" or "0" yields a normal Response with
        // code -1, not an error, so subscribers must check the code. Cancels skip this check.
        if (cmd == 1 && (requestFavoriteSongId == null || requestFavoriteSongId.equals("") || requestFavoriteSongId.equals("0"))) {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "setFavoriteOrUncollectSong songId is invalid, songId:" + requestFavoriteSongId);
            }
            Response<FavSongResponses> response = new Response<FavSongResponses>();
            response.setCode(-1);
            response.setMsg("songId is invalid");
            return Observable.just(response);
        }

        // Evaluated when this method is called, not on subscription, so a caller that subscribes
        // later still gets this error if loading was in progress at call time.
        if (FavoriteCacheManager.getInstance().isLoading()) {
            return Observable.error(new Throwable("正在同步收藏数据，请稍后重试！"));
        }

        // The cache is updated in doOnNext, before downstream sees the item, and only for
        // successful responses.
        return ApiRequests.operateFavSong(cmd, bid, requestFavoriteSongId, requestFavoriteSongMixId, requestFavoriteSongAlbumMixId)
                .doOnNext(responseFavSongResponse -> {
                    if (responseFavSongResponse != null && responseFavSongResponse.isSuccess()) {
                        // The songExtraId from the response data is passed to the cache, or ""
                        // when the data is null.
                        FavoriteCacheManager.getInstance().updateCacheOnCollect(cmd, bid, requestFavoriteSongId, responseFavSongResponse.getData() != null ? responseFavSongResponse.getData().songExtraId : "");
                    } else {
                        // Failures are logged whatever KGLog.DEBUG says, and the failed response
                        // still reaches the subscriber.
                        KGLog.e(TAG, "setFavoriteOrUncollectSong wrong:" + (responseFavSongResponse != null ? responseFavSongResponse.getMsg() : ""));
                    }
                });
    }

    @Deprecated
    public static Observable<Response<PlaylistList>> getNewRecommendPlaylist(int page, int pagesize) {
        // Deprecated; the after cursor is sent empty, whereas V2 lets the caller set it.
        return ApiRequests.getCommonPlaylists(page, pagesize, "");
    }

    public static Observable<Response<PlaylistList>> getNewClassifyPlaylist(int page, int pagesize, String id) {
        // Classified playlists for the id.
        return ApiRequests.getClassifiedPlaylists(page, pagesize, id);
    }

    public static Observable<Response<PlaylistList>> getPersonalRecommendPlaylist(int page, int pagesize, SongBehavior[] songBehavior, boolean categoryShorting) {
        // The behavior array and the sorting flag are forwarded unchanged.
        return ApiRequests.getPersonalityPlaylists(page, pagesize, songBehavior, categoryShorting);
    }

    public static Observable<Response<SongList>> getRadioSongList(String id) {
        // Songs of one radio.
        return ApiRequests.getRadioSongs(id);
    }

    public static Observable<Response<SongList>> getFirstPublishSongList(int page, int pagesize, int state) {
        // state is forwarded with the paging values.
        return ApiRequests.getFirstPublishSongs(page, pagesize, state);
    }

    @Deprecated
    public static Observable<Response<TopListGroupList>> getToplistList() {
        // Deprecated; use getTopListV2.
        return ApiRequests.getTopListGroups();
    }

    public static Observable<Response<TopListGroupList>> getTopListV2() {
        // V2 top list groups.
        return ApiRequests.getTopListGroupsV2();
    }

    public static Observable<Response<SongList>> getTopSongList(int page, int pagesize, String rankId) {
        // Songs of one ranking.
        return ApiRequests.getTopSongs(page, pagesize, rankId);
    }

    @Deprecated
    public static Observable<Response<RecommendedPlaylistList>> getPlaylistByCategoryId(int page, int pagesize, String tagId) {
        // Deprecated, by category tag.
        return ApiRequests.getRecommendedPlaylistsByCategory(page, pagesize, tagId);
    }

    @Deprecated
    public static Observable<Response<RecommendedPlaylistList>> getRecommendPlaylistList(int page, int pageSize) {
        // Deprecated, paged.
        return ApiRequests.getRecommendedPlaylists(page, pageSize);
    }

    public static Observable<Response<PlaylistList>> getNewRecommendPlaylistV2(int page, int pagesize, String after) {
        // The caller's after cursor is forwarded.
        return ApiRequests.getCommonPlaylists(page, pagesize, after);
    }

    public static Observable<Response<SongList>> getRecommendSongList() {
        // Recommended songs, no arguments.
        return ApiRequests.getRecommendSongs();
    }

    public static Observable<Response<PlaylistList>> getThemeRecommend() {
        // Theme playlists.
        return ApiRequests.getThemeRecommendPlaylists();
    }

    public static Observable<Response<SongList>> getThemeSongs(String id) {
        // Songs of one theme.
        return ApiRequests.getThemeSongs(id);
    }

    public static Observable<Response<PerfectionAlbumList>> getPerfectionAlbumList(int page, int pageSize) {
        // Paged perfection albums.
        return ApiRequests.searchPerfectionAlbums(page, pageSize);
    }

    public static Observable<Response<VipAreaList>> getVipAreaList() {
        // VIP area tags.
        return ApiRequests.getVipAreaTags();
    }

    public static Observable<Response<PlaylistList>> getVipAreaPlaylistList(String meta_id, int page, int pageSize) {
        // Paged playlists for the meta id.
        return ApiRequests.getVipAreaPlaylists(meta_id, page, pageSize);
    }

    public static Observable<Response<SongList>> getVipAreaSongList(String type, String meta_id, String cat_id, int page, int pageSize) {
        // All five values are forwarded unchanged.
        return ApiRequests.getVipAreaSongs(type, meta_id, cat_id, page, pageSize);
    }

    public static Observable<Response<AlbumList>> getSingerAlbumList(int page, int pageSize, String artistId, int ordeRby) {
        // The ordering value is forwarded as given.
        return ApiRequests.getSingerAlbums(page, pageSize, artistId, ordeRby);
    }

    public static Observable<Response<SongList>> getSongListByAccId(String albumId) {
        // The argument is forwarded as given.
        return ApiRequests.getSongListByAccId(albumId);
    }

    /**
     * filter is passed to the request; only the trace wraps this call.
     */
    public static Observable<Response<AlbumList>> getSearchAlbum(String text, int page, int pagesize, String after, int filter) {
        // The after cursor goes to the request but is left out of the trace params, unlike the
        // four-argument overload.
        SearchKeyParams params = new SearchKeyParams(page, pagesize, text, "搜索歌单");
        return SdkTraceHelper.traceSearchApi(
                ApiRequests.searchAlbums(text, page, pagesize, after, filter), params);
    }

    public static Observable<Response<PlaylistList>> getSearchPlaylist(String text, int page, int pagesize, String after, int filter) {
        // Not traced, unlike the four-argument playlist search.
        return ApiRequests.searchPlaylists(text, page, pagesize, after, filter);
    }

    public static Observable<Response<PlaylistList>> getSearchPlaylist(String text, int page, int pagesize, String after, int filter, boolean isFuzzy) {
        // The fuzzy flag selects the full playlist search request, with no tracing.
        return ApiRequests.searchPlaylistsFull(text, page, pagesize, after, filter, isFuzzy);
    }

    public static Observable<Response<AlbumList>> getSearchAlbum(String text, int page, int pagesize, String after, int filter, boolean isFuzzy) {
        // Fuzzy album search is not traced, unlike the four- and five-argument overloads.
        return ApiRequests.searchAlbums(text, page, pagesize, after, filter, isFuzzy);
    }
}
