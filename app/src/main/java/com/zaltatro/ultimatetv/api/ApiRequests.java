/*
 * Builds and sends signed POST requests to the music service for catalogue browsing, search,
 * favourites, purchases, lyrics and device settings, and returns each reply as an RxJava
 * Observable. Each method that talks to the server fills a fresh HashMap with its request keys,
 * hands it to SignUtil.addCommonParamsAndReturnSign to get the value for the signature header,
 * then creates an ApiService proxy from RetrofitHolder's Retrofit and passes that header together
 * with the same map as the body. Many replies are then run through ResponseTransformers or
 * AccompanimentListTransformer with compose, in the written order, so each stage sees what the one
 * before it emits. The only field is a constant log tag, and every map is local to its call, so
 * requests share no mutable state here. Several overloads only fill in defaults and delegate to a
 * fuller variant.
 */
package com.zaltatro.ultimatetv.api;

import android.text.TextUtils;

import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.api.network.AccompanimentListTransformer;
import com.zaltatro.ultimatetv.data.repository.ResponseTransformers;
import com.zaltatro.ultimatetv.entity.AlbumInfo;
import com.zaltatro.ultimatetv.entity.AlbumList;
import com.zaltatro.ultimatetv.entity.ApiRespondStatus;
import com.zaltatro.ultimatetv.entity.AutoPlayModeInfo;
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
import com.zaltatro.ultimatetv.entity.SongBehavior;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.entity.SongLyric;
import com.zaltatro.ultimatetv.entity.SpecialAreaList;
import com.zaltatro.ultimatetv.entity.TabRegionConfig;
import com.zaltatro.ultimatetv.entity.TopListGroupList;
import com.zaltatro.ultimatetv.entity.VipAreaList;
import com.zaltatro.ultimatetv.entity.VoiceSearchResult;
import com.zaltatro.ultimatetv.util.KGLog;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 数据请求
 */
public class ApiRequests {

    /**
     * Log tag used only by the two KGLog.i calls, gated on KGLog.DEBUG, that report whether the
     * playlist filter flag was sent as on or off.
     */
    private static final String TAG = "kgr";

    /**
     * Retrofit description of the endpoints. Each method maps a relative path to a POST: its first
     * argument becomes the HTTP header named signature, its map becomes the request body, and its
     * generic type tells the converter how to decode the reply. Two paths are declared twice with
     * different reply types (region/vip_music_list and search/hot_tab), so the caller picks how
     * the same path is decoded by choosing which method to call.
     */
    interface ApiService {
        /**
         * Used by getPlaylistSongsPage. getPlaylistSongsV2 sends the same playlist_id, page and
         * size keys to playlist/public_playlists instead.
         */
        @POST("playlist/song")
        Observable<Response<SongList>> getPlaylistSongs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        // 获取我的收藏(歌曲)
        @POST("favorite/song")
        Observable<Response<SongList>> getFavoriteSongs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        /**
         * Takes only a keyword from its wrapper. The reply is passed through
         * AccompanimentListTransformer, and no page transformer is applied. searchComplexV2 adds a
         * cursor key.
         */
        @POST("search/complex")
        Observable<Response<SearchComplexList>> searchComplex(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("singer/list")
        Observable<Response<SingerList>> getSingerList(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("favorite/self/list")
        Observable<Response<PlaylistList>> getSelfBuildPlaylists(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("favorite/selfv2/list")
        Observable<Response<PlaylistList>> getSelfBuildPlaylistsV2(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("favorite/otherv2/list")
        Observable<Response<PlaylistList>> getOtherFavoritePlaylistsV2(@Header("signature") String signature, @Body Map<String, Object> parameters);

        /**
         * Shared by getResourceList, which uses resource_type, resource_id, page and size, and
         * getZoneResources, which uses type, region_id, sub_type and sub_id. Both decode the reply
         * as ResourceList.
         */
        @POST("rigion/resource")
        Observable<Response<ResourceList>> getResources(@Header("signature") String signature, @Body Map<String, Object> parameters);

        /**
         * Same path as getVipAreaSongs, but decoded as PlaylistList. The wrapper for this one
         * always sends type_id "2", while getVipAreaSongs sends "1".
         */
        @POST("region/vip_music_list")
        Observable<Response<PlaylistList>> getVipAreaPlaylists(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("playlist/category")
        Observable<Response<PlaylistCategoryGroupList>> getPlaylistCategories(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("playlist/top")
        Observable<Response<PlaylistCategoryList>> getPlaylistTopCategories(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("program/list")
        Observable<Response<LongAudioProgramList>> getLongAudioPrograms(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("program/infos")
        Observable<Response<LongAudioInfoList>> getProgramInfos(@Header("signature") String signature, @Body Map<String, Object> parameters);

        /**
         * The body has no request-specific keys. Its wrapper runs recommendSongTransformer,
         * songListTransformer and AccompanimentListTransformer, the same three stages used for
         * awesome/recommend.
         */
        @POST("awesome/everyday")
        Observable<Response<SongList>> getDailyRecommendSongs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("awesome/recommend")
        Observable<Response<SongList>> getRecommendSongs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("singer/info")
        Observable<Response<Singer>> getSingerInfo(@Header("signature") String signature, @Body Map<String, Object> parameters);

        /**
         * Shared by getAlbumInfo and getAlbumInfoPurchased. The purchased variant adds an is_buy
         * key, and both use the same three-stage transformer chain.
         */
        @POST("album/info")
        Observable<Response<AlbumInfo>> getAlbumInfo(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("playlist/classify")
        Observable<Response<PlaylistList>> getClassifiedPlaylists(@Header("signature") String signature, @Body Map<String, Object> parameters);

        // 搜索歌曲
        @POST("search/song")
        Observable<Response<SearchSongList>> searchSongs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        /**
         * Unlike the other endpoints, the reply's data type is a bare List<LongAudioInfo> rather
         * than a wrapper entity, so its wrapper applies no list or page transformer.
         */
        @POST("search/longaudio")
        Observable<Response<List<LongAudioInfo>>> searchLongAudio(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("search/album")
        Observable<Response<AlbumList>> searchAlbums(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("search/playlist")
        Observable<Response<PlaylistList>> searchPlaylists(@Header("signature") String signature, @Body Map<String, Object> parameters);

        /**
         * Shared by three wrappers: one with no sort, one with a sort key and one with an identity
         * key. All three use the same page and song list transformers.
         */
        @POST("singer/song")
        Observable<Response<SongList>> getSingerSongs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("singer/album")
        Observable<Response<AlbumList>> getSingerAlbums(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("song/infos")
        Observable<Response<SongList>> getSongInfos(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("program/collect")
        Observable<Response<ProgramVersion>> collectPrograms(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("program/cancel")
        Observable<Response<ProgramVersion>> cancelProgram(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("asset/purchased/albums")
        Observable<Response<AlbumList>> getPurchasedAlbums(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("asset/purchased/albumsv2")
        Observable<Response<AlbumList>> getPurchasedAlbumsV2(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("favorite/playlist/version")
        Observable<Response<FavPlaylistVersion>> getFavPlaylistVersion(@Header("signature") String signature, @Body Map<String, Object> parameters);

        /**
         * Takes only playlist_id. Its wrapper returns the decoded Playlist untouched.
         */
        @POST("playlist/info")
        Observable<Response<Playlist>> getPlaylistInfo(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("favorite/album/list")
        Observable<Response<AlbumList>> getFavoriteAlbums(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("asset/purchased/songs")
        Observable<Response<SongList>> getPurchasedSongs(@Header("signature") String signature, @Body Map<String, Object> parameters);
        @POST("asset/purchased/songsv2")
        Observable<Response<SongList>> getPurchasedSongsV2(@Header("signature") String signature, @Body Map<String, Object> parameters);
        @POST("asset/purchased/program/songs")
        Observable<Response<LongAudioBugInfoList>> getPurchasedProgramSongs(@Header("signature") String signature, @Body Map<String, Object> parameters);
        @POST("asset/purchased/programs")
        Observable<Response<LongAudioBugProgramList>> getPurchasedPrograms(@Header("signature") String signature, @Body Map<String, Object> parameters);
        /**
         * Shared by getSongKrc and getSongKrcWithText. They differ only in the lrctxt key, which
         * the second one sets to 1.
         */
        @POST("song/krc")
        Observable<Response<SongLyric>> getSongKrc(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("song/lyric")
        Observable<Response<SongLyric>> getSongLyric(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("program/version")
        Observable<Response<ProgramVersion>> getProgramVersion(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("region/vip_music_tag")
        Observable<Response<VipAreaList>> getVipAreaTags(@Header("signature") String signature, @Body Map<String, Object> parameters);

        /**
         * Same path as getVipAreaPlaylists, decoded here as SongList. Its wrapper sends type_id
         * "1" and takes the language, style and sort ids from the caller.
         */
        @POST("region/vip_music_list")
        Observable<Response<SongList>> getVipAreaSongs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        /**
         * Backs getFavoriteSongsV2, which adds a filter key only for the type other and always
         * runs filterTransformer.
         */
        @POST("favorite/public_playlists")
        Observable<Response<SongList>> getPublicFavPlaylistSongs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        /**
         * Backs getPlaylistSongsV2, which always sends a filter key built from the config flag.
         */
        @POST("playlist/public_playlists")
        Observable<Response<SongList>> getPublicPlaylistSongs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("awesome/recommend/card")
        Observable<Response<RecommendedCardSongs>> getRecommendedCardSongs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("search/voice")
        Observable<Response<VoiceSearchResult>> voiceSearch(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("search/voicev2")
        Observable<Response<VoiceSearchResult>> voiceSearchV2(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("awesome/mv")
        Observable<Response<RecommendedMvList>> getRecommendedMvs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        /**
         * Singular path, used by getPlaylistOfCategory with a category_id key. The plural
         * scene/playlists path below takes scene_id instead.
         */
        @POST("scene/playlist")
        Observable<Response<PlaylistList>> getScenePlaylist(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("scene/playlists")
        Observable<Response<PlaylistList>> getScenePlaylists(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("scene/radio/songs")
        Observable<Response<SongList>> getSceneRadioSongs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("playlist/personality")
        Observable<Response<PlaylistList>> getPersonalityPlaylists(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("awesome/recommend/song")
        Observable<Response<RecommendedSongList>> getRecommendedSongs(@Header("signature") String signature, @Body Map<String, Object> parameters);
        /**
         * The only endpoint here driven by an offset rather than a page. Its wrapper converts the
         * ip id to an int before sending it.
         */
        @POST("awesome/ip_song_list_offset")
        Observable<Response<SongList>> getIpSongsByOffset(@Header("signature") String signature, @Body Map<String, Object> parameters);

        // 搜索提示
        @POST("search/tipsv2")
        Observable<Response<SearchTipListV2>> searchTipsV2(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("device/playlist")
        Observable<Response<PlaylistList>> getDevicePlaylists(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("device/conf/client/get")
        Observable<Response<AutoPlayModeInfo>> getAutoPlayModeInfo(@Header("signature") String signature, @Body Map<String, Object> parameters);

        /**
         * The reply type is a raw Response with no type argument, so the caller gets no typed
         * payload from this setter.
         */
        @POST("device/conf/client/set")
        Observable<Response> setAutoPlayModeInfo(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("child/home")
        Observable<Response<ResourceGroupList>> getChildHome(@Header("signature") String signature, @Body Map<String, Object> parameters);

        /**
         * Reached by two wrappers, getChildResources and getChildResourceList, which build
         * identical bodies and identical transformer chains.
         */
        @POST("child/resource")
        Observable<Response<ResourceList>> getChildResources(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("device/qrcode/get")
        Observable<Response<ShortLinkQRCode>> getShortLinkQRCode(@Header("signature") String signature, @Body Map<String, Object> parameters);

        /**
         * Same path as getSearchHotTabs below. Both wrappers send empty bodies, so the only
         * difference is whether the reply is decoded as KeywordList or as SearchHotTabList.
         */
        @POST("search/hot_tab")
        Observable<Response<KeywordList>> getHotSearchKeywords(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("favorite/oper/playlist")
        Observable<Response<FavPlaylistResponses>> operateFavPlaylist(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("favorite/oper/album")
        Observable<Response<FavAlbumResponses>> operateFavAlbum(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("favorite/oper/song")
        Observable<Response<FavSongResponses>> operateFavSong(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("favorite/oper/singer")
        Observable<Response<ApiRespondStatus>> operateFavSinger(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("favorite/self/add/list")
        Observable<Response<SelfBuildPlayList>> addSelfBuildPlaylist(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("favorite/self/modify/list")
        Observable<Response<SelfBuildPlayList>> modifySelfBuildPlaylist(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("favorite/self/modify/pic")
        Observable<Response<SelfBuildPlayList>> updateSelfBuildPlaylistPic(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("singer/mv")
        Observable<Response<MvList>> getSingerMvs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("ip/album")
        Observable<Response<AlbumList>> getIpAlbums(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("ip/song")
        Observable<Response<SongList>> getIpSongs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("ip/singer")
        Observable<Response<SingerList>> getIpSingers(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("ip/mv")
        Observable<Response<MvList>> getIpMvs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("scene/radio/list")
        Observable<Response<RadioList>> getSceneRadioList(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("ip/playlist")
        Observable<Response<PlaylistList>> getIpPlaylists(@Header("signature") String signature, @Body Map<String, Object> parameters);

        /**
         * Used by getFirstPublishSongs. No wrapper in this class calls it getNewSongs.
         */
        @POST("awesome/newsong")
        Observable<Response<SongList>> getNewSongs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("playlist/theme/songs")
        Observable<Response<SongList>> getThemeSongs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("awesome/similar")
        Observable<Response<SongList>> getSimilarSongs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("search/tips")
        Observable<Response<SearchTipList>> searchTips(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("favorite/other/list")
        Observable<Response<PlaylistList>> getOtherFavoritePlaylists(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("rigion/oldman/index")
        Observable<Response<SpecialAreaList>> getOldmanIndex(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("favorite/singer/list")
        Observable<Response<FollowedSingerList>> getFollowedSingers(@Header("signature") String signature, @Body Map<String, Object> parameters);
        @POST("top/listv2")
        Observable<Response<TopListGroupList>> getTopListGroupsV2(@Header("signature") String signature, @Body Map<String, Object> parameters);
        @POST("rigion/diyindex")
        Observable<Response<SpecialAreaList>> getSpecialAreaIndex(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("search/hot_tab")
        Observable<Response<SearchHotTabList>> getSearchHotTabs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        /**
         * Used by getSongListByAccId, whose accompany_id key is the only request-specific value.
         */
        @POST("song/tolisten")
        Observable<Response<SongList>> getSongListByAccId(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("top/list")
        Observable<Response<TopListGroupList>> getTopListGroups(@Header("signature") String signature, @Body Map<String, Object> parameters);

        /**
         * Shared by getRecommendedPlaylists and getRecommendedPlaylistsByCategory. The second one
         * also sends category_id.
         */
        @POST("playlist/awesome")
        Observable<Response<RecommendedPlaylistList>> getRecommendedPlaylists(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("scene/mvs")
        Observable<Response<MvList>> getSceneMvs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("song/videos")
        Observable<Response<MvsOfSongs>> getMvsOfSongs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("radio/list")
        Observable<Response<RadioList>> getRadioList(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("radio/song")
        Observable<Response<SongList>> getRadioSongs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("playlist/themes/recommend")
        Observable<Response<PlaylistList>> getThemeRecommendPlaylists(@Header("signature") String signature, @Body Map<String, Object> parameters);

        /**
         * Third voice-search path. Its wrapper omits slots when they are null, while the v1 and v2
         * wrappers always put them.
         */
        @POST("search/voicev3")
        Observable<Response<VoiceSearchResult>> voiceSearchV3(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("perfection_album/search")
        Observable<Response<PerfectionAlbumList>> searchPerfectionAlbums(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("top/song")
        Observable<Response<SongList>> getTopSongs(@Header("signature") String signature, @Body Map<String, Object> parameters);

        /**
         * Used by all three getDiyHomeGroup variants, each followed by resourceGroupTransformer
         * and AccompanimentListTransformer. The separate rigion/home path below is called with the
         * same id key but with no transformer.
         */
        @POST("rigion/diyhome")
        Observable<Response<ResourceGroupList>> getDiyHomeGroups(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("rigion/diymodule")
        Observable<Response<ResourceGroupList>> getDiyModules(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("rigion/diymore_category")
        Observable<Response<ResourceGroupList>> getDiyMoreCategories(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("rigion/diymore")
        Observable<Response<ResourceInfoList>> getDiyMoreResources(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("rigion/home")
        Observable<Response<ResourceGroupList>> getDiyHome(@Header("signature") String signature, @Body Map<String, Object> parameters);

        /**
         * Shared by getDiyTab, which always puts app_ver, and getDiyTabDefault, which sends no
         * request-specific keys.
         */
        @POST("rigion/diytab")
        Observable<Response<TabRegionConfig>> getDiyTab(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("scene/category")
        Observable<Response<SceneCategoryList>> getSceneCategoryList(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("scene/music/list")
        Observable<Response<SceneMusicList>> getSceneMusicList(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("search/singer")
        Observable<Response<SingerList>> searchSingers(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("search/singerv2")
        Observable<Response<SingerList>> searchSingersV2(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("ip/search")
        Observable<Response<IPList>> searchIps(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("search/complexv2")
        Observable<Response<SearchComplexList>> searchComplexV2(@Header("signature") String signature, @Body Map<String, Object> parameters);

        @POST("playlist/common")
        Observable<Response<PlaylistList>> getCommonPlaylists(@Header("signature") String signature, @Body Map<String, Object> parameters);
    }

    /**
     * 搜索提示
     *
     * @param keyword 关键词
     * @param size    获取条数
     */
    public static Observable<Response<SearchTipListV2>> getSearchTipsV2(String keyword, int size) {
        // A new map is built on every call, so keys never leak from one request into the next.
        Map<String, Object> param = new HashMap<>();
        param.put("keyword", keyword);
        // size is optional. For example, 10 sends size=10, while 0 or any negative value leaves
        // the key out and the body carries only keyword.
        if (size > 0) {
            param.put("size", size);
        }

        // All request keys must already be in the map at this point: the signing call sees only
        // what has been put so far, and nothing is added after it before the same map is sent.
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // A fresh ApiService proxy is created from the Retrofit instance on every call. No
        // transformer is applied, so the SearchTipListV2 reply reaches the caller as decoded.
        return RetrofitHolder.getRetrofit().create(ApiService.class).searchTipsV2(signature, param);
    }

    /**
     * 搜索提示
     *
     * @param keyword 关键词
     * @param size    获取条数
     */
    public static Observable<Response<SearchTipList>> getSearchTips(String keyword, int size) {
        Map<String, Object> param = new HashMap<>();
        param.put("keyword", keyword);
        // Same optional-size rule as getSearchTipsV2: 5 sends size=5, and 0 or below omits the
        // key. Only the path (search/tips) and the reply type differ.
        if (size > 0) {
            param.put("size", size);
        }

        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).searchTips(signature, param);
    }

    /**
     * 获取同步收藏歌单版本
     */
    public static Observable<Response<FavPlaylistVersion>> getFavPlaylistVersion() {
        // No request-specific keys: the map goes to the signing call empty and is then sent as the
        // body.
        Map<String, Object> param = new HashMap<>();
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getFavPlaylistVersion(signature, param);
    }

    /**
     * 通知同步收藏歌单到服务器
     *
     * @param playlistId      改动的歌单id
     * @param playlistExtraId 改动歌单的额外信息
     * @param cmd             操作类型
     */
    public static Observable<Response<FavPlaylistResponses>> operateFavPlaylist(int cmd, String playlistId, String playlistExtraId) {
        Map<String, Object> param = new HashMap<>();
        // cmd is passed through as the caller gave it, with no range check in this method.
        param.put("cmd", cmd);
        param.put("playlist_id", playlistId);
        // Neither id is checked: HashMap accepts null values, so a null id becomes a null entry
        // rather than being skipped. How that entry is written is up to the converter.
        param.put("playlist_extra_id", playlistExtraId);

        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).operateFavPlaylist(signature, param);
    }

    /**
     * Keeps the playlist parameter names but writes them under album_id and album_extra_id.
     * Callers therefore pass the album id as playlistId and the album's extra id as
     * playlistExtraId.
     */
    public static Observable<Response<FavAlbumResponses>> operateFavAlbum(int cmd, String playlistId, String playlistExtraId) {
        Map<String, Object> param = new HashMap<>();
        param.put("cmd", cmd);
        param.put("album_id", playlistId);
        param.put("album_extra_id", playlistExtraId);

        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).operateFavAlbum(signature, param);
    }

    /**
     * 通知同步收藏的歌曲到服务器
     *
     * @param cmd           操作类型
     * @param playlistId    改动的歌曲所在歌单id
     * @param song_id       歌曲id
     * @param song_extra_id 歌曲扩展信息
     * @param data_source   数据来源
     */
    public static Observable<Response<FavSongResponses>> operateFavSong(int cmd, String playlistId, String song_id, String song_extra_id, String data_source) {
        Map<String, Object> param = new HashMap<>();
        // All five values are put without checks, so null arguments become null entries. The reply
        // is decoded as FavSongResponses, with no transformer.
        param.put("cmd", cmd);
        param.put("playlist_id", playlistId);
        param.put("song_id", song_id);
        param.put("song_extra_id", song_extra_id);
        param.put("data_source", data_source);

        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).operateFavSong(signature, param);
    }

    /**
     * 已购专辑（v2版）
     *
     * @param page 第几页
     * @param size 每页的专辑数量
     */
    public static Observable<Response<AlbumList>> getPurchasedAlbumsV2(int page, int size) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // pageTransformer gets the same page number that went into the body, so request and
        // transformer always agree. For page 3, both receive 3.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getPurchasedAlbumsV2(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    /**
     * 已购专辑
     *
     * @param page 第几页
     * @param size 每页的专辑数量
     */
    public static Observable<Response<AlbumList>> getPurchasedAlbums(int page, int size) {
        // Same keys and same transformer as getPurchasedAlbumsV2. Only the path differs:
        // asset/purchased/albums instead of albumsv2.
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getPurchasedAlbums(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    /**
     * 已购节目
     *
     * @param page 第几页
     * @param size 每页的节目数量
     */
    public static Observable<Response<LongAudioBugProgramList>> getPurchasedPrograms(int page, int size) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Two stages run in order: pageTransformer(page) first, then listTransformer with the
        // string getPurchasedPrograms. Because compose applies them in the written order, the list
        // stage works on what the page stage emits.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getPurchasedPrograms(signature, param).compose(ResponseTransformers.pageTransformer(page)).compose(ResponseTransformers.listTransformer("getPurchasedPrograms"));
    }

    /**
     * 获取tab配置信息
     */
    public static Observable<Response<TabRegionConfig>> getDiyTab(String versionName) {

        Map<String, Object> param = new HashMap<>();
        // app_ver is put even when versionName is null or empty, because there is no guard here.
        // Use getDiyTabDefault to post to the same path without the key.
        param.put("app_ver", versionName);

        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getDiyTab(signature, param);
    }

    /**
     * Sends the id key to rigion/home and returns the reply untouched. getDiyHomeGroup sends the
     * same body to rigion/diyhome and runs two transformers.
     */
    public static Observable<Response<ResourceGroupList>> getDiyHome(String languageId) {
        Map<String, Object> param = new HashMap<>();
        param.put("id", languageId);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getDiyHome(signature, param);
    }

    public static Observable<Response<ResourceGroupList>> getDiyHomeGroup(String languageId) {
        Map<String, Object> param = new HashMap<>();
        param.put("id", languageId);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // resourceGroupTransformer runs first, then a new AccompanimentListTransformer instance
        // created for this call. Swapping the two would change which output the accompaniment
        // stage receives.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getDiyHomeGroups(signature, param).
                compose(ResponseTransformers.resourceGroupTransformer()).compose(new AccompanimentListTransformer<>());
    }

    public static Observable<Response<ResourceGroupList>> getDiyModules(String[] idField) {
        Map<String, Object> param = new HashMap<>();
        // The whole String[] is stored as one map value under module_ids. How the array is written
        // into the body is up to Retrofit's converter. There is no length check, so an empty array
        // is still sent.
        param.put("module_ids", idField);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getDiyModules(signature, param).
                compose(ResponseTransformers.resourceGroupTransformer()).compose(new AccompanimentListTransformer<>());
    }

    /**
     * Same path and transformer chain as getDiyHomeGroup, with category_id added next to id.
     */
    public static Observable<Response<ResourceGroupList>> getDiyHomeGroupByCategory(String id, String category_id) {
        Map<String, Object> param = new HashMap<>();
        param.put("id", id);
        param.put("category_id", category_id);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getDiyHomeGroups(signature, param).
                compose(ResponseTransformers.resourceGroupTransformer()).compose(new AccompanimentListTransformer<>());
    }

    public static Observable<Response<ResourceGroupList>> getDiyHomeGroupByCategory(String id, String category_id, String appVersion, boolean diyVersion) {
        Map<String, Object> param = new HashMap<>();
        param.put("id", id);
        param.put("category_id", category_id);
        param.put("app_ver", appVersion);
        // The boolean goes into the body as an int: true sends diy_version=1 and false sends 0.
        // app_ver is put unguarded, even when null.
        param.put("diy_version", diyVersion ? 1 : 0);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getDiyHomeGroups(signature, param).
                compose(ResponseTransformers.resourceGroupTransformer()).compose(new AccompanimentListTransformer<>());
    }

    /**
     * Four stages run in order: pageTransformer(page), songListTransformer with a fixed string,
     * sourceIdTransformer(playlistId) and playlistSongTransformer. The playlist id therefore
     * reaches both the body and the sourceId stage.
     */
    public static Observable<Response<SongList>> getPlaylistSongsPage(String playlistId, int page, int size) {
        Map<String, Object> param = new HashMap<>();
        param.put("playlist_id", playlistId);
        param.put("page", page);
        param.put("size", size);

        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getPlaylistSongs(signature, param).compose(ResponseTransformers.pageTransformer(page)).compose(ResponseTransformers.songListTransformer("getSongListInPlayList")).compose(ResponseTransformers.sourceIdTransformer(playlistId)).compose(ResponseTransformers.playlistSongTransformer());
    }

    /**
     * Posts to playlist/public_playlists through getPublicPlaylistSongs rather than playlist/song.
     * Its chain matches getPlaylistSongsPage plus a filterTransformer step.
     */
    public static Observable<Response<SongList>> getPlaylistSongsV2(String playlistId, int page, int size) {
        Map<String, Object> param = new HashMap<>();
        param.put("playlist_id", playlistId);
        param.put("page", page);
        param.put("size", size);
        // 按配置决定是否让服务端过滤歌单歌曲
        int usePlayListFastApi = UltimateTv.getInstance().getConfig().isUsePlayListFastApi() ? 1 : 0;
        // The message string is built and logged only when KGLog.DEBUG is true.
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "getSongListInPlayListV2, filter: " + (usePlayListFastApi != 0));
        }
        // filter is always present in this body: 1 when the config flag is true and 0 otherwise.
        // The flag is read from UltimateTv's config on every call, so a change takes effect on the
        // next request.
        param.put("filter", usePlayListFastApi);

        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // filterTransformer sits between the page stage and the song list stage, so the song list
        // stage sees whatever filterTransformer emits.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getPublicPlaylistSongs(signature, param).compose(ResponseTransformers.pageTransformer(page)).compose(ResponseTransformers.filterTransformer()).compose(ResponseTransformers.songListTransformer("getSongListInPlayList")).compose(ResponseTransformers.sourceIdTransformer(playlistId)).compose(ResponseTransformers.playlistSongTransformer());
    }

    /**
     * type is put as given. The chain ends at sourceIdTransformer, with no playlistSongTransformer
     * step, unlike the playlist song methods above.
     */
    public static Observable<Response<SongList>> getFavoriteSongs(String playlistId, int page, int size,String type) {
        Map<String, Object> param = new HashMap<>();
        param.put("playlist_id", playlistId);
        param.put("page", page);
        param.put("size", size);
        param.put("type", type);

        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getFavoriteSongs(signature, param).compose(ResponseTransformers.pageTransformer(page)).compose(ResponseTransformers.songListTransformer("getSongsListInCollectPlaylistList")).compose(ResponseTransformers.sourceIdTransformer(playlistId));
    }

    public static Observable<Response<SongList>> getFavoriteSongsV2(String playlistId, int page, int size, String type) {
        Map<String, Object> param = new HashMap<>();
        param.put("playlist_id", playlistId);
        param.put("page", page);
        param.put("size", size);
        param.put("type", type);
        // equals is called on the argument itself, so a null type throws NullPointerException
        // here, before any Observable is returned. The comparison is exact and case-sensitive:
        // other adds the filter key, while Other or mine send none.
        if (type.equals("other")) {
            // 按配置决定是否让服务端过滤歌单歌曲
            int usePlayListFastApi = UltimateTv.getInstance().getConfig().isUsePlayListFastApi() ? 1 : 0;
            if (KGLog.DEBUG) {
                KGLog.i(TAG, "getSongListInFavPlaylistListV2, filter: " + (usePlayListFastApi != 0));
            }
            param.put("filter", usePlayListFastApi);
        }

        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // filterTransformer is in the chain for every type, including those where no filter key
        // was sent.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getPublicFavPlaylistSongs(signature, param).compose(ResponseTransformers.pageTransformer(page)).compose(ResponseTransformers.filterTransformer()).compose(ResponseTransformers.songListTransformer("getSongsListInCollectPlaylistList")).compose(ResponseTransformers.sourceIdTransformer(playlistId));
    }

    /**
     * Sends only page and size to playlist/awesome. The by-category variant adds category_id on
     * the same path.
     */
    public static Observable<Response<RecommendedPlaylistList>> getRecommendedPlaylists(int page, int size) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getRecommendedPlaylists(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    public static Observable<Response<VoiceSearchResult>> voiceSearch(String text, Slot[] slots) {

        Map<String, Object> param = new HashMap<>();
        // slots is put even when null, because there is no guard. No page stage is applied, since
        // the body has no paging keys.
        param.put("query", text);
        param.put("slots", slots);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).voiceSearch(signature, param)
                .compose(ResponseTransformers.songListTransformer("voiceSearch"));
    }

    public static Observable<Response<VoiceSearchResult>> voiceSearchV2(String text, Slot[] slots, String searchKeyword) {

        Map<String, Object> param = new HashMap<>();
        param.put("query", text);
        param.put("slots", slots);
        // keyword is added only for non-empty text: null or an empty searchKeyword leaves it out.
        // slots is always put.
        if (!TextUtils.isEmpty(searchKeyword)) {
            param.put("keyword", searchKeyword);
        }
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).voiceSearchV2(signature, param)
                .compose(ResponseTransformers.songListTransformer("voiceSearchV2"));
    }

    /**
     * 获取精选集标签
     */
    public static Observable<Response<VipAreaList>> getVipAreaTags() {
        // The body has no request-specific keys, and the reply is returned untouched.
        Map<String, Object> param = new HashMap<>();
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getVipAreaTags(signature, param);
    }

    /**
     * Unpaged variant with an empty body. The V2 method adds page, size and a pageTransformer.
     */
    public static Observable<Response<PlaylistList>> getOtherFavoritePlaylists() {
        Map<String, Object> param = new HashMap<>();
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getOtherFavoritePlaylists(signature, param);
    }

    public static Observable<Response<PlaylistList>> getOtherFavoritePlaylistsV2(int page, int size) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getOtherFavoritePlaylistsV2(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    /**
     * Paged form of the rigion/resource call. The caller's resource_type and resource_id go in as
     * given, and page is forwarded to pageTransformer.
     */
    public static Observable<Response<ResourceList>> getResourceList(int page, int size, int resource_type, String resource_id) {
        Map<String, Object> param = new HashMap<>();
        param.put("resource_type", resource_type);
        param.put("resource_id", resource_id);
        param.put("page", page);
        param.put("size", size);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getResources(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    /**
     * The resources of a zone (region) and its sub item, on rigion/resource like getResourceList.
     */
    public static Observable<Response<ResourceList>> getZoneResources(int type, int regionId, int subType, String subId) {
        // Unlike getResourceList, no page or size is sent and no pageTransformer is applied, so
        // the ResourceList reply is returned as decoded.
        Map<String, Object> param = new HashMap<>();
        param.put("type", type);
        param.put("region_id", regionId);
        param.put("sub_type", subType);
        param.put("sub_id", subId);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getResources(signature, param);
    }

    /**
     * Builds exactly the same body and chain as getChildResourceList below, so either name gives
     * the same request.
     */
    public static Observable<Response<ResourceList>> getChildResources(int page, int size, int resource_type, String resource_id) {
        Map<String, Object> param = new HashMap<>();
        param.put("resource_type", resource_type);
        param.put("resource_id", resource_id);
        param.put("page", page);
        param.put("size", size);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getChildResources(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    /**
     * Same keys, path and pageTransformer as getChildResources.
     */
    public static Observable<Response<ResourceList>> getChildResourceList(int page, int size, int resource_type, String resource_id) {
        Map<String, Object> param = new HashMap<>();
        param.put("resource_type", resource_type);
        param.put("resource_id", resource_id);
        param.put("page", page);
        param.put("size", size);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getChildResources(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    public static Observable<Response<SongList>> getVipAreaSongs(String language_id, String style_id, String sort_id, int page, int size) {
        Map<String, Object> param = new HashMap<>();
        // type_id is the fixed string "1", so it is sent as text, not as a number.
        // getVipAreaPlaylists posts to the same path with "2" and decodes a PlaylistList instead
        // of a SongList.
        param.put("type_id", "1");
        param.put("language_id", language_id);
        param.put("style_id", style_id);
        param.put("sort_id", sort_id);
        param.put("page", page);
        param.put("size", size);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getVipAreaSongs(signature, param).compose(ResponseTransformers.pageTransformer(page)).compose(ResponseTransformers.songListTransformer("getVipAreaSongList"));
    }

    /**
     * 获取精选集
     * @param sort_id 排序id
     * @param page 当前页
     * @param size 每页数量
     */
    public static Observable<Response<PlaylistList>> getVipAreaPlaylists(String sort_id, int page, int size) {
        Map<String, Object> param = new HashMap<>();
        // type_id, language_id and style_id are fixed strings here. getVipAreaSongs takes
        // language, style and sort ids from the caller and fixes only type_id.
        param.put("type_id", "2");
        param.put("language_id", "0");
        param.put("style_id", "0");
        param.put("sort_id", sort_id);
        param.put("page", page);
        param.put("size", size);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getVipAreaPlaylists(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    public static Observable<Response<AlbumInfo>> getAlbumInfo(String albumId, int page, int size) {
        Map<String, Object> param = new HashMap<>();
        param.put("album_id", albumId);
        param.put("page", page);
        param.put("size", size);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // sourceIdTransformer receives the album id here, just as the playlist methods hand it the
        // playlist id.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getAlbumInfo(signature, param).compose(ResponseTransformers.pageTransformer(page)).compose(ResponseTransformers.songListTransformer("getAlbumInfoList")).compose(ResponseTransformers.sourceIdTransformer(albumId));
    }

    /**
     * 获取专辑详情
     * @param albumId 专辑ID
     * @param page 页码
     * @param size 每页数量
     * @param buy 是否购买
     */
    public static Observable<Response<AlbumInfo>> getAlbumInfoPurchased(String albumId, int page, int size, int buy) {
        Map<String, Object> param = new HashMap<>();
        param.put("album_id", albumId);
        param.put("page", page);
        param.put("size", size);
        // is_buy carries the int as given, with no 0/1 conversion of the kind the boolean flags
        // elsewhere get. Apart from that, the body and chain match getAlbumInfo.
        param.put("is_buy", buy);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getAlbumInfo(signature, param).compose(ResponseTransformers.pageTransformer(page))
                .compose(ResponseTransformers.songListTransformer("getAlbumInfoList"))
                .compose(ResponseTransformers.sourceIdTransformer(albumId));
    }

    /**
     * 获取推荐歌单
     * @param page    第几页
     * @param size    每页数量
     * @param categoryId 分类id
     */
    public static Observable<Response<RecommendedPlaylistList>> getRecommendedPlaylistsByCategory(int page, int size, String categoryId) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        // category_id is put unguarded, so a null or empty id is still present as a key.
        param.put("category_id", categoryId);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getRecommendedPlaylists(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    /**
     * Delegates with support_sort set to false.
     */
    public static Observable<Response<RecommendedMvList>> getRecommendMvs(int size) {
        return getRecommendMvsWithSort(size, false);
    }
    public static Observable<Response<RecommendedMvList>> getRecommendMvsWithSort(int size, boolean support_sort) {
        Map<String, Object> param = new HashMap<>();
        param.put("size", size);
        // support_sort is not put in the body. It goes to the two-argument overload of the signing
        // call instead, so its effect depends on that call. The chain is recommendTransformer then
        // listTransformer, with no page stage because only size is sent.
        String signature = SignUtil.addCommonParamsAndReturnSign(param,support_sort);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getRecommendedMvs(signature, param).compose(ResponseTransformers.recommendTransformer()).compose(ResponseTransformers.listTransformer("getRecommendMvList"));
    }

    public static Observable<Response<SongList>> getSimilarSongs(String songId) {
        Map<String, Object> param = new HashMap<>();
        param.put("song_id", songId);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // recommendSongTransformer runs before songListTransformer. The same pair opens the daily
        // and regular recommendation chains further down.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSimilarSongs(signature, param).compose(ResponseTransformers.recommendSongTransformer()).compose(ResponseTransformers.songListTransformer("getSimilarSongListBySongId"));
    }

    public static Observable<Response<SingerList>> getSingerList(int page, int size, int area, int type, String initial, int[] languages) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        param.put("area", area);
        param.put("type", type);
        // initial and lang_ids are put unguarded, so a null initial or an empty int[] is sent as
        // it is. The array is stored as one map value.
        param.put("initial", initial);
        param.put("lang_ids", languages);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSingerList(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    public static Observable<Response<PlaylistList>> getCommonPlaylists(int page, int size, String session) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        // session is optional: null or empty omits it, and any other value is sent as given.
        if (!TextUtils.isEmpty(session)) {
            param.put("session", session);
        }
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Here recommendTransformer comes before pageTransformer, the reverse of the order used in
        // most paged methods in this class, and AccompanimentListTransformer runs last.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getCommonPlaylists(signature, param).compose(ResponseTransformers.recommendTransformer()).compose(ResponseTransformers.pageTransformer(page)).compose(new AccompanimentListTransformer<>());
    }

    public static Observable<Response<PlaylistList>> getPersonalityPlaylists(int page, int size, SongBehavior[] clientPlaylists, boolean support_sort) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        param.put("client_playlist", clientPlaylists);
        // As in getRecommendMvsWithSort, support_sort goes to the signing overload and not into
        // the body. The SongBehavior array travels under client_playlist.
        String signature = SignUtil.addCommonParamsAndReturnSign(param,support_sort);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getPersonalityPlaylists(signature, param).compose(ResponseTransformers.recommendTransformer()).compose(ResponseTransformers.pageTransformer(page));
    }

    public static Observable<Response<SingerList>> searchSingers(String keyword, int page, int size) {
        Map<String, Object> param = new HashMap<>();
        param.put("keyword", keyword);
        param.put("page", page);
        param.put("size", size);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Same body as searchSingersV2. Only the path differs: search/singer here, search/singerv2
        // there.
        return RetrofitHolder.getRetrofit().create(ApiService.class).searchSingers(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    public static Observable<Response<SingerList>> searchSingersV2(String keyword, int page, int size) {
        Map<String, Object> param = new HashMap<>();
        param.put("keyword", keyword);
        param.put("page", page);
        param.put("size", size);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Same keys and pageTransformer as searchSingers, posted to search/singerv2.
        return RetrofitHolder.getRetrofit().create(ApiService.class).searchSingersV2(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    public static Observable<Response<IPList>> searchIps(int page, int size, String keyword) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        param.put("keyword", keyword);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // page is sent but no pageTransformer is applied, unlike the singer searches, so the
        // IPList reply comes back untouched.
        return RetrofitHolder.getRetrofit().create(ApiService.class).searchIps(signature, param);
    }

    public static Observable<Response<List<LongAudioInfo>>> searchLongAudio(int page, int size, String keyword) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        param.put("keyword", keyword);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // No transformer is applied. The reply's data is the bare list of LongAudioInfo that the
        // endpoint declares.
        return RetrofitHolder.getRetrofit().create(ApiService.class).searchLongAudio(signature, param);
    }

    public static Observable<Response<SelfBuildPlayList>> updateSelfBuildPlaylistPic(String playlistId, String picUrl) {
        Map<String, Object> param = new HashMap<>();
        param.put("playlist_id", playlistId);
        // pic is put even when empty or null. modifySelfBuildPlaylist, by contrast, sends pic only
        // when it is non-empty.
        param.put("pic", picUrl);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).updateSelfBuildPlaylistPic(signature, param);
    }

    public static Observable<Response<PlaylistList>> getPlaylistOfCategory(int page, int size, String categoryId) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        param.put("category_id", categoryId);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Posts to the singular scene/playlist path with category_id. The chain is pageTransformer
        // then listTransformer with the string getPlaylistOfCategory.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getScenePlaylist(signature, param).compose(ResponseTransformers.pageTransformer(page)).compose(ResponseTransformers.listTransformer("getPlaylistOfCategory"));
    }

    public static Observable<Response<RadioList>> getRadioList() {
        Map<String, Object> param = new HashMap<>();
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // The body has no request-specific keys, and the RadioList reply is returned untouched.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getRadioList(signature, param);
    }

    public static Observable<Response<RadioList>> getSceneRadioList(String groupId) {
        Map<String, Object> param = new HashMap<>();
        // group_id is optional: null or empty sends an empty body.
        if (!TextUtils.isEmpty(groupId)) {
            param.put("group_id", groupId);
        }
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSceneRadioList(signature, param);
    }

    public static Observable<Response<SongList>> getSceneRadioSongs(int page, int size, String radioId, String[] songIds) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        param.put("radio_id", radioId);
        // The song id array is stored as one value under songs_id. page, size and radio_id are
        // always put, even when null.
        param.put("songs_id", songIds);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSceneRadioSongs(signature, param).compose(ResponseTransformers.pageTransformer(page)).compose(ResponseTransformers.listTransformer("getSceneRadioSongs"));
    }

    public static Observable<Response<MvList>> getSceneMvs(int page, int size, String sceneId) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        param.put("scene_id", sceneId);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Paged like the other scene lists: pageTransformer(page) first, then listTransformer with
        // the string getSceneMvs.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSceneMvs(signature, param).compose(ResponseTransformers.pageTransformer(page)).compose(ResponseTransformers.listTransformer("getSceneMvs"));
    }

    public static Observable<Response<AlbumList>> getSingerAlbums(int page, int size, String singerId, int sort) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        param.put("singer_id", singerId);
        // sort is always sent as an int, because this method has no sentinel check like the one in
        // searchAlbums.
        param.put("sort", sort);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSingerAlbums(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    public static Observable<Response<AlbumList>> getIpAlbums(int page, int size, String ipId, int sort) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        param.put("ip_id", ipId);
        param.put("sort", sort);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Same keys and chain as getIpPlaylists and getIpMvs. The three differ only in path and
        // reply type.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getIpAlbums(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    public static Observable<Response<PlaylistList>> getIpPlaylists(int page, int size, String ipId, int sort) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        param.put("ip_id", ipId);
        param.put("sort", sort);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getIpPlaylists(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    /**
     * This overload sends no sort key. The four-argument getSingerSongs adds sort, and
     * getSingerSongsByIdentity adds identity, all on singer/song with the same two transformers.
     */
    public static Observable<Response<SongList>> getSingerSongs(String singerId, int page, int size) {
        Map<String, Object> param = new HashMap<>();
        param.put("singer_id", singerId);
        param.put("page", page);
        param.put("size", size);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSingerSongs(signature, param).compose(ResponseTransformers.pageTransformer(page)).compose(ResponseTransformers.songListTransformer("getSingerSongList"));
    }

    public static Observable<Response<Singer>> getSingerInfo(String singerId) {
        Map<String, Object> param = new HashMap<>();
        param.put("singer_id", singerId);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Sends only singer_id, and the decoded Singer is returned untouched.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSingerInfo(signature, param);
    }

    /**
     * Unlike the other ip lists, this one takes no sort argument and sends no sort key.
     */
    public static Observable<Response<SingerList>> getIpSingers(int page, int size, String ipId) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        param.put("ip_id", ipId);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getIpSingers(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    public static Observable<Response<MvList>> getSingerMvs(int page, int size, String singerId, String tagId) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        param.put("singer_id", singerId);
        // tag_id is added only when non-empty. Without it, the body carries only paging and
        // singer_id.
        if (!TextUtils.isEmpty(tagId)) {
            param.put("tag_id", tagId);
        }
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSingerMvs(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    public static Observable<Response<MvList>> getIpMvs(int page, int size, String ipId, int sort) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        param.put("ip_id", ipId);
        param.put("sort", sort);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // sort is put as given, and pageTransformer gets the same page that went into the body.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getIpMvs(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    public static Observable<Response<MvsOfSongs>> getMvsOfSongs(String[] songsId) {
        Map<String, Object> param = new HashMap<>();
        param.put("songs_id", songsId);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Batch lookup by song ids. mvListTransformer takes a fixed string, and no page stage is
        // applied.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getMvsOfSongs(signature, param).compose(ResponseTransformers.mvListTransformer("getBatchQueryMvInfoOfSongList"));
    }

    public static Observable<Response<SongList>> getTopSongs(int page, int size, String rank_id) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        // The caller's rank_id is sent under the top_id key, and the same string is passed to
        // sourceIdTransformer.
        param.put("top_id", rank_id);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getTopSongs(signature, param).compose(ResponseTransformers.pageTransformer(page)).compose(ResponseTransformers.songListTransformer("getTopSongList")).compose(ResponseTransformers.sourceIdTransformer(rank_id));
    }

    public static Observable<Response<SongList>> getIpSongsByOffset(String ipId, int offset, int size) {
        Map<String, Object> param = new HashMap<>();
        // Integer.parseInt runs while the body is built, so a non-numeric or null ipId throws
        // NumberFormatException from this method itself rather than through the Observable. For
        // example, "42" goes out as the number 42, while getIpSongs sends ip_id as the raw string.
        param.put("ip_id", Integer.parseInt(ipId));
        param.put("offset", offset);
        param.put("size", size);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // No page key and no pageTransformer: paging here is by offset and size.
        // AccompanimentListTransformer is the only stage.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getIpSongsByOffset(signature, param).compose(new AccompanimentListTransformer<>());

    }

    public static Observable<Response<SongList>> getIpSongs(int page, int size, String ipId, int sort) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        param.put("ip_id", ipId);
        param.put("sort", sort);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // ip_id is sent as the caller's string, unconverted. Only pageTransformer is applied, with
        // no song list stage.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getIpSongs(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    public static Observable<Response<SongList>> getThemeSongs(String themeId) {
        Map<String, Object> param = new HashMap<>();
        param.put("theme_id", themeId);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Sends theme_id alone and applies no transformer, unlike most other song list calls.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getThemeSongs(signature, param);
    }

    public static Observable<Response<SongList>> getRadioSongs(String radio_id) {
        Map<String, Object> param = new HashMap<>();
        param.put("radio_id", radio_id);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // The radio id goes into the body and is also passed to sourceIdTransformer, after
        // songListTransformer.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getRadioSongs(signature, param).compose(ResponseTransformers.songListTransformer("getRadioSongList")).compose(ResponseTransformers.sourceIdTransformer(radio_id));
    }

    public static Observable<Response<SceneMusicList>> getSceneMusicList() {
        Map<String, Object> param = new HashMap<>();
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // The body has no request-specific keys, and the SceneMusicList reply is returned
        // untouched.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSceneMusicList(signature, param);
    }

    public static Observable<Response<RecommendedCardSongs>> getRecommendedCardSongs(int card_id) {
        Map<String, Object> param = new HashMap<>();
        param.put("card_id", card_id);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // card_id is an int. The chain is recommendTransformer then listTransformer, with no page
        // stage.
        return RetrofitHolder.getRetrofit().create(ApiService.class)
                .getRecommendedCardSongs(signature, param)
                .compose(ResponseTransformers.recommendTransformer())
                .compose(ResponseTransformers.listTransformer("getRecommendedCardSongs"));
    }

    public static Observable<Response<RecommendedSongList>> getRecommendedSongList(int from, String recommendedSongId) {
        Map<String, Object> param = new HashMap<>();
        // The int from is sent under the key source, and recommendedSongId under song_id.
        param.put("source", from);
        param.put("song_id", recommendedSongId);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getRecommendedSongs(signature, param).compose(ResponseTransformers.recommendTransformer()).compose(ResponseTransformers.listTransformer("getRecommendedSongList"));
    }

    public static Observable<Response<PlaylistCategoryList>> getPlaylistTopCategories() {
        Map<String, Object> param = new HashMap<>();
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Both category lookups send empty bodies. This one decodes PlaylistCategoryList from
        // playlist/top, and the next decodes PlaylistCategoryGroupList from playlist/category.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getPlaylistTopCategories(signature, param);
    }

    public static Observable<Response<PlaylistCategoryGroupList>> getPlaylistCategories() {
        Map<String, Object> param = new HashMap<>();
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getPlaylistCategories(signature, param);
    }

    public static Observable<Response<Playlist>> getPlaylistInfo(String playlistId) {
        Map<String, Object> param = new HashMap<>();
        // Sends only playlist_id, and the decoded Playlist is returned untouched.
        param.put("playlist_id", playlistId);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getPlaylistInfo(signature, param);
    }

    public static Observable<Response<LongAudioProgramList>> getLongAudioPrograms(int page, int size) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Paged with only pageTransformer, and no list stage.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getLongAudioPrograms(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    public static Observable<Response<LongAudioInfoList>> getLongAudioInfos(String[] programIds) {
        Map<String, Object> param = new HashMap<>();
        // Posts to program/infos through getProgramInfos. The id array goes in as one value under
        // program_ids, and no transformer is applied.
        param.put("program_ids", programIds);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getProgramInfos(signature, param);
    }

    public static Observable<Response<ProgramVersion>> getProgramVersion() {
        Map<String, Object> param = new HashMap<>();
        // The body has no request-specific keys. The same ProgramVersion type is returned by
        // collectPrograms and cancelProgram.
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getProgramVersion(signature, param);
    }

    public static Observable<Response<LongAudioBugInfoList>> getPurchasedSongsOfProgram(int page, int size, String programId) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        param.put("program_id", programId);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // pageTransformer(page) first, then listTransformer with the string
        // getPurchasedSongOfProgram.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getPurchasedProgramSongs(signature, param).compose(ResponseTransformers.pageTransformer(page)).compose(ResponseTransformers.listTransformer("getPurchasedSongOfProgram"));
    }

    public static Observable<Response<SongList>> getPurchasedSongs(int page, int size) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Same keys as getPurchasedSongsV2. The two differ in path and in the string passed to
        // songListTransformer.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getPurchasedSongs(signature, param).compose(ResponseTransformers.pageTransformer(page)).compose(ResponseTransformers.songListTransformer("getPurchasedSongList"));
    }

    public static Observable<Response<SongList>> getPurchasedSongsV2(int page, int size) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Posts to asset/purchased/songsv2 with the same page stage and a different
        // songListTransformer string.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getPurchasedSongsV2(signature, param).compose(ResponseTransformers.pageTransformer(page)).compose(ResponseTransformers.songListTransformer("getPurchasedSongListV2"));
    }

    public static Observable<Response<ProgramVersion>> cancelProgram(String[] programIds) {
        Map<String, Object> param = new HashMap<>();
        // Shares the program_ids body shape with collectPrograms. Only the path differs:
        // program/cancel here.
        param.put("program_ids", programIds);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).cancelProgram(signature, param);
    }
    public static Observable<Response<ProgramVersion>> collectPrograms(String[] programIds) {
        Map<String, Object> param = new HashMap<>();
        // The id array is sent as one value, and the ProgramVersion reply is returned untouched.
        param.put("program_ids", programIds);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).collectPrograms(signature, param);
    }

    public static Observable<Response<ResourceGroupList>> getChildHome() {
        Map<String, Object> param = new HashMap<>();
        // The body has no request-specific keys, and the ResourceGroupList reply is returned
        // without the resourceGroupTransformer the rigion/diy calls use.
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getChildHome(signature, param);
    }

    public static Observable<Response<PlaylistList>> getDevicePlaylists() {
        Map<String, Object> param = new HashMap<>();
        // The body has no request-specific keys, and the reply is returned untouched.
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getDevicePlaylists(signature, param);
    }

    public static Observable<Response<AutoPlayModeInfo>> getAutoPlayModeInfo() {
        Map<String, Object> param = new HashMap<>();
        // Reads the setting that setAutoPlayModeInfo writes. Its nested Ext type is what the
        // setter sends back under ext.
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getAutoPlayModeInfo(signature, param);
    }

    public static Observable<Response> setAutoPlayModeInfo(int support_dev_playlist, int support_auto_play, AutoPlayModeInfo.Ext mode_info) {
        Map<String, Object> param = new HashMap<>();
        // All three values are put unconditionally, and the Ext object travels under the key ext.
        param.put("support_dev_playlist", support_dev_playlist);
        param.put("support_auto_play", support_auto_play);
        param.put("ext", mode_info);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).setAutoPlayModeInfo(signature, param);
    }

    public static Observable<Response<SelfBuildPlayList>> addSelfBuildPlaylist(
            String playListName
    ) {
        Map<String, Object> param = new HashMap<>();
        // Only the name is sent. The decoded SelfBuildPlayList reply is returned untouched.
        param.put("name", playListName);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).addSelfBuildPlaylist(signature, param);
    }

    public static Observable<Response<SelfBuildPlayList>> modifySelfBuildPlaylist(
            String playListId,
            String playListName,
            String playListIntroduce,
            String playListPic,
            String tags
    ) {
        Map<String, Object> param = new HashMap<>();
        // playlist_id is always sent. Every other field goes in only when non-empty, so a call
        // with name "Road trip" and null for the rest sends just playlist_id and name.
        param.put("playlist_id", playListId);
        if (!TextUtils.isEmpty(playListName)) {
            param.put("name", playListName);
        }
        if (!TextUtils.isEmpty(playListIntroduce)) {
            param.put("intro", playListIntroduce);
        }
        if (!TextUtils.isEmpty(playListPic)) {
            param.put("pic", playListPic);
        }
        if (!TextUtils.isEmpty(tags)) {
            param.put("tags", tags);
        }
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).modifySelfBuildPlaylist(signature, param);
    }

    public static Observable<Response<PlaylistList>> getSelfBuildPlaylists(
    ) {
        // The body has no request-specific keys. The V2 method adds page, size and a
        // pageTransformer on favorite/selfv2/list.
        Map<String, Object> param = new HashMap<>();
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSelfBuildPlaylists(signature, param);
    }

    public static Observable<Response<PlaylistList>> getSelfBuildPlaylistsV2(int page, int size) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Paged variant: pageTransformer gets the same page that went into the body.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSelfBuildPlaylistsV2(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    public static Observable<Response<PlaylistList>> getScenePlaylists(
            int page, int size, String sceneId
    ) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        param.put("scene_id", sceneId);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Plural scene/playlists path with scene_id. The chain is pageTransformer then
        // listTransformer with the string getPlaylistOfScene.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getScenePlaylists(signature, param).compose(ResponseTransformers.pageTransformer(page)).compose(ResponseTransformers.listTransformer("getPlaylistOfScene"));
    }

    public static Observable<Response<SongList>> getDailyRecommendSongs() {
        Map<String, Object> param = new HashMap<>();
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Three stages in order: recommendSongTransformer, songListTransformer with a fixed
        // string, then a new AccompanimentListTransformer.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getDailyRecommendSongs(signature, param).compose(ResponseTransformers.recommendSongTransformer()).compose(ResponseTransformers.songListTransformer("getDailyRecommendList")).compose(new AccompanimentListTransformer<>());
    }

    public static Observable<Response<SongList>> getRecommendSongs() {
        Map<String, Object> param = new HashMap<>();
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Same three-stage chain as getDailyRecommendSongs, posted to awesome/recommend with a
        // different songListTransformer string.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getRecommendSongs(signature, param).compose(ResponseTransformers.recommendSongTransformer()).compose(ResponseTransformers.songListTransformer("getRecommendSongList")).compose(new AccompanimentListTransformer<>());

    }

    public static Observable<Response<TopListGroupList>> getTopListGroups() {
        Map<String, Object> param = new HashMap<>();
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // The body has no request-specific keys. The V2 method below posts to top/listv2 and
        // decodes the same TopListGroupList type.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getTopListGroups(signature, param);
    }

    public static Observable<Response<TopListGroupList>> getTopListGroupsV2() {
        Map<String, Object> param = new HashMap<>();
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // The body has no request-specific keys, and the reply is returned untouched.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getTopListGroupsV2(signature, param);
    }

    public static Observable<Response<FollowedSingerList>> getFollowedSingers() {
        Map<String, Object> param = new HashMap<>();
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // No page is sent, yet pageTransformer is given the fixed page 1, to match this single
        // unpaged request. listTransformer follows.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getFollowedSingers(signature, param).compose(ResponseTransformers.pageTransformer(1)).compose(ResponseTransformers.listTransformer("getFollowedSingerList"));
    }

    public static Observable<Response<AlbumList>> getFavoriteAlbums(int page, int size) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Uses albumListTransformer, not songListTransformer, after the page stage.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getFavoriteAlbums(signature, param).compose(ResponseTransformers.pageTransformer(page)).compose(ResponseTransformers.albumListTransformer("getFavoriteAlbumList"));
    }

    public static Observable<Response<SongList>> getSingerSongs(String singerId, int page, int size, int sort) {
        Map<String, Object> param = new HashMap<>();
        param.put("singer_id", singerId);
        param.put("page", page);
        param.put("size", size);
        // Four-argument overload: the same as the three-argument getSingerSongs plus a sort key.
        param.put("sort", sort);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSingerSongs(signature, param).compose(ResponseTransformers.pageTransformer(page)).compose(ResponseTransformers.songListTransformer("getSingerSongList"));
    }

    public static Observable<Response<SongList>> getSingerSongsByIdentity(String singerId, int page, int size, int max) {
        Map<String, Object> param = new HashMap<>();
        param.put("singer_id", singerId);
        param.put("page", page);
        param.put("size", size);
        // The max argument is sent under the key identity. The path and chain match the other
        // getSingerSongs overloads.
        param.put("identity", max);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSingerSongs(signature, param).compose(ResponseTransformers.pageTransformer(page)).compose(ResponseTransformers.songListTransformer("getSingerSongList"));
    }

    public static Observable<Response<PlaylistList>> getClassifiedPlaylists(int page, int size, String categoryId) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        param.put("category_id", categoryId);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Only pageTransformer is applied, and category_id is put unguarded.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getClassifiedPlaylists(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    public static Observable<Response<SongLyric>> getSongKrc(String songId, String quality) {
        Map<String, Object> param = new HashMap<>();
        param.put("song_id", songId);
        // Sends song_id and quality only. getSongKrcWithText sends the same keys plus lrctxt.
        param.put("quality", quality);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSongKrc(signature, param);
    }

    public static Observable<Response<SongLyric>> getSongKrcWithText(String songId, String quality) {
        Map<String, Object> param = new HashMap<>();
        param.put("song_id", songId);
        // lrctxt is fixed to 1. It is the only difference from getSongKrc on the shared song/krc
        // path.
        param.put("lrctxt", 1);
        param.put("quality", quality);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSongKrc(signature, param);
    }

    public static Observable<Response<SongLyric>> getSongLyric(String songId) {
        Map<String, Object> param = new HashMap<>();
        param.put("song_id", songId);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Sends only song_id to song/lyric, and the SongLyric reply is returned untouched.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSongLyric(signature, param);
    }

    public static Observable<Response<SongList>> getSongListByAccId(String accompanyId) {
        Map<String, Object> param = new HashMap<>();
        param.put("accompany_id", accompanyId);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // accompany_id is the only key. songListTransformer is applied with no page stage.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSongListByAccId(signature, param).compose(ResponseTransformers.songListTransformer("getSongListByAccId"));
    }

    public static Observable<Response<SearchSongList>> searchSongs(int page, int size, String keyword, boolean sec_aggre) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        param.put("keyword", keyword);
        // The boolean becomes an int: true sends sec_aggre=1 and false sends 0.
        param.put("sec_aggre", sec_aggre ? 1 : 0);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // pageTransformer, songListTransformer, then AccompanimentListTransformer, in that order.
        return RetrofitHolder.getRetrofit().create(ApiService.class).searchSongs(signature, param).compose(ResponseTransformers.pageTransformer(page)).compose(ResponseTransformers.songListTransformer("getSearchSongList")).compose(new AccompanimentListTransformer<>());
    }

    public static Observable<Response<PerfectionAlbumList>> searchPerfectionAlbums(int page, int size) {
        Map<String, Object> param = new HashMap<>();
        param.put("page", page);
        param.put("size", size);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Paged with pageTransformer only.
        return RetrofitHolder.getRetrofit().create(ApiService.class).searchPerfectionAlbums(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    public static Observable<Response<SearchComplexList>> searchComplex(String keyword) {
        Map<String, Object> param = new HashMap<>();
        param.put("keyword", keyword);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Keyword-only search with AccompanimentListTransformer as the only stage. The V2 method
        // adds cursor.
        return RetrofitHolder.getRetrofit().create(ApiService.class).searchComplex(signature, param).compose(new AccompanimentListTransformer<>());
    }

    public static Observable<Response<SearchComplexList>> searchComplexV2(String keyword, int cursor) {
        Map<String, Object> param = new HashMap<>();
        param.put("keyword", keyword);
        param.put("cursor", cursor);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // cursor is sent as an int every time, and no page stage is applied even though the search
        // is cursor-driven.
        return RetrofitHolder.getRetrofit().create(ApiService.class).searchComplexV2(signature, param).compose(new AccompanimentListTransformer<>());
    }

    public static Observable<Response<SearchSongList>> searchSongs(int page, int size, String keyword) {

        // Delegates with sec_aggre false, so the body carries sec_aggre=0.
        return searchSongs(page, size, keyword, false);
    }

    public static Observable<Response<AlbumList>> searchAlbums(String keyword, int page, int size, String tag) {
        // Passes sort -1, which the full overload treats as no sort, so the key is left out.
        return searchAlbums(keyword, page, size, tag, -1);
    }

    public static Observable<Response<AlbumList>> searchAlbums(String keyword, int page, int size, String tag, int sort) {

        // Passes searchSong false, so the body carries search_song=0.
        return searchAlbums(keyword, page, size, tag, sort, false);
    }

    public static Observable<Response<AlbumList>> searchAlbums(String keyword, int page, int size, String tag, int sort, boolean searchSong) {

        Map<String, Object> param = new HashMap<>();
        param.put("keyword", keyword);
        param.put("page", page);
        param.put("size", size);
        param.put("tag", tag);
        param.put("search_song", searchSong ? 1 : 0);
        // sort is sent only when it is 0 or more: the default -1 leaves it out, while 0 is sent as
        // sort=0. searchPlaylistsFull tests > 0 instead, so there 0 is omitted.
        if (sort >= 0) {
            param.put("sort", sort);
        }
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).searchAlbums(signature, param).compose(ResponseTransformers.pageTransformer(page));
    }

    public static Observable<Response<PlaylistList>> searchPlaylists(String keyword, int page, int size, String tag) {
        // Passes sort 0, which searchPlaylistsFull omits because it sends only positive values.
        return searchPlaylists(keyword, page, size, tag, 0);
    }

    public static Observable<Response<PlaylistList>> searchPlaylists(String keyword, int page, int size, String tag, int sort) {

        // Delegates with searchSong false, so search_song=0 is sent.
        return searchPlaylistsFull(keyword, page, size, tag, sort, false);
    }

    public static Observable<Response<PlaylistList>> searchPlaylistsFull(String keyword, int page, int size, String tag, int sort, boolean searchSong) {
        Map<String, Object> param = new HashMap<>();
        param.put("keyword", keyword);
        param.put("page", page);
        param.put("size", size);
        param.put("tag", tag);
        param.put("search_song", searchSong ? 1 : 0);
        // Only positive sorts are sent: 0 or a negative value leaves the key out, and 2 sends
        // sort=2.
        if (sort > 0) {
            param.put("sort", sort);
        }
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).searchPlaylists(signature, param).compose(ResponseTransformers.pageTransformer(page));

    }

    public static Observable<Response<SongList>> getSongInfos(String[] songIds) {
        Map<String, Object> param = new HashMap<>();
        param.put("songs_id", songIds);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Batch lookup: the id array goes under songs_id, and only songListTransformer is applied.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSongInfos(signature, param).compose(ResponseTransformers.songListTransformer("getBatchQuerySongInfoList"));
    }

    public static Observable<Response<SceneCategoryList>> getSceneCategories() {
        Map<String, Object> param = new HashMap<>();
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // listTransformer only. The body has no request-specific keys.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSceneCategoryList(signature, param).compose(ResponseTransformers.listTransformer("getSceneCategoryList"));
    }

    public static Observable<Response<ApiRespondStatus>> operateFavSinger(int cmd, String singerId) {
        Map<String, Object> param = new HashMap<>();
        // cmd and singer_id are put as given, and the ApiRespondStatus reply is returned
        // untouched.
        param.put("cmd", cmd);
        param.put("singer_id", singerId);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).operateFavSinger(signature, param);
    }

    public static Observable<Response<SearchHotTabList>> getSearchHotTabs() {
        Map<String, Object> param = new HashMap<>();
        // Same search/hot_tab path as getHotSearchKeywords, but decoded as SearchHotTabList.
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSearchHotTabs(signature, param);
    }

    public static Observable<Response<KeywordList>> getHotSearchKeywords() {
        Map<String, Object> param = new HashMap<>();
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Decodes search/hot_tab as KeywordList. The request is identical to the one sent by
        // getSearchHotTabs.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getHotSearchKeywords(signature, param);
    }

    public static Observable<Response<TabRegionConfig>> getDiyTabDefault() {
        Map<String, Object> param = new HashMap<>();
        // Same rigion/diytab path as getDiyTab, but with no app_ver key in the body.
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getDiyTab(signature, param);
    }

    public static Observable<Response<ResourceGroupList>> getDiyMoreCategories() {

        Map<String, Object> param = new HashMap<>();
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // Empty body, followed by resourceGroupTransformer and then AccompanimentListTransformer.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getDiyMoreCategories(signature, param).compose(ResponseTransformers.resourceGroupTransformer()).compose(new AccompanimentListTransformer<>());
    }

    public static Observable<Response<ResourceInfoList>> getDiyMoreResources(String languageId) {
        Map<String, Object> param = new HashMap<>();
        // The argument goes under the key module_id. The reply passes through
        // resourceInfoTransformer only.
        param.put("module_id", languageId);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getDiyMoreResources(signature, param).compose(ResponseTransformers.resourceInfoTransformer());
    }

    public static Observable<Response<ShortLinkQRCode>> getShortLinkQRCode(String link) {
        Map<String, Object> param = new HashMap<>();
        // The link string is sent under the key source, and the ShortLinkQRCode reply is returned
        // untouched.
        param.put("source", link);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getShortLinkQRCode(signature, param);
    }

    public static Observable<Response<SpecialAreaList>> getSpecialAreaIndex() {
        // Delegates to getSpecialAreaIndexByVersion with no version, so the body carries no
        // app_ver.
        return getSpecialAreaIndexByVersion("");
    }

    public static Observable<Response<SpecialAreaList>> getOldmanIndex() {
        Map<String, Object> param = new HashMap<>();
        // The body has no request-specific keys, and the SpecialAreaList reply from
        // rigion/oldman/index is returned untouched.
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getOldmanIndex(signature, param);
    }

    public static Observable<Response<SpecialAreaList>> getSpecialAreaIndexByVersion(String versionCode) {
        Map<String, Object> param = new HashMap<>();
        // app_ver is added only for a non-empty versionCode: null or empty sends no key.
        if (!TextUtils.isEmpty(versionCode)) {
            param.put("app_ver", versionCode);
        }
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getSpecialAreaIndex(signature, param);
    }

    public static Observable<Response<PlaylistList>> getThemeRecommendPlaylists() {
        Map<String, Object> param = new HashMap<>();
        // The body has no request-specific keys, and the reply is returned untouched.
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).getThemeRecommendPlaylists(signature, param);
    }

    public static Observable<Response<SongList>> getFirstPublishSongs(int page, int size, int topId) {
        Map<String, Object> param = new HashMap();
        param.put("page", page);
        param.put("size", size);
        param.put("top_id", topId);
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        // topId is sent as an int under top_id but handed to sourceIdTransformer as a string built
        // with topId + "", so 8 becomes "8". getTopSongs passes its string id to both places
        // unchanged.
        return RetrofitHolder.getRetrofit().create(ApiService.class).getNewSongs(signature, param).compose(ResponseTransformers.pageTransformer(page)).compose(ResponseTransformers.songListTransformer("getFirstPublishSongList")).compose(ResponseTransformers.sourceIdTransformer(topId + ""));
    }

    public static Observable<Response<VoiceSearchResult>> voiceSearchV3(String text, Slot[] slots, String searchKeyword) {
        Map<String, Object> param = new HashMap<>();
        param.put("query", text);
        // slots is added only when non-null, unlike voiceSearch and voiceSearchV2, which always
        // put it. query is always put.
        if (slots != null) {
            param.put("slots", slots);
        }
        // keyword is optional as in voiceSearchV2: null or empty leaves it out.
        if (!TextUtils.isEmpty(searchKeyword)) {
            param.put("keyword", searchKeyword);
        }
        String signature = SignUtil.addCommonParamsAndReturnSign(param);
        return RetrofitHolder.getRetrofit().create(ApiService.class).voiceSearchV3(signature, param)
                .compose(ResponseTransformers.songListTransformer("voiceSearchV3"));
    }
}
