package com.zaltatro.android.common;

import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.api.ApiRequests;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SearchSongList;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * Matches local song files to online songs: a song search by the file's singer and title (else
 * its name), first hit. The match is kept on the file's row (LocalMusic.songInfo, which also marks
 * the row fixed), and put on the song now playing when it is that file (id, covers, singer
 * picture). Each finished request is announced with "action_got_song_info" (from 2 = network,
 * cur_play = asked for the playing song).
 */
public class SongInfoFetcher {
    private static final String TAG = "SongInfoFetcher";
    public static final String ACTION_GOT_SONG_INFO = "action_got_song_info";
    public static final String KEY_FROM = "key_got_song_info_from";
    public static final String KEY_CUR_PLAY = "key_got_song_info_cur_play";
    public static final int FROM_NET = 2;

    private static volatile SongInfoFetcher instance;

    public static SongInfoFetcher getInstance() {
        if (instance == null) {
            synchronized (SongInfoFetcher.class) {
                if (instance == null) {
                    instance = new SongInfoFetcher();
                }
            }
        }
        return instance;
    }

    /** Puts the row's matched song on the song now playing, when that song is the row's file. */
    public void updateLocalSong(LocalMusic entity) {
        Song info = entity != null ? entity.getSongInfo() : null;
        KGMusic cur = UltimateSongPlayer.getInstance().getCurPlaySong();
        if (info == null || cur == null || !TextUtils.equals(cur.localFilePath, entity.getFilePath())) {
            return;
        }
        cur.songId = info.songId;
        cur.singerId = info.singerId;
        cur.albumId = info.albumId;
        cur.singerImg = info.singerImg;
        cur.albumImg = info.albumImg;
        cur.albumSizableImg = info.albumSizableImg;
        cur.albumImgMini = info.albumImgMini;
        cur.albumImgSmall = info.albumImgSmall;
        cur.albumImgMedium = info.albumImgMedium;
        cur.albumImgLarge = info.albumImgLarge;
        if (TextUtils.isEmpty(cur.songName)) {
            cur.songName = info.songName;
        }
        if (TextUtils.isEmpty(cur.singerName)) {
            cur.singerName = info.singerName;
        }
        if (TextUtils.isEmpty(cur.albumName)) {
            cur.albumName = info.albumName;
        }
    }

    /** Looks the songs up off the main thread, one search each, then announces the batch. */
    public void fetchSongs(List<LocalMusic> songs, final boolean curPlay) {
        if (songs == null || songs.isEmpty()) {
            return;
        }
        // callers may hand in a view of a bigger list
        final List<LocalMusic> batch = new ArrayList<>(songs);
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                for (LocalMusic song : batch) {
                    match(song, curPlay);
                }
                Intent intent = new Intent(ACTION_GOT_SONG_INFO);
                intent.putExtra(KEY_FROM, FROM_NET);
                intent.putExtra(KEY_CUR_PLAY, curPlay);
                BroadcastUtil.sendBroadcast(intent);
            }
        });
    }

    private void match(LocalMusic song, boolean curPlay) {
        String keyword = keywordOf(song);
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        try {
            Response<SearchSongList> response = ApiRequests.searchSongs(1, 1, keyword, false).blockingFirst();
            if (response == null || !response.isSuccess() || response.data == null
                    || response.data.list == null || response.data.list.isEmpty()) {
                return;
            }
            Song info = response.data.list.get(0);
            song.setSongInfo(info);
            KugouAutoDatabase.getInstance().localMusicDao()
                    .updateSongInfo(song.getFilePath(), info.songId, GsonHelper.toJson(info));
            if (curPlay) {
                updateLocalSong(song);
            }
        } catch (Exception e) {
            KGLog.e(TAG, "match " + song.getFilePath() + ", e:" + e);
        }
    }

    // "singer title" from the tags, else the file name without its extension
    private static String keywordOf(LocalMusic song) {
        String title = song.getTrackName();
        if (!TextUtils.isEmpty(title)) {
            String singer = song.getArtistName();
            return TextUtils.isEmpty(singer) ? title : singer + " " + title;
        }
        String name = song.getDisplayName();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
