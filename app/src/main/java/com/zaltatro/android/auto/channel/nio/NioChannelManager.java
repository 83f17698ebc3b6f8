package com.zaltatro.android.auto.channel.nio;

import com.zaltatro.android.common.utils.AudioQualityConfig;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

/**
 * The NIO channel's link to the car's media center: connects the media service when the main
 * screen starts, keeps the center's song and play state current and takes the app off the center
 * on release. Every call is a no-op off the nio203213 channel.
 */
public class NioChannelManager {

    private static final String TAG = "NioChannelManager";

    private static volatile NioChannelManager instance;

    private NioMediaPlayerManager playerManager;
    // A phone is casting to the car: the center must not treat the app as its media source.
    private boolean deviceConnectUsing;

    public static NioChannelManager getInstance() {
        if (instance == null) {
            synchronized (NioChannelManager.class) {
                if (instance == null) {
                    instance = new NioChannelManager();
                }
            }
        }
        return instance;
    }

    private boolean isNioChannel() {
        return ChannelEnum.nio203213.isHit();
    }

    /** Connects to the media center once and makes the app its active source. */
    public void init() {
        if (!isNioChannel()) {
            return;
        }
        if (playerManager == null) {
            playerManager = new NioMediaPlayerManager(AppContextHolder.getInstance().getContext());
            playerManager.initService();
        }
        NioMediaCenterClient.setActiveMediaSource();
    }

    /** Sends the playing song and the play state to the center. */
    public void updateMediaInfo() {
        if (!isNioChannel() || deviceConnectUsing) {
            return;
        }
        KGMusic music = UltimateSongPlayer.getInstance().getCurPlaySong();
        if (music != null) {
            NioMediaCenterClient.onMetaDataChange(music);
        }
        NioMediaCenterClient.onPlayStateChange(UltimateSongPlayer.getInstance().isPlaying());
    }

    /** The playing song's details changed (quality, rights, favourite...). */
    public void notifySongInfoChanged() {
        updateMediaInfo();
    }

    /** The magic sound is what plays now, so try-listen bounds do not apply. */
    public boolean isMagicModeActive() {
        return isNioChannel() && AudioQualityConfig.getInstance().isMagicPlaying();
    }

    /** After logout the play modes are closed and the center shows the song without the account. */
    public void onLogout() {
        if (!isNioChannel()) {
            return;
        }
        AudioQualityConfig.getInstance().onLogout();
        updateMediaInfo();
    }

    /** While a phone casts, the app is off the center; afterwards it is the active source again. */
    public void setDeviceConnectUsing(boolean using) {
        if (!isNioChannel() || deviceConnectUsing == using) {
            return;
        }
        KGLog.d(TAG, "setDeviceConnectUsing " + using);
        deviceConnectUsing = using;
        if (using) {
            NioMediaCenterClient.onMediaServiceDisable();
        } else {
            NioMediaCenterClient.setActiveMediaSource();
            updateMediaInfo();
        }
    }

    /** The main screen is gone: the controller is unregistered from the center. */
    public void release() {
        if (!isNioChannel()) {
            return;
        }
        NioMediaCenterClient.unRegisterNioMediaController();
        playerManager = null;
    }
}
