package com.zaltatro.android.app.player;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.android.app.dialog.holder.ApDialogHolder;
import com.zaltatro.android.app.dialog.holder.DialogHolder;
import com.zaltatro.android.app.player.widget.FadeInPanel;
import com.zaltatro.android.app.player.widget.MenuPanel;
import com.zaltatro.android.app.player.widget.NewSwitchScrollView;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.dlna1.widget.DlnaDialog;
import com.zaltatro.common.base.PlayerCard;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.download.DownloadManager;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.ImageUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.module.dlna.DlnaDevice;
import com.zaltatro.common.module.dlna.SSDPSearchInfo;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.framework.stats.trace.EventReporter;
import com.zaltatro.framework.service.WrapperConverter;
import com.zaltatro.framework.service.channel.ChannelSongHelper;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.playerHD.R;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

public class PlayerFragment extends DelegateFragment implements View.OnClickListener, PlayerCard.Listener {
    private ImageView backgroundImage;
    private KGSeekBar progressBar;
    private ImageButton playModeButton;
    private FadeInPanel fadeInPanel = null;
    private HeaderViews headerViews;
    private MenuHolder menuHolder;

    private ApDialogHolder apDialogHolder;
    private PlayModeDialog lyricHandlerOwner;
    private ImageView albumCover;
    private View bufferingView;
    private DialogHolder dialogHolder;
    private View rootView;

    /**
     * currentHash holds the previous background path for change detection in case 18. currentHash2
     * holds the queue title chosen in cases 23 and 37.
     */
    private String currentHash = null, currentHash2;
    private String backgroundPath = null;
    private boolean isFirstShow = true;
    private PlaylistDialog playQueueView;
    private boolean isMuted = false;

    private NewSwitchScrollView scrollView;

    private static LyricHolderService lyricView;
    private ImageView addToPlaylistIcon;
    private static int clickCount = 0;
    private boolean favoriteChecked = false;
    private String currentLyric = "";

    private DlnaDialog dlnaDialog;
    /**
     * Local-playback entry: its name and uuid are the initial current device and the fallback
     * after a failed DLNA connection.
     */
    private final SSDPSearchInfo localDeviceInfo = new SSDPSearchInfo("本机", "localplayer", "localplayer");
    private String currentDeviceName = localDeviceInfo.getName();
    private String currentDeviceUuid = localDeviceInfo.getUuid();
    private LinkedHashMap<String, DlnaDevice> dlnaDevices;
    private ImageButton favoriteButton;
    private ConfirmDialog confirmDialog2;
    long totalDuration;

    static class DownloadInfo {
        public KGMusic music;
        public String channelName;
    }

    static class ProgressInfo {
        int progress, endPosition;
        String currentTime, totalTime;
    }

    /**
     * Runs on the looper of the thread that constructs it and applies results to views. The weak
     * reference plus the isAlive() check drop messages that arrive after the fragment is gone or
     * detached.
     */
    static class UiHandler extends Handler {
        private final WeakReference<PlayerFragment> fragmentRef;

        public UiHandler(PlayerFragment fragment) {
            fragmentRef = new WeakReference<PlayerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerFragment fragment = this.fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            switch (msg.what) {

                case 1: {
                    // arg1 == 1 means liked. arg2 == 1 additionally broadcasts so other audio
                    // lists refresh.
                    if (msg.arg1 == 1) {
                        fragment.setLikedState(true);
                        if (msg.arg2 == 1)
                            fragment.sendBroadcast(new Intent("com.zaltatro.playerHD.update_audio_list"));
                    } else {
                        fragment.setLikedState(false);
                        if (msg.arg2 == 1)
                            fragment.sendBroadcast(new Intent("com.zaltatro.playerHD.update_audio_list"));
                    }
                    break;
                }
                case 2: {
                    fragment.setDownloadButtonState((Boolean) msg.obj);
                    break;
                }

                case 3: {
                    DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
                    fragment.downloadMusicWithSelector(downloadInfo.music, downloadInfo.channelName);
                    break;
                }
                case 4: {
                    boolean isUserChange = (Boolean) msg.obj;
                    fragment.changeLyricMode(true, isUserChange, false);
                    fragment.recordListeningTime();
                    break;
                }
                case 5: {
                    fragment.resetProgressBar();
                    break;
                }
                case 6:
                    ProgressInfo seekerInfo = (ProgressInfo) msg.obj;
                    fragment.setProgressDisplay(seekerInfo.progress, seekerInfo.endPosition, seekerInfo.currentTime,
                            seekerInfo.totalTime);
                    break;

                case 7: {
                    fragment.setCoverBitmap((Bitmap) msg.obj);
                    break;
                }

                case 8: {
                    // arg1 is the position and arg2 the flag from case 23 or 37. The play button
                    // is refreshed because the queue may have changed what is playing.
                    fragment.setPlayQueue((KGMusicWrapper[]) msg.obj, msg.arg1, msg.arg2);
                    fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
                    break;
                }
                case 9: {
                    if (msg.obj != null)
                        fragment.setQueueCover((Bitmap) msg.obj);
                    else {
                        fragment.setQueueCover(null);
                    }
                    break;
                }

                case 18: {
                    if (msg.obj != null) {
                        // lyricView is static, so this refreshes the instance shared by all
                        // fragments. A null bitmap skips the refresh.
                        lyricView.refresh();
                    }
                    break;
                }
                case 19: {
                    fragment.headerViews.downloadButton2.setClickable(true);
                    fragment.setLikedState(false);
                    break;
                }
                case 20: {
                    // The list is refreshed first, and every known device is added again only
                    // while the dialog is visible.
                    fragment.dlnaDialog.refresh();
                    if (fragment.dlnaDialog.isShowing()) {
                        for (DlnaDevice info : fragment.dlnaDevices.values()) {
                            fragment.dlnaDialog.addDevice(info);

                        }
                    }
                    break;
                }
                case 21: {

                    // A null text shows the literal "null" rather than failing.
                    fragment.showToast(msg.obj == null ? "null" : (String) msg.obj);
                    break;
                }
                case 22: {
                    boolean isSuccess = (Boolean) msg.obj;
                    if (isSuccess) {
                        new EventReporter().report(EasyTraceEvent.DLNA_CONNECT_TO_PC);
                        LogUtil.debug("dlna_trace", "手机播放器连接PC播放器");
                        fragment.showToast("连接DLNA设备成功");
                        fragment.currentDeviceName = PlaybackServiceUtil.getDLNAPlayerName();
                        fragment.currentDeviceUuid = PlaybackServiceUtil.getDLNAPlayerUUid();
                        // On success the dialog marks the DLNA player reported by the service. On
                        // failure it falls back to the local device entry.
                        fragment.dlnaDialog.setCurrentDevice(fragment.currentDeviceName, fragment.currentDeviceUuid);
                        fragment.setDlnaIcon(true);
                    } else {
                        new EventReporter().report(EasyTraceEvent.DLNA_FAIL_CONNECT_TO_PC);

                        LogUtil.debug("dlna_trace", "连接PC播放器失败");
                        fragment.setDlnaIcon(false);
                        fragment.dlnaDialog.setCurrentDevice(fragment.localDeviceInfo.getName(), fragment.localDeviceInfo
                                .getUuid());
                    }
                    fragment.dlnaDialog.refresh();
                    break;
                }
                case 23: {
                    fragment.showToast("切换到手机播放");
                    fragment.setDlnaIcon(false);
                    fragment.dlnaDialog.refresh();
                    fragment.resetProgressBar();
                    new EventReporter().report(EasyTraceEvent.DLNA_PC_PLAYNUM);

                    LogUtil.debug("dlna_trace", "连接PC播放器播放歌曲数" + fragment.getPlayingSongs());
                    break;
                }
                case 24:
                    fragment.setDlnaIcon(false);
                    break;
                case 25:
                    String name = (String) msg.obj;
                    // The next song name is shown only while the scroll view is in state 1.
                    if (fragment.scrollView.getState() == 1)
                        fragment.setSongName(name);
                    break;
                case 32: {
                    fragment.showSimilarSongDialog();
                    break;
                }
                case 33: {
                    fragment.updateSimilarSongDialog();
                    break;
                }
                case 34: {
                    fragment.dismissSimilarSongDialog();
                    break;
                }
                case 35: {
                    // A message for a play mode that is no longer current is ignored, so a late
                    // tip-hide cannot affect the new mode.
                    if (fragment.getPlayMode() == msg.arg1) {
                        fragment.setLyricTipVisible(false);
                        fragment.applyFullLyricMargin();
                    }
                    break;
                }
                case 37: {
                    // Resets the shared lyric view's offset to zero.
                    PlayerFragment.lyricView.setOffset(0.0f, false);
                    break;
                }
                case 38: {
                    boolean isLiked = (Boolean) msg.obj;
                    fragment.showToast(isLiked ? R.string.add_favourite : R.string.delete_favourite);
                    fragment.setLikedState(isLiked);
                    break;
                }
            }
        }
    }

    /**
     * Does lookups, decoding and playback commands on the given looper, then forwards results to
     * the UI handler by message number.
     */
    static class PlaybackHandler extends Handler {
        private final WeakReference<PlayerFragment> fragmentRef;

        public PlaybackHandler(Looper looper, PlayerFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<PlayerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            switch (msg.what) {
                case 1: {
                    // The favourite lookup runs on this handler's looper and only the result goes
                    // to the UI. arg2 is 0, so UI case 1 sends no list-update broadcast.
                    if (fragment.isCurrentSongFavorite()) {
                        // Pending UI messages of the same kind are dropped before posting, here
                        // and throughout, so only the newest result is applied.
                        fragment.getUiHandler().removeMessages(1);
                        fragment.getUiHandler().obtainMessage(1, 1, 0).sendToTarget();
                    } else {
                        fragment.getUiHandler().removeMessages(1);
                        fragment.getUiHandler().obtainMessage(1, 0, 0).sendToTarget();
                    }
                    break;
                }

                case 2: {
                    if (msg.arg1 == 1)
                        fragment.postAutoHideRunnable(true);
                    else {
                        fragment.postAutoHideRunnable(false);
                    }
                    break;
                }

                case 3: {
                    fragment.togglePlayback();
                    break;
                }

                case 4: {
                    fragment.playPrevious();
                    break;
                }

                case 5: {
                    fragment.playNext();
                    break;
                }

                case 6: {
                    fragment.getUiHandler().removeMessages(2);
                    fragment.getUiHandler().obtainMessage(2, fragment.isCurrentDownloaded()).sendToTarget();
                    break;
                }

                case 7: {
                    fragment.sendSongInfoMessage();
                    break;
                }

                case 8: {
                    // Cases 8 and 9 differ only in the isUserChange flag passed to UI case 4: 8
                    // sends false, 9 sends true.
                    fragment.getUiHandler().removeMessages(4);
                    fragment.getUiHandler().obtainMessage(4, false).sendToTarget();
                    break;
                }
                case 9: {
                    fragment.getUiHandler().removeMessages(4);
                    fragment.getUiHandler().obtainMessage(4, true).sendToTarget();
                    break;
                }

                case 16:
                    fragment.updateDownloadStatus();
                    break;

                case 17: {
                    if (PlaybackServiceUtil.isInitialized() && fragment.getContext() != null && !fragment.isStopped()) {
                        // Progress loop: updateProgress() returns the delay until the next tick.
                        // Removing pending 17s first keeps a single loop alive. The loop ends once
                        // playback is uninitialised, the context is gone or the fragment is
                        // stopped, and something outside this case must send 17 again to restart
                        // it.
                        long next = fragment.updateProgress();
                        removeMessages(17);
                        sendEmptyMessageDelayed(17, next);
                    }
                    break;
                }

                case 18: {
                    // currentHash keeps the previous background path so a change can be detected.
                    // A null path maps to the "default_full_path" sentinel, which the decoding
                    // cases treat as "use the skin default".
                    fragment.currentHash = fragment.backgroundPath;
                    fragment.backgroundPath = msg.obj == null ? "default_full_path" : (String) msg.obj;
                    if (fragment.currentHash != fragment.backgroundPath) {
                        // Full-screen lyric mode also applies the bitmap to the cover (case 20);
                        // otherwise only the UI background is updated (case 21).
                        if (fragment.isLyricFullScreenMode()) {
                            removeMessages(20);
                            sendEmptyMessage(20);
                        } else {
                            removeMessages(21);
                            sendEmptyMessage(21);
                        }
                    }
                    break;
                }
                case 19: {

                    // Full-screen photo switching is requested only while playing, resumed,
                    // showing and not scrolling. The 15000 ms timer keeps re-arming as long as the
                    // fragment is resumed, even when nothing is broadcast.
                    if (!fragment.isLyricFullScreenMode() && fragment.isResumed() && PlaybackServiceUtil.isPlaying()
                            && fragment.isPlayerFragmentShowing() && !fragment.isPlayerFragmentScrolling()) {
                        fragment.sendBroadcast(new Intent("com.zaltatro.playerHD.ACTION_SWITCH_FULL_SCREEN_PHOTO"));
                    }
                    if (fragment.isResumed()) {
                        removeMessages(19);
                        sendEmptyMessageDelayed(19, 15000);

                    }
                    break;
                }
                case 20: {
                    if (fragment.isLyricFullScreenMode()) {
                        int[] reqSize = PlayerReceiver.getRequestSize(fragment.getContext());
                        Bitmap source = null;
                        // On the first show the skin default is used even when a path is known,
                        // and isFirstShow is cleared. Only later changes decode the real file.
                        // Cases 21 and 33 share this rule and the flag, so whichever runs first
                        // consumes it.
                        if (fragment.backgroundPath != "default_full_path" && !fragment.isFirstShow)
                            source = PlayerReceiver.decodeBitmap(fragment.backgroundPath, reqSize, false);
                        else {
                            source = SkinUtil.getDefaultBackground(fragment.getContext());
                            fragment.isFirstShow = false;
                        }

                        // Applied here, on this handler's looper, before the same bitmap is handed
                        // to the UI handler as message 7.
                        fragment.applyCoverBitmap(source);
                        fragment.getUiHandler().removeMessages(7);
                        fragment.getUiHandler().obtainMessage(7, source).sendToTarget();
                    }
                    break;
                }
                case 21: {

                    if (!fragment.isLyricFullScreenMode()) {
                        int[] reqSize = PlayerReceiver.getRequestSize(fragment.getContext());
                        Bitmap source = null;
                        if (fragment.backgroundPath != "default_full_path" && !fragment.isFirstShow)
                            source = PlayerReceiver.decodeBitmap(fragment.backgroundPath, reqSize, false);
                        else {
                            source = SkinUtil.getDefaultBackground(fragment.getContext());
                            fragment.isFirstShow = false;
                        }

                        fragment.getUiHandler().removeMessages(7);
                        fragment.getUiHandler().obtainMessage(7, source).sendToTarget();
                    }
                    break;
                }
                case 22: {
                    // Handles a tap on queue row arg1. Only the upper bound is checked, so a
                    // position at or past the item count is ignored, while the caller must keep it
                    // non-negative.
                    int position = msg.arg1;
                    if (position < fragment.menuHolder.getCount()) {
                        KGMusicWrapper song = (KGMusicWrapper) fragment.menuHolder.getItem(position);
                        if (song != null) {
                            int localStatus = song.resolveLocalStatus();
                            // The offline branch runs only for songs whose resolveLocalStatus() is
                            // non-zero, and only when the network setting is invalid or the app is
                            // offline.
                            if (localStatus != 0) {
                                boolean isAvalidNetSetting = NetworkUtil.isNetworkSettingValid(fragment.getContext());
                                boolean isOnLine = AppConfig.isOnline();
                                if (!isAvalidNetSetting || !isOnLine) {
                                    // Tapping the song that is already playing pauses it and stops
                                    // here, so a tap while offline toggles the current song
                                    // without touching the queue. If that song is paused, the code
                                    // falls through and resumes it below.
                                    if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
                                        if (PlaybackServiceUtil.isPlaying()) {
                                            PlaybackServiceUtil.pause();
                                            return;
                                        }
                                    } else {
                                        if (PlaybackServiceUtil.isPlaying())
                                            PlaybackServiceUtil.pause();
                                    }
                                    SongQuality quality = CommonActionHelper
                                            .getDefaultQuality(fragment.getContext());
                                    KGFile file = DownloadManager.getFile(song.getHash(),
                                            quality.getType());
                                    // With no local file at the default quality, the song cannot
                                    // be played offline. The queue position is reset to -1 and
                                    // nothing starts. The toast wins over the offline dialog when
                                    // both checks fail.
                                    if (file == null) {
                                        if (!isAvalidNetSetting) {
                                            fragment.showToast(R.string.no_network);
                                            fragment.setQueuePosition(-1);
                                            return;
                                        }
                                        if (!isOnLine) {
                                            NetworkUtil.showOfflineDialog(fragment.getContext());
                                            fragment.setQueuePosition(-1);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        // A second tap on the current row toggles play and pause. Any other row
                        // starts playback there, as a normal queue (source -2) or rebuilt from the
                        // channel list (source -4).
                        if (fragment.getQueuePosition() == position) {
                            if (PlaybackServiceUtil.isPlaying())
                                PlaybackServiceUtil.pause();
                            else {
                                PlaybackServiceUtil.play();
                            }
                        } else {
                            if (!PlaybackServiceUtil.isPlayChannelMusic()) {
                                PlaybackServiceUtil.playAll(fragment.getApplicationContext(),
                                        fragment.menuHolder.getSongs(), position, -2, true);
                            } else {
                                KGSong kgsong = WrapperConverter.toSong(song);
                                KGSong[] songs = ChannelSongHelper.getChannelSongs(kgsong);
                                int pos = ChannelSongHelper.indexOf(songs, kgsong);
                                PlaybackServiceUtil.playChannelMusic(fragment.getApplicationContext(), songs,
                                        pos, PlaybackServiceUtil.getChannelId(), -4);
                            }
                        }
                        // Recorded after the play call, so getQueuePosition() above still saw the
                        // previous row.
                        fragment.setQueuePosition(position);
                    }
                    break;
                }

                case 23:
                    KGMusicWrapper[] mSongs;
                    int mCurrentPosition;
                    // In channel mode the queue view shows the saved channel history starting at
                    // row 0, and currentHash2 holds the history title. Otherwise it shows the
                    // service queue at the current play position.
                    if (PlaybackServiceUtil.isPlayChannelMusic()) {
                        mSongs = WrapperConverter.toWrappers(AppConfig.getChannelHistory());
                        mCurrentPosition = 0;
                        fragment.currentHash2 = fragment.getResources().getString(
                                R.string.title_queue_list_history);
                    } else {
                        mSongs = PlaybackServiceUtil.getQueueWrapper();
                        mCurrentPosition = PlaybackServiceUtil.getPlayPos();
                        fragment.currentHash2 = fragment.getResources().getString(R.string.title_queue_list);
                    }
                    fragment.getUiHandler().removeMessages(8);
                    fragment.getUiHandler().obtainMessage(8, mCurrentPosition, -1, mSongs).sendToTarget();
                    break;

                case 24: {
                    Bitmap b = null;
                    if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj)) {
                        b = ImageUtils.decodeFile((String) msg.obj);
                    }
                    // Falls back to the bundled default album image when the path is empty, fails
                    // to decode or yields a bitmap ImageUtils rejects.
                    if (b == null || ImageUtils.isInvalid(b))
                        b = ImageUtils.decodeResource(fragment.getResources(), R.drawable.widget1_default_album);
                    int size = fragment.getResources().getDimensionPixelSize(R.dimen.player_queue_list_icon_size);
                    int borderSize = fragment.getResources().getDimensionPixelSize(
                            R.dimen.player_queue_list_icon_border_size);

                    // The source bitmap is recycled straight after conversion, so this relies on
                    // toCircleBitmap returning a separate bitmap. It also recycles the bundled
                    // default image decoded above, which is safe only because a fresh copy is
                    // decoded each time.
                    Bitmap circle = BitmapUtils.toCircleBitmap(b, size,
                            size, borderSize, -1);
                    b.recycle();
                    fragment.getUiHandler().removeMessages(9);
                    fragment.getUiHandler().obtainMessage(9, circle).sendToTarget();
                    break;
                }
                case 25:
                    // With full-screen photos disabled in settings, the sentinel is forced so case
                    // 18 always shows the skin default.
                    String fullPath = PlaybackServiceUtil.getAlbumArtFullScreenPath();
                    if (!SettingManager.getInstance().isFullScreenPhotoEnabled())
                        fullPath = "default_full_path";
                    removeMessages(18);
                    obtainMessage(18, fullPath).sendToTarget();
                    break;
                case 32: {
                    String albumPath = PlaybackServiceUtil.getAlbumArtPath();
                    removeMessages(24);
                    obtainMessage(24, albumPath).sendToTarget();
                    break;
                }
                case 33: {
                    int[] reqSize = PlayerReceiver.getRequestSize(fragment.getContext());
                    Bitmap source = null;
                    if (fragment.backgroundPath != "default_full_path" && !fragment.isFirstShow)
                        source = PlayerReceiver.decodeBitmap(fragment.backgroundPath, reqSize, false);
                    else {
                        source = SkinUtil.getDefaultBackground(fragment.getContext());
                        fragment.isFirstShow = false;
                    }
                    if (fragment.isLyricFullScreenMode())
                        fragment.applyCoverBitmap(source);
                    fragment.getUiHandler().removeMessages(18);
                    fragment.getUiHandler().obtainMessage(18, source).sendToTarget();
                    break;
                }
                case 34: {
                    Bitmap defSource = SkinUtil.getDefaultBackground(fragment.getContext());
                    if (fragment.isLyricFullScreenMode())
                        fragment.applyCoverBitmap(defSource);
                    fragment.getUiHandler().removeMessages(18);
                    fragment.getUiHandler().obtainMessage(18, defSource).sendToTarget();
                    break;
                }
                case 36: {
                    // Only channel playback persists the visible queue; for normal queues this
                    // message does nothing.
                    if (PlaybackServiceUtil.isPlayChannelMusic()) {
                        KGSong[] songs = WrapperConverter.toSongs(fragment.menuHolder.getSongs());
                        ChannelSongHelper.saveSongs(songs);
                    }
                    break;
                }
                case 37: {
                    fragment.currentHash2 = fragment.getResources().getString(
                            R.string.title_queue_list_history);
                    // The restored channel songs are posted with arg1 0 and arg2 1, where case 23
                    // uses arg2 -1. setPlayQueue receives that difference unchanged.
                    KGSong[] initSongs = ChannelSongHelper.loadSongs();
                    fragment.getUiHandler().removeMessages(8);
                    fragment.getUiHandler().obtainMessage(8, 0, 1, initSongs).sendToTarget();
                }
                // falls through: the next song's name is refreshed as well
                case 38: {
                    KGSong mSong = PlaybackServiceUtil.getNextPlaySong();
                    if (mSong != null) {
                        String songName = mSong.getSongName();
                        fragment.getUiHandler().removeMessages(25);
                        fragment.getUiHandler().obtainMessage(25, songName).sendToTarget();
                    }
                    break;
                }
                case 39: {
                    fragment.playSimilarSongs();
                    break;
                }
                case 40: {
                    fragment.saveQueueState();
                    break;
                }
            }
        }
    }

    final class HeaderViews {
        View container;
        View backButton;
        TextView timeText;
        TextView titleText;
        TextView artistText;
        ImageButton downloadButton;
        ImageButton downloadButton2;

        /**
         * Sets the given views, not this holder's fields. No arguments is a no-op, and a null
         * element throws.
         */
        public void setAllVisibility(int visibility, View... views) {
            for (View view : views) {
                view.setVisibility(visibility);
            }
        }
    }

    final class ControlPanel {
        View container;
        KGSeekBar seekBar;
        MenuPanel menuPanel;
        View firstView;
        View bottomPanel;
        View bottomPanel2;

        /**
         * Same contract as HeaderViews.setAllVisibility: only the views passed in change.
         */
        public void setAllVisibility(int visibility, View... views) {
            for (View view : views) {
                view.setVisibility(visibility);
            }
        }
    }
}
