package com.zaltatro.ultimatetv;

import com.zaltatro.ultimatetv.entity.DevQueCurSong;
import com.zaltatro.ultimatetv.entity.DevQueDevInfo;
import com.zaltatro.ultimatetv.entity.Song;

import java.util.List;

/** Pages of the account's last device queue, as DevQueSyncManager.getDevQue() fetches them. */
public interface SyncDevQueCallback {

    /** One page: its songs, the song the device played and the device. */
    void notify(List<Song> devSongs, DevQueCurSong curSong, DevQueDevInfo devInfo);

    void onError(String message);

    /** All pages were delivered (also after an error). */
    void onFinish();
}
