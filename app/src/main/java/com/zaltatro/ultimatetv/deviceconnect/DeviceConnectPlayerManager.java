/*
 * Takes commands from the connected device keyed by a media type string and routes them to
 * UltimateSongPlayer for "song" or UltimateMvPlayer for "mv". Any other type is ignored. playList
 * is the one asynchronous step: it fetches the media details on the io scheduler, then starts
 * playback on the main thread. At most one such load is tracked in loadDisposable. Outcomes reach
 * the optional DeviceCallback through notifyResult and notifyError, and release disposes the load
 * and drops the callback.
 */
package com.zaltatro.ultimatetv.deviceconnect;

import com.zaltatro.ultimatetv.UltimateMvPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.api.AccompanimentApi;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Carries out what the connected device asks for ("song" or "mv" media): plays the list it
 * casts, seeks, switches entries, pauses, resumes, sets the play mode and quality, and reports
 * to its DeviceCallback (action 7: playback of the cast list started).
 */
public class DeviceConnectPlayerManager {

    private static final String TAG = "DeviceConnectPlayer";
    private static final String SONG = "song";
    private static final String MV = "mv";

    /**
     * May be null, and is null again after release; notifyResult and notifyError then do nothing.
     */
    private DeviceCallback callback;
    /**
     * The detail request of the latest playList. Disposing it in playList and release keeps an
     * older response from starting playback after a newer command.
     */
    private Disposable loadDisposable;

    public void setCallback(DeviceCallback callback) {
        this.callback = callback;
    }

    /** Plays the media ids from startIndex; their details are fetched first. */
    public void playList(final String mediaType, String mode, String[] mediaIds, final int startIndex, String tag) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "playList mediaType:" + mediaType + " mode:" + mode + " size:" + (mediaIds == null ? 0 : mediaIds.length) + " tag:" + tag);
        }
        // Disposing before the id check means even an empty or null id list cancels a load that is
        // still running.
        RxUtil.dispose(loadDisposable);
        if (mediaIds == null || mediaIds.length == 0) {
            return;
        }
        if (SONG.equals(mediaType)) {
            loadDisposable = UltimateSongApi.getBatchQuerySongInfoList(mediaIds)
                    .subscribeOn(KGSchedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        // A null response reports code -1 with "response is null". Otherwise the
                        // server's code and message are passed on.
                        if (response == null || !response.isSuccess() || response.getData() == null) {
                            notifyError(response == null ? -1 : response.getCode(), response == null ? "response is null" : response.getMsg());
                            return;
                        }
                        List<Song> songs = new ArrayList<>();
                        for (Song song : response.getData().getList()) {
                            song.setDeviceMediaAssets(true);
                            songs.add(song);
                        }
                        // The flag marks this queue change as coming from the connected device
                        // while play runs. The finally block clears it even if play throws.
                        DeviceStateChecker.setQueueSyncing(true);
                        try {
                            // The index is clamped into the list. startIndex 5 with 3 songs gives
                            // min(5, 2) = 2, and -1 gives 0. An empty list gives max(0, -1) = 0.
                            UltimateSongPlayer.getInstance().play(songs, Math.max(0, Math.min(startIndex, songs.size() - 1)), true);
                        } finally {
                            DeviceStateChecker.setQueueSyncing(false);
                        }
                        notifyResult(7, mediaType, null);
                    }, throwable -> notifyError(-1, String.valueOf(throwable.getMessage())));
        } else if (MV.equals(mediaType)) {
            loadDisposable = AccompanimentApi.getMvInfoList(mediaIds)
                    .subscribeOn(KGSchedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response == null || !response.isSuccess() || response.getData() == null) {
                            notifyError(response == null ? -1 : response.getCode(), response == null ? "response is null" : response.getMsg());
                            return;
                        }
                        // Copies the returned list into a new list before handing it to the
                        // player.
                        List<Mv> mvs = new ArrayList<>(response.getData().getList());
                        UltimateMvPlayer.getInstance().play(mvs, Math.max(0, Math.min(startIndex, mvs.size() - 1)), true);
                        notifyResult(7, mediaType, null);
                    }, throwable -> notifyError(-1, String.valueOf(throwable.getMessage())));
        }
    }

    /** offset: ms into the current entry. */
    public void seekTo(String mediaType, int offset) {
        if (SONG.equals(mediaType)) {
            UltimateSongPlayer.getInstance().seekTo(offset);
        } else if (MV.equals(mediaType)) {
            UltimateMvPlayer.getInstance().seekTo(offset);
        }
    }

    /** Plays the entry at index of the cast list. */
    public void playMedia(String mediaType, String mediaId, int index) {
        // The song index goes to playByIndex unchecked. For mv, an index outside the current
        // queue, or a null queue, leaves playback unchanged.
        if (SONG.equals(mediaType)) {
            UltimateSongPlayer.getInstance().playByIndex(index);
        } else if (MV.equals(mediaType)) {
            List<Mv> queue = UltimateMvPlayer.getInstance().getMvQueue();
            if (queue != null && index >= 0 && index < queue.size()) {
                UltimateMvPlayer.getInstance().play(queue, index, true);
            }
        }
        // Sent for every call, even when nothing was played or the type is unknown, with mediaId
        // as the extra.
        notifyResult(7, mediaType, mediaId);
    }

    /** The device's VIP state changed: read the user again. */
    public void updateVip(String mediaType) {
        // mediaType is not used; the user info is refreshed the same way for both media types.
        UserManager.getInstance().refreshUserInfo(null);
    }

    public void previous(String mediaType) {
        if (SONG.equals(mediaType)) {
            UltimateSongPlayer.getInstance().previous();
        } else if (MV.equals(mediaType)) {
            UltimateMvPlayer.getInstance().previous();
        }
    }

    public void next(String mediaType) {
        if (SONG.equals(mediaType)) {
            UltimateSongPlayer.getInstance().next();
        } else if (MV.equals(mediaType)) {
            UltimateMvPlayer.getInstance().next();
        }
    }

    public void pause(String mediaType) {
        if (SONG.equals(mediaType)) {
            UltimateSongPlayer.getInstance().pause();
        } else if (MV.equals(mediaType)) {
            UltimateMvPlayer.getInstance().pause();
        }
    }

    public void resume(String mediaType) {
        if (SONG.equals(mediaType)) {
            // A song is resumed through play(), an mv through resume(). Either way, action 7 is
            // reported afterwards.
            UltimateSongPlayer.getInstance().play();
        } else if (MV.equals(mediaType)) {
            UltimateMvPlayer.getInstance().resume();
        }
        notifyResult(7, mediaType, null);
    }

    /** playMode: 1 repeat list, 2 repeat one, 3 random. */
    public void setPlayMode(String mediaType, String mode, int playMode) {
        if (SONG.equals(mediaType)) {
            UltimateSongPlayer.getInstance().setPlayMode(playMode);
        } else if (MV.equals(mediaType)) {
            UltimateMvPlayer.getInstance().setPlayMode(playMode);
        }
    }

    public void setPlayQuality(String mediaType, String mediaId, String mode, int quality) {
        // A quality of -1 changes nothing for either player.
        if (quality == -1) {
            return;
        }
        if (SONG.equals(mediaType)) {
            UltimateSongPlayer.getInstance().changeQuality(quality);
        } else if (MV.equals(mediaType)) {
            UltimateMvPlayer.getInstance().setMvQuality(quality);
        }
    }

    /** Position (ms) of the playing entry of that media type. */
    public long getPlayOffset(String mediaType) {
        if (SONG.equals(mediaType)) {
            // Negative positions from the player are reported as 0.
            return Math.max(0L, UltimateSongPlayer.getInstance().getPlayPositionMs());
        } else if (MV.equals(mediaType)) {
            return Math.max(0, UltimateMvPlayer.getInstance().getMVCurrentPosition());
        }
        // An unknown media type reports position 0.
        return 0;
    }

    public void release() {
        RxUtil.dispose(loadDisposable);
        // Later commands still drive the players but report nothing, since the callback is gone.
        callback = null;
    }

    private void notifyResult(int action, String mediaType, Object extra) {
        // Reading the field once means a release between the null check and the call cannot null
        // it.
        DeviceCallback cb = callback;
        if (cb != null) {
            cb.onResult(action, mediaType, extra);
        }
    }

    private void notifyError(int code, String msg) {
        // The warning is logged even when no callback is set.
        KGLog.w(TAG, "load cast list failed: " + code + " " + msg);
        DeviceCallback cb = callback;
        if (cb != null) {
            cb.onError(code, msg);
        }
    }
}
