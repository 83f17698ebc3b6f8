/*
 * Turns the from-source name stored on a listed item into the request path that produced it, using
 * one static lookup table. The table is filled once in the static initializer when the class
 * loads, and nothing in the class adds to it or removes from it afterwards. getFromSourceAddress
 * is the only way in: it takes a name and returns that name's path. It returns the fixed text
 * "unknown" when the name is null or was never put in the table. Two pairs of names share a path,
 * so the table can be read from name to path but not back from path to name.
 */
package com.zaltatro.ultimatetv.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * The from-source of a song or accompaniment is the name of the SDK request that listed it (set by
 * ResponseTransformers); this maps each such name to the server address (request path) it came
 * from, as the request methods in com.zaltatro.ultimatetv.api declare them.
 */
public class FormSourceList {
    /**
     * Keys are request-method names and values are request paths. A HashMap lets several keys hold
     * the same value, and the entries below use that. The field is private and written only in the
     * static block, so its contents are fixed once the class is initialized.
     */
    private static final Map<String, String> ADDRESSES = new HashMap<>();

    static {
        ADDRESSES.put("getAccListByCategoryId", "accompany/category/song");
        ADDRESSES.put("getAccListByGroupId", "accompany/top/song");
        ADDRESSES.put("getAccListByThemeType", "accompany/theme/song");
        ADDRESSES.put("getAlbumInfoList", "album/info");
        ADDRESSES.put("getBatchAccInfo", "accompany/infos");
        ADDRESSES.put("getBatchQueryMvInfoList", "mv/infos");
        ADDRESSES.put("getBatchQueryMvInfoOfSongList", "song/videos");
        ADDRESSES.put("getBatchQuerySongInfoList", "song/infos");
        ADDRESSES.put("getDailyRecommendList", "awesome/everyday");
        ADDRESSES.put("getFavoriteAccListV2", "favorite/accompany/list");
        ADDRESSES.put("getFavoriteAlbumList", "favorite/album/list");
        ADDRESSES.put("getFirstPublishSongList", "awesome/newsong");
        ADDRESSES.put("getFollowedSingerList", "favorite/singer/list");
        ADDRESSES.put("getFreeAccList", "accompany/free/top/song");
        // getHotRankingList and getRiseRankingList both resolve to this path, so the path alone
        // does not tell which of the two listed an item.
        ADDRESSES.put("getHotRankingList", "accompany/awesome/top");
        ADDRESSES.put("getMvForNewSong", "mv/newsong");
        ADDRESSES.put("getMvList", "mv/top");
        ADDRESSES.put("getMvListByCategoryId", "mv/category/mv");
        ADDRESSES.put("getPlaylistOfCategory", "scene/playlist");
        ADDRESSES.put("getPlaylistOfScene", "scene/playlists");
        ADDRESSES.put("getPurchasedMvList", "asset/purchased/mvs");
        ADDRESSES.put("getPurchasedPrograms", "asset/purchased/programs");
        ADDRESSES.put("getPurchasedSongList", "asset/purchased/songs");
        ADDRESSES.put("getPurchasedSongListV2", "asset/purchased/songsv2");
        ADDRESSES.put("getPurchasedSongOfProgram", "asset/purchased/program/songs");
        ADDRESSES.put("getRadioSongList", "radio/song");
        ADDRESSES.put("getRecommendMvList", "awesome/mv");
        ADDRESSES.put("getRecommendSongList", "awesome/recommend");
        ADDRESSES.put("getRecommendedCardSongs", "awesome/recommend/card");
        ADDRESSES.put("getRecommendedSongList", "awesome/recommend/song");
        // getRecommnedAcc and getUserRecommnedAcc both resolve to this path; the key names are
        // matched exactly as written, spelling included.
        ADDRESSES.put("getRecommnedAcc", "accompany/awesome/personal");
        ADDRESSES.put("getRiseRankingList", "accompany/awesome/top");
        ADDRESSES.put("getSceneCategoryList", "scene/category");
        ADDRESSES.put("getSceneMvs", "scene/mvs");
        ADDRESSES.put("getSceneRadioSongs", "scene/radio/songs");
        ADDRESSES.put("getSearchAccList", "search/accompany");
        ADDRESSES.put("getSearchMvList", "mv/search");
        ADDRESSES.put("getSearchSongList", "search/song");
        ADDRESSES.put("getSimilarSongListBySongId", "awesome/similar");
        ADDRESSES.put("getSingOrSungAccList", "accompany/sing/listv2");
        ADDRESSES.put("getSingerAccList", "accompany/singer/song");
        ADDRESSES.put("getSingerSongList", "singer/song");
        ADDRESSES.put("getSongListByAccId", "song/tolisten");
        ADDRESSES.put("getSongListInPlayList", "playlist/public_playlists");
        ADDRESSES.put("getSongsListInCollectPlaylistList", "favorite/public_playlists");
        ADDRESSES.put("getTmeLiveMvList", "mv/live/tme");
        ADDRESSES.put("getTopSongList", "top/song");
        ADDRESSES.put("getUserRecommnedAcc", "accompany/awesome/personal");
        ADDRESSES.put("getVipAreaSongList", "region/vip_music_list");
        ADDRESSES.put("searchAccompaniment", "accompany/search/song");
        ADDRESSES.put("searchAccompanimentByVoice", "accompany/search/voice");
        ADDRESSES.put("voiceSearch", "search/voice");
        ADDRESSES.put("voiceSearchV2", "search/voicev2");
        ADDRESSES.put("voiceSearchV3", "search/voicev3");
    }

    /** The request path the source came from; "unknown" for a source no request sets. */
    public static String getFromSourceAddress(String fromSource) {
        // A null source is caught before the lookup. Any name not put above also gives null here,
        // because keys must match exactly. For example, "getMvList" yields "mv/top", while
        // "getMvlist" yields null because the case differs.
        String address = fromSource == null ? null : ADDRESSES.get(fromSource);
        // Falls back to the literal "unknown", so a caller never gets null back from this method.
        return address != null ? address : "unknown";
    }
}
