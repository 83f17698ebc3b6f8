package com.zaltatro.playerHD.app.netmusic.bills.classfication.protocol;

import android.content.Context;
import android.os.SystemClock;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.network.PageInfo;
import com.zaltatro.framework.netmusic.bills.entity.BillsPageResult;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;

import java.util.ArrayList;

/**
 * Fetches the songs of an album or a special (song list) from the music server, through the SDK's
 * song API, as a BillsPageResult of KGSong.
 */
public class BillsProtocol {

    /** Kind of list: an album by album id, a special by its song-list id. */
    public enum BillsType {
        album, special
    }

    /** Page size used while a whole list is fetched. */
    private static final int WHOLE_LIST_PAGE_SIZE = 100;

    private final Context context;

    public BillsProtocol(Context context) {
        this.context = context;
    }

    /**
     * One page (page from 1) of pageSize songs, or with pageSize <= 0 the whole list from page on.
     * Every song gets sourcePath as its net source and sourceType as its source type. Null when
     * the server could not be asked.
     */
    public BillsPageResult requestBills(BillsType type, int listId, int pageSize, int page,
            String sourcePath, String sourceType) {
        long start = SystemClock.elapsedRealtime();
        boolean whole = pageSize <= 0;
        int size = whole ? WHOLE_LIST_PAGE_SIZE : pageSize;
        int current = Math.max(page, 1);
        BillsPageResult result = null;
        while (true) {
            BillsPageResult one = toPageResult(fetch(type, String.valueOf(listId), current, size),
                    sourcePath, sourceType);
            if (one == null) {
                if (result == null) {
                    return null;
                }
                result.setSuccess(false);
                break;
            }
            if (result == null) {
                result = one;
            } else {
                result.getSongs().addAll(one.getSongs());
            }
            if (!whole || !one.isSuccess() || one.getSongCount() == 0
                    || result.getSongCount() >= one.getTotal()) {
                break;
            }
            current++;
        }
        result.setPageInfo(PageInfo.ofPage(page, size, result.getTotal(), result.getSongCount(),
                SystemClock.elapsedRealtime() - start));
        return result;
    }

    private Response<? extends SongList> fetch(BillsType type, String id, int page, int size) {
        try {
            if (type == BillsType.album) {
                return UltimateSongApi.getAlbumInfoList(id, page, size).blockingFirst();
            }
            return UltimateSongApi.getSongListInPlayList(id, page, size).blockingFirst();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The server's answer as a page of KGSong; null for no answer. */
    public static BillsPageResult toPageResult(Response<? extends SongList> response,
            String sourcePath, String sourceType) {
        if (response == null) {
            return null;
        }
        BillsPageResult result = new BillsPageResult();
        result.setSuccess(response.isSuccess());
        SongList list = response.getData();
        if (list != null) {
            result.setTotal(list.getTotal());
            ArrayList<KGSong> songs = new ArrayList<KGSong>();
            if (list.getList() != null) {
                for (Song s : list.getList()) {
                    KGSong song = toKGSong(s);
                    if (song != null) {
                        song.setNetSource(sourcePath);
                        song.setSourceType(sourceType);
                        songs.add(song);
                    }
                }
            }
            result.setSongs(songs);
        }
        return result;
    }

    /**
     * A server song as a KGSong: a net song (type 1; its id also its hash, naming it once kept and
     * to the song server) that can be downloaded (download status 1); null when its id is not a number.
     */
    public static KGSong toKGSong(Song s) {
        long songId;
        try {
            songId = Long.parseLong(s.getSongId());
        } catch (NumberFormatException e) {
            return null;
        }
        KGSong song = new KGSong();
        song.setSongId(songId);
        song.setHashValue(s.getSongId());
        song.setTrackName(s.getSongName());
        song.setArtistName(s.getSingerName());
        song.setAlbumName(s.getAlbumName());
        song.setDisplayName(s.getSingerName() + " - " + s.getSongName());
        // the server gives seconds
        song.setDuration(s.getDuration() * 1000L);
        song.setFileSize(s.getSongSize());
        song.setHasMv(s.getMvId() != null && s.getMvId().length() > 0);
        song.setType(1);
        song.setDownloadStatus(1);
        return song;
    }
}
