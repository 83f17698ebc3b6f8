package com.zaltatro.android.common;

import android.text.TextUtils;

import com.zaltatro.common.utils.KGLog;
import com.zaltatro.ultimatetv.api.UltimateSongApi;

import io.reactivex.schedulers.Schedulers;

/**
 * "Also add to the car's playlist" after a song was liked (TimedCheckDialog): the choice can be
 * made when the car has a playlist of its own, and a checked choice adds the liked song to it.
 */
public class TimedCheckManager {
    private static final String TAG = "TimedCheckManager";
    private static final TimedCheckManager INSTANCE = new TimedCheckManager();

    public static TimedCheckManager getInstance() {
        return INSTANCE;
    }

    /** True when the car has a playlist the song can be added to. */
    public boolean isCheckable() {
        return !TextUtils.isEmpty(DevicePlaylistManager.getInstance().getDevicePlaylistId());
    }

    /** Adds the song (its id) to the car's playlist; nothing when the car has none. */
    public void applyChecked(String songId) {
        String playlistId = DevicePlaylistManager.getInstance().getDevicePlaylistId();
        if (TextUtils.isEmpty(playlistId) || TextUtils.isEmpty(songId)) {
            return;
        }
        UltimateSongApi.setFavoriteOrUncollectSong(1, playlistId, songId, songId)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> KGLog.d(TAG, "add to device playlist: " + response.isSuccess()),
                        throwable -> KGLog.e(TAG, "add to device playlist failed: " + throwable));
    }
}
