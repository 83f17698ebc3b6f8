package com.zaltatro.playerHD.service;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.downloader.DownloadInfo;
import com.zaltatro.framework.download.DownloadListener;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.db.PlaylistDao;

/**
 * Listener of a song's download the user asked for (DownloadManager.addSong): once its file is
 * written whole, the file is stored as a local song under the song's names, the one the download
 * page lists among the downloaded songs (its finished record's file).
 */
public class SongDownloadListener extends DownloadListener {

    private final KGSong song;

    public SongDownloadListener(KGSong song) {
        this.song = song;
    }

    @Override
    public void onStateChanged(DownloadInfo info, int error) {
        if (info.getState() != DownloadInfo.STATE_FINISHED) {
            return;
        }
        KGSong local = new KGSong();
        local.setType(0);
        local.setFilePath(info.getFilePath());
        local.setDisplayName(song.getDisplayName());
        local.setTrackName(song.getTrackName());
        local.setArtistName(song.getArtistName());
        local.setHashValue(song.getHashValue());
        local.setDuration(song.getDuration());
        PlaylistDao.insertSong(KugouApplicationHD.getContext(), local);
    }
}
