package com.zaltatro.playerHD.app.netmusic.album;

import android.os.SystemClock;

import com.zaltatro.common.network.PageInfo;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Album;
import com.zaltatro.ultimatetv.entity.PerfectionAlbumList;

import java.util.ArrayList;

/**
 * Pages of new albums for the album page's region tabs (1 Chinese, 2 Western, 3 Japanese/Korean).
 * The music server the SDK reaches offers one list of selected albums and no region filter, so
 * every region is given that list.
 */
public class AlbumProtocol {

    private PageInfo pageInfo;

    /** Page (from 1) of pageSize albums; null when the server could not be asked or failed. */
    public ArrayList<SingerAlbum> requestAlbums(int type, int sort, int page, int pageSize) {
        long start = SystemClock.elapsedRealtime();
        Response<PerfectionAlbumList> response;
        try {
            response = UltimateSongApi.getPerfectionAlbumList(page, pageSize).blockingFirst();
        } catch (RuntimeException e) {
            response = null;
        }
        if (response == null || !response.isSuccess() || response.getData() == null) {
            pageInfo = null;
            return null;
        }
        ArrayList<SingerAlbum> albums = new ArrayList<SingerAlbum>();
        if (response.getData().list != null) {
            for (Album a : response.getData().list) {
                SingerAlbum album = new SingerAlbum();
                try {
                    album.albumId = Long.parseLong(a.getAlbumId());
                } catch (NumberFormatException e) {
                    continue;
                }
                album.albumName = a.getAlbumName();
                album.singerName = a.singerName;
                album.imageUrl = a.getAlbumImg();
                albums.add(album);
            }
        }
        pageInfo = PageInfo.ofPage(page, pageSize, albums.size(), albums.size(),
                SystemClock.elapsedRealtime() - start);
        return albums;
    }

    /** Facts of the last request, for the load report; null after a failed one. */
    public PageInfo getPageInfo() {
        return pageInfo;
    }
}
