/*
 * Fetches three lists one after another with blocking calls and fills one recommend entity from
 * them: songs through BillsProtocol, and song lists and albums straight from their responses. get
 * turns an exception into null. The playlist and album steps leave their lists empty when the
 * response is null, unsuccessful or without data. Elapsed time and the total item count go into
 * the entity's page info, and the entity is returned only if isValid accepts it.
 */
package com.zaltatro.playerHD.app.netmusic.recommend.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.network.PageInfo;
import com.zaltatro.framework.netmusic.bills.entity.BillsPageResult;
import com.zaltatro.playerHD.app.netmusic.bills.classfication.protocol.BillsProtocol;
import com.zaltatro.playerHD.app.netmusic.recommend.RecommendDetailEntity;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Album;
import com.zaltatro.ultimatetv.entity.PerfectionAlbumList;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.PlaylistList;
import com.zaltatro.ultimatetv.entity.SongList;

/**
 * The recommend page's lists from the music server (SDK song API): new Chinese songs, the newly
 * recommended song lists (the first two are the page's recommendations) and selected albums.
 * Runs on the caller's (background) thread.
 */
public class DetailProtocol {

    private static final int SONG_COUNT = 10;
    private static final int PLAYLIST_COUNT = 10;
    private static final int ALBUM_COUNT = 6;

    private final Context context;

    public DetailProtocol(Context context) {
        this.context = context;
    }

    /** The lists; null when no list could be had. force and handler: the caller's thread asks anew. */
    public RecommendDetailEntity request(boolean force, Handler handler, String sourcePath) {
        long start = SystemClock.elapsedRealtime();
        RecommendDetailEntity entity = new RecommendDetailEntity();
        BillsPageResult songs = BillsProtocol.toPageResult(
                this.<SongList>get(UltimateSongApi.getFirstPublishSongList(1, SONG_COUNT, 1)), sourcePath, null);
        if (songs != null && songs.getSongs() != null) {
            for (KGSong song : songs.getSongs()) {
                entity.songs.add(new RecommendDetailEntity.RecommendSong(song));
            }
        }
        Response<PlaylistList> lists = get(UltimateSongApi.getNewRecommendPlaylist(1, PLAYLIST_COUNT));
        if (lists != null && lists.isSuccess() && lists.getData() != null && lists.getData().list != null) {
            for (Playlist p : lists.getData().list) {
                int id;
                try {
                    // A playlist whose id is not an integer is skipped, so the list can hold fewer
                    // than PLAYLIST_COUNT entries.
                    id = Integer.parseInt(p.getPlaylistId());
                } catch (NumberFormatException e) {
                    continue;
                }
                RecommendDetailEntity.RecommendPlaylist item = new RecommendDetailEntity.RecommendPlaylist();
                item.specialId = id;
                // The same number serves as both the special id and the list id.
                item.listId = id;
                item.name = p.getPlaylistName();
                item.imageUrl = p.getPicImg();
                // The first two playlists kept are marked, with recommendIndex 1 and 2. Example:
                // if the first id fails to parse, the second and third playlists get 1 and 2.
                if (entity.playlists.size() < 2) {
                    item.isRecommend = true;
                    item.recommendIndex = entity.playlists.size() + 1;
                }
                entity.playlists.add(item);
            }
        }
        Response<PerfectionAlbumList> albums = get(UltimateSongApi.getPerfectionAlbumList(1, ALBUM_COUNT));
        if (albums != null && albums.isSuccess() && albums.getData() != null && albums.getData().list != null) {
            for (Album a : albums.getData().list) {
                RecommendDetailEntity.RecommendAlbum item = new RecommendDetailEntity.RecommendAlbum();
                try {
                    // An album whose id is not an integer is skipped, and its unfilled item is
                    // dropped.
                    item.albumId = Integer.parseInt(a.getAlbumId());
                } catch (NumberFormatException e) {
                    continue;
                }
                item.name = a.getAlbumName();
                item.singerName = a.singerName;
                item.imageUrl = a.getAlbumImg();
                entity.albums.add(item);
            }
        }
        // Example: 10 songs, 8 playlists and 6 albums give a count of 24 for page 1.
        int count = entity.songs.size() + entity.playlists.size() + entity.albums.size();
        entity.setPageInfo(PageInfo.ofPage(1, count, count, count, SystemClock.elapsedRealtime() - start));
        // The page info is set even on an entity that is then dropped for failing isValid.
        return entity.isValid() ? entity : null;
    }

    /**
     * blockingFirst waits on the calling thread for the first response. A RuntimeException,
     * including an error signalled by the stream, becomes null.
     */
    private <T> Response<T> get(io.reactivex.Observable<Response<T>> call) {
        try {
            return call.blockingFirst();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
