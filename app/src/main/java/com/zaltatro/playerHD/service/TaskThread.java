package com.zaltatro.playerHD.service;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.database.SongDao;

/**
 * A cloud command for one stored song: 8 uploads it, 9 asks the cloud for its info, any other
 * command fetches its singer picture. A song not found yet is looked up again, up to the given
 * number of tries, a second apart.
 */
class TaskThread implements Runnable {

    private final KugouBackgroundService service;
    private final int retries;
    private final int songId;
    private final int cmd;

    TaskThread(KugouBackgroundService service, int retries, int songId, int cmd) {
        this.service = service;
        this.retries = retries;
        this.songId = songId;
        this.cmd = cmd;
    }

    @Override
    public void run() {
        KGSong song = null;
        for (int i = 0; i < Math.max(1, retries) && song == null; i++) {
            if (i > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
            song = SongDao.getSong(songId, 0);
        }
        if (song == null) {
            return;
        }
        if (cmd == 8) {
            service.uploadSong(song);
        } else if (cmd == 9) {
            service.requestCloudInfo(song.getHash());
        } else {
            service.uploadSongAvatar(song);
        }
    }
}
