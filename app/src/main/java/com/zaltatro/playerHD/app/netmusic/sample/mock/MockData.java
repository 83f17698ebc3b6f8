/*
 * Maps server entities onto the app's RankItem, Song and SongMenu models, copying only ids, names
 * and picture URLs (for songs, the name and the singer). Each method builds a new list, checks its
 * size before every add, and returns it even when the response is null, unsuccessful or has no
 * list. The two UltimateSongApi calls catch RuntimeException and return an empty list. The ranking
 * request has no such catch, so its exceptions reach the caller.
 */
package com.zaltatro.playerHD.app.netmusic.sample.mock;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.playerHD.app.netmusic.bills.rankinglist.RankInfo;
import com.zaltatro.playerHD.app.netmusic.bills.rankinglist.protocol.RankingListProtocol;
import com.zaltatro.playerHD.app.netmusic.ranklist.RankItem;
import com.zaltatro.playerHD.app.netmusic.sample.model.SongMenu;
import com.zaltatro.playerHD.bootstrap.ui.model.Song;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.PlaylistList;
import com.zaltatro.ultimatetv.entity.SongList;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of the net music sample pages, from the music server: its rankings, its recommended songs
 * and its recommended song menus (at most count of each; empty when the server gives none).
 * Blocking: called from the pages' background tasks.
 */
public final class MockData {

    private MockData() {
    }

    public static ArrayList<RankItem> createRankItems(int count) {
        ArrayList<RankItem> items = new ArrayList<RankItem>();
        // A null result from the protocol request leaves the list empty.
        List<RankInfo> ranks = new RankingListProtocol(AppContextHolder.getInstance().getContext()).request();
        if (ranks != null) {
            for (RankInfo rank : ranks) {
                // The check comes before the add, so count 0 returns an empty list and count 3
                // keeps the first three ranks in server order.
                if (items.size() >= count) {
                    break;
                }
                RankItem item = new RankItem();
                item.id = rank.getId();
                item.name = rank.getName();
                item.imageUrl = rank.getListImageUrl();
                items.add(item);
            }
        }
        return items;
    }

    public static ArrayList<Song> createSongs(int count) {
        ArrayList<Song> songs = new ArrayList<Song>();
        try {
            // blockingFirst waits on the calling thread for the first emitted response. An error
            // signal surfaces as a RuntimeException, which the catch below handles.
            Response<SongList> response = UltimateSongApi.getRecommendSongList().blockingFirst();
            if (response != null && response.isSuccess() && response.getData() != null
                    && response.getData().getList() != null) {
                for (com.zaltatro.ultimatetv.entity.Song s : response.getData().getList()) {
                    if (songs.size() >= count) {
                        break;
                    }
                    Song song = new Song();
                    song.name = s.getSongName();
                    song.singer = s.getSingerName();
                    songs.add(song);
                }
            }
        } catch (RuntimeException e) {
            // Drops the songs already mapped, so a failure partway through the loop returns an
            // empty list rather than a partial one.
            songs.clear();
        }
        return songs;
    }

    public static ArrayList<SongMenu> createSongMenus(int count) {
        ArrayList<SongMenu> menus = new ArrayList<SongMenu>();
        try {
            // Asks for page 1 with count as the page size, and the loop below still stops at count
            // in case the server sends more.
            Response<PlaylistList> response = UltimateSongApi.getNewRecommendPlaylist(1, count).blockingFirst();
            if (response != null && response.isSuccess() && response.getData() != null
                    && response.getData().list != null) {
                for (Playlist p : response.getData().list) {
                    if (menus.size() >= count) {
                        break;
                    }
                    SongMenu menu = new SongMenu();
                    menu.id = p.getPlaylistId();
                    menu.name = p.getPlaylistName();
                    menu.picUrl = p.getPicImg();
                    menus.add(menu);
                }
            }
        } catch (RuntimeException e) {
            menus.clear();
        }
        return menus;
    }
}
