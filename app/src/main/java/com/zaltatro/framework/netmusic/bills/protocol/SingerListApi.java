/*
 * Turns the SDK's singer requests (singer lists, songs, albums, MVs, details, search) into plain
 * result objects that the singer pages read. Every request goes through timed(), which blocks the
 * calling thread on the SDK's Observable until its first answer. It then stores a RequestInfo with
 * start and end times and the server code in one shared static field, so a caller reads
 * getLastRequestInfo() right after the request it reports. A missing or unsuccessful answer gives
 * success=false with unset fields. Entries whose id does not parse as a number are skipped.
 */
package com.zaltatro.framework.netmusic.bills.protocol;

import android.content.Context;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.bills.entity.SingerMv;
import com.zaltatro.playerHD.app.netmusic.bills.classfication.protocol.BillsProtocol;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Album;
import com.zaltatro.ultimatetv.entity.AlbumList;
import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.entity.MvList;
import com.zaltatro.ultimatetv.entity.Singer;
import com.zaltatro.ultimatetv.entity.SingerList;
import com.zaltatro.ultimatetv.entity.SongList;

import java.util.ArrayList;
import java.util.List;

/**
 * A singer's songs, albums, MVs and details from the music server, through the SDK's song API,
 * a page of 20 at a time. Each request is timed for the page's load report.
 */
public class SingerListApi {

    /**
     * Page size for the songs, albums and MVs requests; the singer lists use SINGER_PAGE_SIZE
     * instead.
     */
    private static final int PAGE_SIZE = 20;

    /** Argument keys of the singer list page: the sex and the music style filter. */
    public static final String KEY_SEX = "key_singer_sex";
    public static final String KEY_TYPE = "key_singer_type";

    /** Sex filter values of the singer list (as the server takes them). */
    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;
    public static final int SEX_GROUP = 3;

    /**
     * Written by timed() after each request, so it holds whichever request finished last; a
     * request on another thread can replace it before the caller reads it.
     */
    private static volatile RequestInfo lastRequestInfo;

    /** When the last request ran and what it asked. */
    public static class RequestInfo {
        private final long startTime;
        private final long endTime;
        private final String requestUrl;

        /** The server's code (0 when it answered with success, -1 when it did not answer). */
        private int code = -1;

        /**
         * The constructor does not set code, which starts at -1; timed() sets it afterwards when a
         * response arrived.
         */
        RequestInfo(long startTime, long endTime, String requestUrl) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.requestUrl = requestUrl;
        }

        public String getUrl() {
            return requestUrl;
        }

        /** How long the request took (ms). */
        public long getCostTime() {
            // Wall-clock difference, for example start 1000 and end 1250 give 250.
            return endTime - startTime;
        }

        public long getRequestTime() {
            // Same value as getCostTime(), under another name.
            return getCostTime();
        }

        /** 1 when the server answered with success, else 0. */
        public int getState() {
            // For example, code 0 gives 1, while a server error code or -1 (no answer) gives 0.
            return code == 0 ? 1 : 0;
        }

        public int getErrorCode() {
            return code;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        /** The SDK does not tell which server answered. */
        public String getServerIp() {
            return "";
        }
    }

    /**
     * total and data are set only when success is true; otherwise they stay 0 and null.
     */
    public static class SongListResult {
        public boolean success;
        public int total;
        public List<KGSong> data;
    }

    public static class AlbumListResult {
        public boolean success;
        public int total;
        public List<SingerAlbum> data;
    }

    public static class MvListResult {
        public boolean success;
        public int total;
        public List<SingerMv> data;
    }

    public static class SingerInfoResult {
        public boolean success;
        public SingerInfo info;
    }

    /**
     * These three accessors all return the same shared RequestInfo, which is null until any
     * request has run.
     */
    public static RequestInfo getLastRequestInfo() {
        return lastRequestInfo;
    }

    public static RequestInfo getRequestInfo() {
        return lastRequestInfo;
    }

    public static RequestInfo getStatInfo() {
        return lastRequestInfo;
    }

    /** Singers of a list page: all of them, the hot ones (the first, by the server's order) and the index letters. */
    public static class SingerListResult {
        public boolean success;
        public int total;
        public List<SingerInfo> singers;
        public List<SingerInfo> hotSingers;
        public String[] letters;
    }

    /**
     * fetchSingerList reads at most SINGER_PAGES pages of this size, so at most 300 singers, and
     * the first HOT_SINGER_COUNT of them become the hot singers.
     */
    private static final int SINGER_PAGE_SIZE = 100;
    private static final int SINGER_PAGES = 3;
    private static final int HOT_SINGER_COUNT = 12;

    /** The hot singers of an area (0 = all areas), by the server's order. */
    public static SingerListResult requestSingers(Context context, int area) {
        // Asks for one page of 100 singers with sex 0; only total and singers are filled, so
        // hotSingers and letters stay null.
        Response<SingerList> response = timed("singer/list",
                UltimateSongApi.getSingerList(1, SINGER_PAGE_SIZE, area, 0, "", new int[0]));
        SingerListResult result = new SingerListResult();
        result.success = response != null && response.isSuccess() && response.getData() != null;
        if (result.success) {
            result.total = response.getData().getTotal();
            result.singers = toSingerInfos(response.getData().getList());
        }
        return result;
    }

    /**
     * The singers of an area (1 Chinese, 2 Western, 3 Japanese) and sex (SEX_*), sorted by their
     * index letter (pinyin initial; "#" for the rest); the first ones the server gives are the hot
     * singers.
     */
    public static SingerListResult fetchSingerList(Context context, int area, int sex) {
        // success stays false until the end, so an early return leaves every list null.
        SingerListResult result = new SingerListResult();
        List<SingerInfo> all = new ArrayList<SingerInfo>();
        for (int page = 1; page <= SINGER_PAGES; page++) {
            Response<SingerList> response = timed("singer/list",
                    UltimateSongApi.getSingerList(page, SINGER_PAGE_SIZE, area, sex, "", new int[0]));
            // A failed first page returns an empty failure, but a failed later page keeps the
            // singers already read and still counts as success.
            if (response == null || !response.isSuccess() || response.getData() == null) {
                if (page == 1) {
                    return result;
                }
                break;
            }
            // Each page's total replaces the last one, so the latest answer decides when to stop.
            result.total = response.getData().getTotal();
            List<SingerInfo> one = toSingerInfos(response.getData().getList());
            all.addAll(one);
            // Stops on a short page or once the total is reached. For example, a total of 230
            // reads 100, 100, then 30 and stops on the short page; a total of 100 stops after the
            // first page.
            if (one.size() < SINGER_PAGE_SIZE || all.size() >= result.total) {
                break;
            }
        }
        result.success = true;
        // Taken before sorting, so the hot singers keep the server's order. It is copied out of
        // the subList view because the sort below reorders `all`.
        result.hotSingers = new ArrayList<SingerInfo>(all.subList(0, Math.min(HOT_SINGER_COUNT, all.size())));
        for (SingerInfo singer : all) {
            // The objects in hotSingers are the same ones, so they get their letter here too.
            String pinyin = com.zaltatro.common.utils.PinyinUtil.toPinyin(singer.singerName);
            char c = pinyin.length() > 0 ? Character.toUpperCase(pinyin.charAt(0)) : '#';
            // Only A to Z count as letters: a pinyin starting with "z" gives "Z", while one
            // starting with a digit, or an empty pinyin, gives "#".
            singer.letter = c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
        }
        // Collections.sort is stable, so singers with the same letter keep the server's order.
        java.util.Collections.sort(all, new java.util.Comparator<SingerInfo>() {
            @Override
            public int compare(SingerInfo a, SingerInfo b) {
                // "#" goes last
                int ka = "#".equals(a.letter) ? 1 : 0;
                int kb = "#".equals(b.letter) ? 1 : 0;
                // For example, B, #, A sort as A, B, #: the "#" key 1 beats any letter, and two
                // letters compare as strings.
                return ka != kb ? ka - kb : a.letter.compareTo(b.letter);
            }
        });
        result.singers = all;
        List<String> letters = new ArrayList<String>();
        // The fixed first entry heads the index. The letters follow in sorted order, each only
        // once, so "#", if present, comes last.
        letters.add("热");
        for (SingerInfo singer : all) {
            if (!letters.contains(singer.letter)) {
                letters.add(singer.letter);
            }
        }
        result.letters = letters.toArray(new String[0]);
        return result;
    }

    /**
     * A null list gives an empty list. Only id, name, image and intro are filled; the counts stay
     * 0.
     */
    private static List<SingerInfo> toSingerInfos(List<Singer> list) {
        List<SingerInfo> singers = new ArrayList<SingerInfo>();
        if (list != null) {
            for (Singer s : list) {
                SingerInfo info = new SingerInfo();
                try {
                    info.singerId = Long.parseLong(s.singerId);
                } catch (NumberFormatException e) {
                    continue;
                }
                info.singerName = s.singerName;
                info.imageUrl = s.singerImg;
                info.intro = s.intro;
                singers.add(info);
            }
        }
        return singers;
    }

    /**
     * The RequestInfo is stored even when blockingFirst throws. The response then stays null, so
     * code stays -1, and the exception still reaches the caller.
     */
    private static <T> Response<T> timed(String what, io.reactivex.Observable<Response<T>> call) {
        long start = System.currentTimeMillis();
        Response<T> response = null;
        try {
            // In RxJava, blockingFirst throws if the Observable fails or completes without an
            // item.
            response = call.blockingFirst();
            return response;
        } finally {
            RequestInfo info = new RequestInfo(start, System.currentTimeMillis(), what);
            if (response != null) {
                // A successful answer is stored as 0 whatever code it carries; any other answer
                // keeps the server's own code.
                info.code = response.isSuccess() ? 0 : response.getCode();
            }
            lastRequestInfo = info;
        }
    }

    /** Page (from 1) of the singer's songs; they carry sourcePath and sourceType. */
    public static SongListResult requestSongs(Context context, long singerId, String singerName, int page,
            String sourcePath, String sourceType) {
        Response<SongList> response = timed("singer/songs",
                UltimateSongApi.getSingerSongList(String.valueOf(singerId), page, PAGE_SIZE));
        SongListResult result = new SongListResult();
        // Converting the response, including the source path and type the songs carry, is left to
        // BillsProtocol.toPageResult. Success and the fields come only from its page result.
        com.zaltatro.framework.netmusic.bills.entity.BillsPageResult page1 =
                BillsProtocol.toPageResult(response, sourcePath, sourceType);
        result.success = page1 != null && page1.isSuccess();
        if (result.success) {
            result.total = page1.getTotal();
            result.data = page1.getSongs();
        }
        return result;
    }

    /** Page (from 1) of the singer's albums. */
    public static AlbumListResult requestAlbums(long singerId, int page) {
        Response<AlbumList> response = timed("singer/albums",
                UltimateSongApi.getSingerAlbumList(page, PAGE_SIZE, String.valueOf(singerId), 0));
        AlbumListResult result = new AlbumListResult();
        // Any null in the chain gives success=false, with total 0 and data null.
        result.success = response != null && response.isSuccess() && response.getData() != null;
        if (result.success) {
            AlbumList list = response.getData();
            result.total = list.getTotal();
            result.data = new ArrayList<SingerAlbum>();
            // A successful answer with no list still gives success with an empty data list.
            if (list.getList() != null) {
                for (Album a : list.getList()) {
                    SingerAlbum album = new SingerAlbum();
                    try {
                        // A non-numeric id skips the album while total stays the server's, so data
                        // can hold fewer than total or PAGE_SIZE entries.
                        album.albumId = Long.parseLong(a.getAlbumId());
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    album.albumName = a.getAlbumName();
                    album.singerName = a.singerName;
                    album.imageUrl = a.getAlbumImg();
                    result.data.add(album);
                }
            }
        }
        return result;
    }

    /** Page (from 1) of the singer's MVs. */
    public static MvListResult requestMvs(long singerId, String singerName, int page) {
        Response<MvList> response = timed("singer/mvs",
                UltimateSongApi.getSingerMvList(page, PAGE_SIZE, String.valueOf(singerId), null));
        MvListResult result = new MvListResult();
        result.success = response != null && response.isSuccess() && response.getData() != null;
        if (result.success) {
            MvList list = response.getData();
            result.total = list.getTotal();
            result.data = new ArrayList<SingerMv>();
            if (list.getList() != null) {
                for (Mv m : list.getList()) {
                    SingerMv mv = new SingerMv();
                    // The SDK's MV id is stored as mvHash, the key the MV is later addressed by.
                    mv.mvHash = m.getMvId();
                    mv.mvName = m.getMvName();
                    // Falls back to the singer name the caller passed when the server gives none.
                    mv.singerName = m.getSingerName() != null ? m.getSingerName() : singerName;
                    result.data.add(mv);
                }
            }
        }
        return result;
    }

    /** The singer's details. */
    public static SingerInfoResult requestSingerInfo(long singerId) {
        Response<Singer> response = timed("singer/info",
                UltimateSongApi.getSingerInfo(String.valueOf(singerId)));
        SingerInfoResult result = new SingerInfoResult();
        // A null payload or a non-numeric id makes toSingerInfo return null, which makes success
        // false.
        result.info = response != null && response.isSuccess() ? toSingerInfo(response.getData()) : null;
        result.success = result.info != null;
        return result;
    }

    /** The first singer the server finds for the keyword. */
    public static SingerInfoResult searchSinger(String keyword) {
        Response<SingerList> response = timed("singer/search",
                UltimateSongApi.getSearchSingerList(keyword, 1, 1));
        SingerInfoResult result = new SingerInfoResult();
        SingerList list = response != null && response.isSuccess() ? response.getData() : null;
        if (list != null && list.getList() != null && !list.getList().isEmpty()) {
            result.info = toSingerInfo(list.getList().get(0));
        }
        result.success = result.info != null;
        return result;
    }

    /**
     * Unlike toSingerInfos, this also fills the counts. songCount is used as given, while the
     * album and video counts come as strings and go through toInt.
     */
    private static SingerInfo toSingerInfo(Singer s) {
        if (s == null) {
            return null;
        }
        SingerInfo info = new SingerInfo();
        try {
            info.singerId = Long.parseLong(s.getSingerId());
        } catch (NumberFormatException e) {
            return null;
        }
        info.singerName = s.getSingerName();
        info.intro = s.getIntro();
        info.imageUrl = s.getSingerImg();
        info.songCount = s.getSongCount();
        info.albumCount = toInt(s.getAlbumCount());
        info.mvCount = toInt(s.getVideoCount());
        return info;
    }

    /**
     * A null, blank or non-numeric value gives 0; " 12 " gives 12 after the trim.
     */
    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
