package com.zaltatro.android.common;

import com.zaltatro.common.utils.KGLog;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.entity.PlaylistList;

import io.reactivex.schedulers.Schedulers;

/**
 * Knows whether the car (the device) has playlists of its own. When it has none, the home page
 * shows the QR code dialog that lets the user manage device playlists from the phone app instead
 * of opening an empty list.
 */
public class DevicePlaylistManager {
    private static final String TAG = "DevicePlaylistManager";
    private static final DevicePlaylistManager INSTANCE = new DevicePlaylistManager();

    // Number of device playlists from the last answer; -1 until one arrived
    private volatile int playlistCount = -1;
    // Id of the first device playlist from the last answer; null when there is none
    private volatile String firstPlaylistId;

    public static DevicePlaylistManager getInstance() {
        return INSTANCE;
    }

    /**
     * True when the last loaded device playlist list was empty. Each call loads the list again, so
     * playlists added from the phone count the next time.
     */
    public boolean shouldShowManageDialog() {
        boolean empty = playlistCount == 0;
        loadPlaylists();
        return empty;
    }

    /**
     * Id of the car's first own playlist from the last answer, or null when none is known yet.
     * Each call loads the list again.
     */
    public String getDevicePlaylistId() {
        String id = firstPlaylistId;
        loadPlaylists();
        return id;
    }

    /** Forgets the last answer (the device playlists changed); the next read loads them again. */
    public void clearCache() {
        playlistCount = -1;
        firstPlaylistId = null;
    }

    private void loadPlaylists() {
        UltimateSongApi.getDevicePlaylists()
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        PlaylistList data = response.data;
                        int count = data == null || data.list == null ? 0 : data.list.size();
                        playlistCount = count;
                        firstPlaylistId = count > 0 ? data.list.get(0).playlistId : null;
                    }
                }, throwable -> KGLog.e(TAG, "load device playlists failed: " + throwable));
    }
}
