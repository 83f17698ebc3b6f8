package com.zaltatro.playerHD.activity;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.cloud.protocol.CloudSongItem;
import com.zaltatro.cloud.protocol.CloudSongListResponse;
import com.zaltatro.playerHD.db.PlaylistDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stores the songs of the synced cloud lists (local row id -> the list's song response) in their
 * local copies, so the stored lists hold what the server has and count as many songs.
 */
class SaveTrackCountsTask implements Runnable {

    private final CloudMusicPlaylistListActivity activity;
    private final HashMap map;

    SaveTrackCountsTask(CloudMusicPlaylistListActivity activity, HashMap map) {
        this.activity = activity;
        this.map = new HashMap(map);
    }

    @Override
    public void run() {
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            int playlistId = (Integer) entry.getKey();
            ArrayList songs = ((CloudSongListResponse) entry.getValue()).getSongs();
            PlaylistDao.clearPlaylist(activity, playlistId);
            for (int i = 0; i < songs.size(); i++) {
                KGSong song = ((CloudSongItem) songs.get(i)).toKGSong();
                long songId = PlaylistDao.insertSong(activity, song);
                if (songId > 0) {
                    PlaylistDao.addMusic(playlistId, songId);
                }
            }
        }
    }
}
