package com.zaltatro.ultimatetv;

import com.zaltatro.ultimatetv.data.entity.RecentSongLocal;

import java.util.List;

/** Result of reading the recent-songs list (UltimateTv.getRecent / UltimateSongPlayer.getRecent). */
public interface SyncRecentRecordCallback {

    void notify(List<RecentSongLocal> songList);

    void onError(String msg);
}
