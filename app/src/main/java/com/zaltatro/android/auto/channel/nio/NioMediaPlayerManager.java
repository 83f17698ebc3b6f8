/*
 * Connects the player to the NIO media center and answers the center's requests. initService
 * installs a connection monitor and then starts the connection. Each time the monitor reports a
 * connection, it registers the controller listener under this app's package name. The listener, an
 * AIDL stub, answers duration, position, metadata and capability queries from the current
 * UltimateSongPlayer state. It also turns numbered controller commands into player actions,
 * dropping those that arrive within 200 ms of the last accepted one.
 */
package com.zaltatro.android.auto.channel.nio;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.RemoteException;

import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.common.ResourceIds;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.ConvertUtils;
import com.zaltatro.common.utils.FavUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.nextev.mediacenter.media.client.NioMediaManager;
import com.nextev.mediacenter.media.service.IMediaServiceConnectMonitor;
import com.nextev.mediacenter.media.service.INioMediaControllerListener;

import java.nio.charset.Charset;

/**
 * Description:
 * 1、使用NioMediaManager调用
 * 2、初始化服务
 */

public class NioMediaPlayerManager {
    public static final String TAG = "NioMediaPlayerManager";
    /**
     * Static, so it is read once when the class is first initialized and shared by all instances.
     */
    private static String mPackageName = KGCommonApplication.getAppPackageName();
    /**
     * In milliseconds, compared against wall-clock time in sendControllerCommand.
     */
    private static final int INTERVAL_DURATION = 200; // 设置按钮间隔最小时间

    private Context mContext;
    private NioMediaControllerListener mControllerListener;
    /**
     * Wall-clock time of the last command that passed the debounce. Starting at 0 lets the first
     * command through.
     */
    private long lastTime = 0;

    public NioMediaPlayerManager(Context context) {
        this.mContext = context;
        // Created once and reused on every reconnect, so the service always gets the same binder
        // object.
        mControllerListener = new NioMediaControllerListener();
    }

    /**
     * 建立service连接
     */
    public void initService() {
        NioMediaManager nioMediaManager = NioMediaManager.getInstance();
        // The monitor is set before initService starts the connection, so it is in place for the
        // first status report.
        nioMediaManager.setMediaServiceConnectMonitor(new MediaServiceConnectMonitor());
        nioMediaManager.initService(mContext);
    }

    private class MediaServiceConnectMonitor implements IMediaServiceConnectMonitor {

        @Override
        public void onConnectStatusChange(boolean isConnect) {
            KGLog.d("NioMediaCenterClient", "onConnectStatusChange isConnect:" + isConnect);
            // Registers again on every reconnect, with the same listener. A disconnect does
            // nothing here.
            if (isConnect) {
                NioMediaManager.getInstance().registerNioMediaController(mPackageName, mControllerListener);
            }
        }
    }

    private class NioMediaControllerListener extends INioMediaControllerListener.Stub {
        @Override
        public long getDuration(String pkgName) throws RemoteException {
            KGMusic nowPlaySong = UltimateSongPlayer.getInstance().getCurPlaySong();
            // With no current song the duration is 0, so the remote call still returns a value.
            return nowPlaySong == null ? 0 : nowPlaySong.getDuration();
        }

        @Override
        public Bundle getLyricInfo() throws RemoteException {
            Bundle bundle = new Bundle();
            bundle.putByteArray("media_lrc_bytes", "歌词".getBytes(Charset.defaultCharset()));
            return bundle;
        }

        @Override
        public Bundle getMetaData(String s) throws RemoteException {
            KGMusic music = UltimateSongPlayer.getInstance().getCurPlaySong();
            if (music != null) {
                Bundle bundle = new Bundle();
                bundle.putLong("media_id", ConvertUtils.toLong(music.songId));
                bundle.putString("media_title", music.songName);
                bundle.putString("media_artist_name", music.singerName);
                bundle.putString("media_album_name", music.albumName);
                bundle.putString("media_cover_url", music.albumImgSmall);
                bundle.putLong("media_duration", music.duration);
                bundle.putString("media_source", KGCommonApplication.getAppPackageName());
                bundle.putInt("media_sound_type", -1);
                bundle.putInt("media_track_favorite", FavUtils.getInstance().isMyFav(music.songId) ? 1 : 0);
                return bundle;
            }
            // Returns null when no song is current.
            return null;
        }

        @Override
        public Bundle getPackageInfo() throws RemoteException {
            Bundle bundle = new Bundle();
            bundle.putString("extra_package_name", mPackageName); // 媒体源包名
            bundle.putString("extra_app_name", "示例播放器"); // 应用名称
            bundle.putParcelable("extra_app_icon",
                    BitmapFactory.decodeResource(KGCommonApplication.getContext().getResources(),
                            ResourceIds.drawable.icon)); // 应用程序图标
            return bundle;
        }

        @Override
        public long getPosition(String s) throws RemoteException {
            // The position is 0 while no song is current. Otherwise it is the player's position in
            // milliseconds.
            return UltimateSongPlayer.getInstance().getCurPlaySong() == null ? 0 : UltimateSongPlayer.getInstance().getPlayPositionMs();
        }

        @Override
        public void seekControl(String s, long l) throws RemoteException {
            // The position is narrowed to int; values up to Integer.MAX_VALUE ms pass through
            // unchanged.
            UltimateSongPlayer.getInstance().seekTo((int) l);
        }

        @Override
        public void onNioMediaSourceChange(String s) throws RemoteException {
        }

        @Override
        public void sendControllerCommand(String packageName, int command) throws RemoteException {
            KGLog.d("NioMediaPlayerManager", "sendControllerCommand packageName=" + packageName + ",command=" + command);
            long now = System.currentTimeMillis();
            // Debounce example: with lastTime 1000, a command at 1150 is dropped (150 < 200) and
            // leaves lastTime at 1000. A command at 1210 is accepted and moves lastTime to 1210.
            // Any accepted code, even one the switch ignores, restarts the window.
            if (now - lastTime < INTERVAL_DURATION) {
                return;
            }
            lastTime = now;
            switch (command) {
                case 1:
                    //播放/暂停
                    if (UltimateSongPlayer.getInstance().isPlaying()) {
                        UltimateSongPlayer.getInstance().pause();
                    } else {
                        // Resuming plays only when checkCanPlay returns 1. Pausing is never gated.
                        if (PlayerManager.getInstance().checkCanPlay(true, "nio_cmd") == 1) {
                            UltimateSongPlayer.getInstance().play();
                        }
                    }
                    break;
                case 2:
                    //暂停
                    UltimateSongPlayer.getInstance().pause();
                    break;

                case 3:
                    //下一首
                    if (PlayerManager.getInstance().checkCanPlay(true, "nio_cmd") == 1) {
                        UltimateSongPlayer.getInstance().next();
                    }
                    break;

                case 4:
                    //上一首
                    if (PlayerManager.getInstance().checkCanPlay(true, "nio_cmd") == 1) {
                        // Goes through PlayerManager rather than UltimateSongPlayer, unlike next.
                        PlayerManager.getInstance().playPrevious();
                    }
                    break;

                case 5:
                    //红心
                    KGMusic music = UltimateSongPlayer.getInstance().getCurPlaySong();
                    // Needs a current song, which is converted from KGMusic to Song before it is
                    // added.
                    if (music != null) {
                        Song song = LongAudioConverter.toSong(music);
                        FavUtils.getInstance().addToMyFavNoSource(3, song, false);
                    }
                    break;
            }
        }

        @Override
        public boolean canPlayNext(String s) throws RemoteException {
            return true;
        }

        @Override
        public boolean canPlayPre(String s) throws RemoteException {
            // Previous is offered unless PlayerManager reports it disabled, while next and seek
            // are always offered.
            return !PlayerManager.getInstance().isPlayPreDisabled();
        }

        @Override
        public boolean canSeek(String s) throws RemoteException {
            return true;
        }

        @Override
        public boolean getPlayingState(String s) throws RemoteException {
            return UltimateSongPlayer.getInstance().isPlaying();
        }

        @Override
        public int getLyricTimeLine() throws RemoteException {
            return 0;
        }

        @Override
        public void sendKtvMicMode(int i) throws RemoteException {
        }

        @Override
        public String getQrCode() throws RemoteException {
            return null;
        }
    }
}
