/*
 * Runs a karaoke singing screen. It reads the accompaniment to sing from its arguments, asks for
 * microphone permission, then initialises the UltimateKtvPlayer singleton, binds the lyric,
 * pitch-score and MV surface views to it and starts loading. Player events come back through the
 * KtvCallback and the score listener, which update the UI, send APM timing reports and post work
 * to the main-thread Handler; that Handler runs the half-second progress refresh, the prelude
 * countdown and the error toasts. Delegates own the console, exit, result, upload, next-song,
 * free-count and tips overlays and call back through the KtvRecordHost methods. Call order
 * matters: onViewCreated loads, onPause saves the position into the arguments, onDestroyView
 * releases the player session, and onDestroy detaches the callbacks, drops the Handler and may
 * resume normal song playback through FlagHolder.
 */
package com.zaltatro.android.auto.ui.fragment.ktv;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.app.AppActivityCallback;
import com.zaltatro.android.auto.ConfirmDialog;
import com.zaltatro.android.auto.ImageLoader;
import com.zaltatro.android.auto.entity.UploadFileEntity;
import com.zaltatro.android.auto.events.ktv.AppletControlEvent;
import com.zaltatro.android.auto.events.ktv.KtvLocalSongEvent;
import com.zaltatro.android.auto.events.ktv.KtvRecordMVEvent;
import com.zaltatro.android.auto.events.ktv.NotifySkipPreludeRequestFocusEvent;
import com.zaltatro.android.auto.events.ktv.OperationKtvSelectedDialogEvent;
import com.zaltatro.android.auto.events.ktv.OperationKtvSongCountChangeEvent;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.apm.ApmStatistics;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.activity.main.MainLayoutHost;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.KtvAudioSettingsFragment;
import com.zaltatro.android.auto.ui.dialog.SingleListDialog;
import com.zaltatro.android.auto.ui.dialog.mvquality.MvQualityConfig;
import com.zaltatro.android.auto.ui.dialog.mvquality.MvQualityDialog;
import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvBaseFragment;
import com.zaltatro.android.auto.ui.fragment.ktv.help.KtvRecordHelper;
import com.zaltatro.android.auto.ui.fragment.ktv.record.KtvMicHelper;
import com.zaltatro.android.auto.ui.fragment.ktv.record.KtvRecordHost;
import com.zaltatro.android.auto.ui.fragment.ktv.record.delegate.ConsoleFocusDelegate;
import com.zaltatro.android.auto.ui.fragment.ktv.record.delegate.ExitRecordDelegate;
import com.zaltatro.android.auto.ui.fragment.ktv.record.delegate.KtvResultDelegate;
import com.zaltatro.android.auto.ui.fragment.ktv.record.delegate.LoadingTipsDelegate;
import com.zaltatro.android.auto.ui.fragment.ktv.record.delegate.RecordConsoleDelegate;
import com.zaltatro.android.auto.ui.fragment.ktv.record.delegate.RecordFreeCountDelegate;
import com.zaltatro.android.auto.ui.fragment.ktv.record.delegate.ShowNextSongDelegate;
import com.zaltatro.android.auto.ui.fragment.ktv.record.delegate.UploadRecordOpusDelegate;
import com.zaltatro.android.auto.ui.fragment.ktv.record.dialog.KtvHasSelectedSongDialog;
import com.zaltatro.android.common.FlagHolder;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.utils.AudioQualityConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.boot.AppBootTimer;
import com.zaltatro.common.base.KeyEventHandler;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.permission.KGCommonRational;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.permission.runtime.PermissionRequest;
import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.common.utils.ClickGuard;
import com.zaltatro.common.utils.DateUtils;
import com.zaltatro.common.utils.FragmentVisibility;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.HomeBottomLayout;
import com.zaltatro.datacollect.util.DataCollectHandlerProvider;
import com.zaltatro.framework.lyric4.BaseLyricView;
import com.zaltatro.playerHD.R;
import com.zaltatro.thirdmic.record.ThirdMicAudioRecord;
import com.zaltatro.ultimatetv.IUltimateKtvPlayer;
import com.zaltatro.ultimatetv.KtvCallback;
import com.zaltatro.ultimatetv.UltimateKtvPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.data.entity.SingerPhotoInfo;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.error.LoadErrorCode;
import com.zaltatro.ultimatetv.error.PlayErrorCode;
import com.zaltatro.ultimatetv.thirdmic.ThirdMicService;
import com.zaltatro.ultimatetv.util.FileUtil;
import com.zaltatro.ultimatetv.wxa.WxAppletManager;

import audio.ThirdMicAudioTrack;
import config.LayoutConfig;
import app.ui.binding.KtvMenuLayoutBinding;
import app.ui.binding.RecordBinding;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts one karaoke session for the player token taken from its own hashCode. It is also the
 * KtvRecordHost its delegates call back into, and the KeyEventHandler that turns the back key into
 * the exit dialog while recording.
 */
public class Ktv2Fragment extends KtvBaseFragment implements View.OnClickListener, KtvRecordHost, KeyEventHandler {
    private static final String TAG = "Ktv2Fragment";
    /**
     * Argument key for a parcelable Accompaniment; a plain "acc_id" string is accepted too.
     * KEY_SONG_PLAY_POS holds a millisecond position that onPause writes back, so a recreated view
     * resumes where singing stopped.
     */
    public static final String KEY_SONG_PLAY_POS = "ktv_play_pos";
    public static final String KEY_SONG_ACCOMPANIMENT = "song_id";
    /**
     * Saved-state keys for the track flag (0 or 1), the accompaniment volume and the tone slider
     * value. They are written in onSaveInstanceState and read back in onRestoreSavedState.
     */
    public static final String KEY_ACC_TRACK_STATE = "ktv_acc_track_state";
    public static final String KEY_ACC_TRACK_VOLUME = "ktv_acc_track_volume";
    public static final String KEY_ACC_TRACK_TONE = "ktv_acc_track_tone";

    /**
     * Row-score thresholds. onRowScoreUpdate compares against the same values 90, 80 and 60 to
     * pick display scales 3, 2 and 1.
     */
    public static final int ADD_PREFECT_LIMIT = 90;
    public static final int ADD_GREAT_LIMIT = 80;
    public static final int ADD_GOOD_LIMIT = 60;
    /**
     * In milliseconds. The skip-prelude button is only offered when lyrics begin at or after 8000
     * ms, and only while playback is still inside the first 8000 ms.
     */
    private static final int SHOW_SKIP_TIME = 8000;

    /**
     * What-codes for mMainHandler, each handled in its handleMessage switch.
     */
    public static final int MSG_REFRESH_VIEW = 1;

    public static final int MSG_CLOSE_OPTION = 5;

    private static final int MSG_SHOW_ERROR_TIPS_DIALOG = 3;

    private static final int MSG_SHOW_ERROR_TIPS_AND_EXIT_DIALOG = 4;

    private static final int MSG_KTV_NO_FREE_COUNT = 6;
    /**
     * Length of the on-screen countdown before the first lyric line, in seconds; it matches the
     * four indicator views.
     */
    private static final int START_D_S_SEC_NUM = 4;

    private static final int PHOTO_SWITCH_SECOND = 5;

    private static final int MSG_HIDE_INDICATOR = 7;

    //展示保存录音
    private static final int MSG_SHOW_RESULT_DIALOG = 8;

    /**
     * Posted 15 s after MV buffering starts and removed when buffering ends or the MV fails, so
     * the long-wait tip only appears for a stall that lasts that long.
     */
    private static final int MSG_MV_BUFFERING_TIMEOUT = 2;
    private static final int MSG_MV_BUFFERING_END = 9;

    /**
     * Posted 10 s after the long-buffering tip is shown, to take the tip down again.
     */
    private static final int MSG_MV_BUFFERING_TIMEOUT_HID_TIPS = 10;

    private RecordBinding binding;
    /**
     * True shows the scrolling lyric view, false shows the MV surface. It starts from the layout
     * configuration and is saved through AppPrefs when changed in the mode dialog.
     */
    private boolean isLyricMode = LayoutConfig.getInstance().isKtvLyricMode();
    private boolean isShowScoreView = false;
    private boolean isLoading = false;
    private Accompaniment mAccompaniment;
    private KtvAudioSettingsFragment ktvSetDialog;
    private KtvHasSelectedSongDialog ktvHasSelectedSongDialog;
    /**
     * Seconds chosen by dragging the seek bar; converted to milliseconds when the drag ends.
     */
    private int seekValue;
    /**
     * Slider values handed to the settings dialog. A tone of 6 is the neutral position because
     * modifyTone sends curTone - 6 to the player.
     */
    private int curAccVolume = 50;
    private int curMicVolume = 100;
    private int curTone = 6;
    /**
     * Id of the received MV. It is cleared after any load error and included in the free-count
     * payload.
     */
    private String mMvId;
    /**
     * 1 when the player reports the accompaniment track state as on, else 0. It is saved across
     * recreation and picks the icon of the original-track switch.
     */
    private int state;

    private KtvQueuePopDialog ktvQueuePopDialog;

    private Disposable mPhotosDisposable;

    private int singerPhotoIndex = 0;

    private MvQualityDialog mvQualityDialog;
    private SingleListDialog modeDialog;
    /**
     * Song duration in whole seconds. Used as the seek bar maximum, for the total-time label and,
     * times 1000, as the duration sent with uploads.
     */
    private int mTotalTime;
    /**
     * Result of the last player init. Restored track, volume and tone values are only pushed to
     * the player when this is true.
     */
    private boolean hasInited = false;


    // APM耗时监听
    private AppBootTimer mAccTimeMonitor = new AppBootTimer(111537);
    /**
     * Both timers start just before the first load. Each is stopped and reported only once, on the
     * first start or the first error, guarded by isSendAccApm and isSendMvApm.
     */
    private AppBootTimer mMvTimeMonitor = new AppBootTimer(111538);
    private boolean isSendAccApm;
    private boolean isSendMvApm;
    /**
     * Set by onPlayComplete and cleared whenever a new load or restart begins; delegates read it
     * through isPlayComplete.
     */
    private boolean isPlayComplete;

    /**
     * Record mode passed to the player: 1 by default, 102 when the third-party mic is used, 105
     * after the karaoke menu is entered. modifyAccVolume routes volume differently for 105.
     */
    private int recordType = 1;
    /**
     * False when the record permission was denied. That hides the score view, skips the exit
     * confirmation, and makes a finished song advance to the next one automatically.
     */
    private boolean mWithRecord = true;
    /**
     * Resume position in ms taken from the arguments. It is applied once by seeking when the MV
     * starts, then reset to 0.
     */
    private long curPlayPos = 0;


    /**
     * Static, so the request and permissionShow survive a fragment being recreated while the
     * system dialog is still up, and a second request is not started. initPlayRecordMV clears both
     * once a result arrives.
     */
    private static PermissionRequest permissionRequest;
    private static boolean permissionShow = false;
    /**
     * True from onPlayPrepared until the next stop, error, completion or restart. The restart
     * paths only call into the player while this holds.
     */
    private boolean isPrepared;

    /**
     * When the permission-state check returns true, the page initialises at once with recording
     * on. Otherwise the shared request gets a rationale plus grant and deny callbacks; both run
     * initPlayRecordMV and differ only in mWithRecord, so the page still opens without a
     * microphone but does not record. The callbacks are set again on every call so they point at
     * the current instance, while start runs only once until a result clears permissionShow.
     */
    private void checkPermission() {
        if (KGPermission.uCantAskMePermissionState(getContext(), Manifest.permission.RECORD_AUDIO)) {
            mWithRecord = true;
            initView();
            setListener();
            initKtvPlayer();
        } else {
            if (permissionRequest == null) {
                permissionRequest = KGPermission.with(this)
                        .runtime()
                        .permission(Manifest.permission.RECORD_AUDIO);
            }
            permissionRequest.rationale(new KGCommonRational.Builder(getHostActivity())
                    .setTitleResId(R.string.comm_rational_microphone_ask)
                    .setContentResId(R.string.comm_rational_record_final)
                    .setLocationResId(R.string.comm_rational_permission_location)
                    .build());
            permissionRequest.onGranted(
                    (permission, grantedList) -> {
                        mWithRecord = true;
                        initPlayRecordMV();
                    });
            permissionRequest.onDenied(
                    deniedList -> {
                        mWithRecord = false;
                        initPlayRecordMV();
                    });
            if (permissionShow) {
                return;
            }
            permissionRequest.start();
            permissionShow = true;
        }
    }

    /**
     * Leaves the KTV page when the app's play-state broadcast arrives while the song player is
     * actually playing, naming the song in a toast first. Setting pending lets onDestroy hand
     * playback back to the song player.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onReceive, action:" + action);
            }

            if ("com.zaltatro.android.auto.music.playstatechanged".equals(action)) {
                if (UltimateSongPlayer.getInstance().isPlaying()) {
                    if (UltimateSongPlayer.getInstance().getSongInfo() != null) {
                        showToast("为您播放歌曲:《"+UltimateSongPlayer.getInstance().getSongInfo().getSongName()+"》");
                    }
                    FlagHolder.getInstance().pending = true;
                    finish();
                }
            }
        }
    };

    /**
     * Set when a switch to another accompaniment was requested. onPlayPrepared consumes it to
     * confirm the switch and to lower the queue count shown in the console.
     */
    private boolean nextAccompanimentIng;

    /**
     * Handles a new bundle for a page that is already open. Only when a current accompaniment
     * exists and the new one has a different accId does it announce the switch and pass the new
     * one to the player with nextTo; the same song is ignored. Clearing
     * isRetryPlayNotShowJumpNavigate2Vip lets the free-count dialog appear again for the new song.
     */
    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        if (args.containsKey(KEY_SONG_ACCOMPANIMENT)) {
            Accompaniment temp = args.getParcelable(KEY_SONG_ACCOMPANIMENT);
            if (temp != null) {
                if (mAccompaniment != null) {
                    if (!mAccompaniment.accId.equals(temp.accId)) {
                        showNextAccompanimentToast();
                        isRetryPlayNotShowJumpNavigate2Vip = false;
                        UltimateKtvPlayer.getInstance().nextTo(temp);

                    }
                }
            }
        }
    }

    /**
     * Player callbacks. The start, prepared, complete and error methods keep isPrepared, isLoading
     * and isPlayComplete in step with the player; the MV methods drive the buffering spinner and
     * the buffering timeout.
     */
    private KtvCallback mKtvCallback = new KtvCallback() {
        @Override
        public void OnMvFirstFrameRendered() {

        }

        @Override
        public void onReceiveSingerPhotos(SingerPhotoInfo singerPhotoInfo) {
        }

        @Override
        public void onLoadError(int type, LoadErrorCode errorCode) {
        }


        @Override
        public void onSeekComplete() {
        }

        @Override
        public void onSyncMvPositionStart(long l, long l1) {
        }

        // Reports the MV start time once and applies any pending resume position. If the driving
        // overlay is showing, playback is paused at once and marked so that hiding the overlay
        // resumes it.
        @Override
        public void onMvPlayStart() {
            KGLog.d(TAG, "onMvPlayStart");

            if (!isSendMvApm) {
                isSendMvApm = true;
                mMvTimeMonitor.stop();
                KGLog.d(TAG, "APMSenderAdapter onMvPlayStart");
                ApmStatistics.reportMvPlayStart(mMvTimeMonitor.getCostTime(), mAccompaniment.accId, false, true);
            }

            // Seeking only after the MV has started keeps audio and video together at the resume
            // position. Clearing the value stops a second MV start from seeking again.
            if (curPlayPos != 0) {
                UltimateKtvPlayer.getInstance().seekTo((int) curPlayPos);
                curPlayPos = 0;
            }

            if (isProgressDialogShowing()) {
                dismissProgressDialog();
            }

            if (isDriveViewShow()) {
                isPlayingBeforeDriveShow = true;
                UltimateKtvPlayer.getInstance().pause();
            }
        }

        @Override
        public void onMvSeekComplete() {

        }

        @Override
        public void onMvPlayPause() {

        }

        // Shows the spinner and restarts the 15-second timeout. Removing the old message first
        // means repeated buffering starts keep only the latest deadline.
        @Override
        public void onMvBufferingStart() {
            KGLog.d(TAG, "onMvBufferingStart");
            if (!isProgressDialogShowing()) {
                showNoTextProgressDialog(true);
            }
            mMainHandler.removeMessages(MSG_MV_BUFFERING_TIMEOUT);
            mMainHandler.sendEmptyMessageDelayed(MSG_MV_BUFFERING_TIMEOUT, 15 * 1000);
        }

        // MSG_MV_BUFFERING_END hides any long-buffering tip through hideTips.
        @Override
        public void onMvBufferingEnd() {
            KGLog.d(TAG, "onMvBufferingEnd");
            if (isProgressDialogShowing()) {
                dismissProgressDialog();
            }
            mMainHandler.removeMessages(MSG_MV_BUFFERING_TIMEOUT);
            mMainHandler.sendEmptyMessage(MSG_MV_BUFFERING_END);
        }

        @Override
        public void onMvComplete() {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onMvComplete ");
            }
        }

        // Gives up on the MV for this song: reports the error once, stops MV playback, hides the
        // surface and writes the failure text into both song-name labels. Accompaniment playback
        // is not stopped here.
        @Override
        public void onMvPlayError(int errorType, String errorMsg) {
            KGLog.d(TAG, "onMvPlayError");
            isPrepared = false;
            if (!isSendMvApm) {
                isSendMvApm = true;
                mMvTimeMonitor.stop();
                KGLog.d(TAG, "APMSenderAdapter onMvPlayError");
                ApmStatistics.reportMvPlayError(mMvTimeMonitor.getCostTime(), mAccompaniment.accId, false, false, errorType, errorMsg, true);
            }

            Ktv2Fragment.this.showToast(getString(R.string.ktv_mv_load_fail));
            mMainHandler.removeMessages(MSG_MV_BUFFERING_TIMEOUT);
            UltimateKtvPlayer.getInstance().stopMvPlay();

            binding.mvSurfaceView.setVisibility(View.INVISIBLE);
            binding.tvSongName.setText(getString(R.string.ktv_mv_load_fail));
            binding.tvConsoleSongName.setText(getString(R.string.ktv_mv_load_fail));
        }

        @Override
        public void onMvPrepared() {
            KGLog.d(TAG, "onMvPrepared");
            AutoTraceUtils.traceMvPlay(mAccompaniment.songName + " - " + mAccompaniment.singerName, mAccompaniment.duration + "", getPlaySourceTrackerEvent().getSourcePath(), mAccompaniment.accId, getPlaySourceTrackerEvent().getSourcePath(), "");
        }


        // Runs when accompaniment playback starts. It pauses at once unless auto start is enabled,
        // and computes the prelude countdown values that MSG_REFRESH_VIEW reads.
        @Override
        public void onPlayStart() {
            if (!AppPrefs.isKtvAutoStart()) {
                UltimateKtvPlayer.getInstance().pause();
            }

            if (!isSendAccApm) {
                isSendAccApm = true;
                mAccTimeMonitor.stop();
                KGLog.d(TAG, "APMSenderAdapter onPlayStart");
                ApmStatistics.reportAccPlayStart(mAccTimeMonitor.getCostTime(), mAccompaniment.accId, isLyricMode);
            }

            KGLog.d(TAG, "onPlayStart");

            // Example: lyrics at 12500 ms give hideSecond = min(4, 12) = 4 and hideMillSecond =
            // 500. Lyrics at 2500 ms give hideSecond = 2, so the countdown never begins before
            // time zero.
            lyricBeginTimeMs = Math.max(0, UltimateKtvPlayer.getInstance().getLyricBeginTimeMs());

            hideSecond = Math.min(START_D_S_SEC_NUM, lyricBeginTimeMs / 1000);
            hideMillSecond = lyricBeginTimeMs % 1000;

            KGLog.d(TAG, "DWM getLyricBeginTime=" + lyricBeginTimeMs +
                    ",hideSecond=" + hideSecond +
                    ",hideMillSecond=" + hideMillSecond
            );

            // Starts the 500 ms refresh loop; removing the message first keeps two loops from
            // running at once.
            mMainHandler.removeMessages(MSG_REFRESH_VIEW);
            mMainHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
            //清空之前的分数
            mScorePointViewHelper.clearTotalScore();
            // Takes the track flag from the player so state matches what is actually playing for
            // this song.
            state = UltimateKtvPlayer.getInstance().getAccTrackState() ? 1 : 0;
            binding.playingAnimView.playAnimation();
        }

        // Merges the server copy into mAccompaniment with correct and loads the album image, or
        // the default background when there is none. The score view is enabled only if the playing
        // accompaniment has pitch data; a null playing accompaniment counts as having it.
        // mTotalTime here comes from the accompaniment and is replaced by the player's duration in
        // onPlayPrepared.
        @Override
        public void onReceiveAccompaniment(Accompaniment accompaniment) {
            mAccompaniment.correct(accompaniment);
            String imgUrl = accompaniment.getAlbumImg();
            if (TextUtils.isEmpty(imgUrl)) {
                binding.ivBackground.setImageResource(R.drawable.ktv_default_bg);
            } else {
                ImageLoader.with(Ktv2Fragment.this)
                        .load(imgUrl)
                        .placeholder(R.drawable.ktv_default_bg)
                        .into(binding.ivBackground);
            }

            final Accompaniment playingAcc = UltimateKtvPlayer.getInstance().getPlayingAcc();
            boolean isPitch = playingAcc == null ? true : playingAcc.hasPitch;
            scoreSwitch(isShowScoreView, isPitch);
            binding.tvSongName.setEllipsize(TextUtils.TruncateAt.END);
            binding.tvSongName.setEnableMarquee(true);
            binding.tvConsoleSongName.setEllipsize(TextUtils.TruncateAt.END);
            fillAccompanimentSingerText();
            binding.tvConsoleSongName.setEnableMarquee(true);
            mTotalTime = mAccompaniment.getDuration() / 1000;
            binding.tvTotalTime.setText("/" + DateUtils.formatSeconds(mTotalTime));
            showNextSong();
        }

        // Stores the MV id, makes the surface visible and reapplies the current mode without a
        // restart. Passing true stops MV playback when lyric mode is active.
        @Override
        public void onReceiveMv(Mv mv) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onReceiveMv getSupportQualityInfoList： " + UltimateKtvPlayer.getInstance().getSupportQualityInfoList());
            }
            mMvId = mv.getMvId();

            if (null != binding) {
                if (binding.mvSurfaceView.getVisibility() != View.VISIBLE) {
                    binding.mvSurfaceView.setVisibility(View.VISIBLE);
                }
            }
            switchMode(true, false);
        }

        // Once the video size is known, shows the current MV quality and resizes the surface to
        // the video's aspect ratio.
        @Override
        public void onReceiveMvSize(int width, int height) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onReceiveMvSize, width： " + width + ", height: " + height);
            }
            binding.tvQuality.setVisibility(View.VISIBLE);
            binding.tvQuality.setText(getCurrentQualityName(UltimateKtvPlayer.getInstance().getMvQuality()));
            if (null == binding) {
                return;
            }
            if (binding.mvSurfaceView.getVisibility() != View.VISIBLE) {
                binding.mvSurfaceView.setVisibility(View.VISIBLE);
            }

            updateMvLayout(width, height);
        }

        // Stopping MSG_REFRESH_VIEW freezes the time label and seek bar while paused; onPlayStart
        // starts the loop again.
        @Override
        public void onPlayPause() {
            KGLog.d(TAG, "onPlayPause");
            mMainHandler.removeMessages(MSG_REFRESH_VIEW);
            binding.ivPlayPause.setImageResource(R.drawable.byd_player_play);
            binding.playingAnimView.pauseAnimation();
        }

        // Resets flags and UI for the newly prepared song. It shows all four countdown indicators
        // again, sets the seek range from the player's duration, reapplies the current
        // accompaniment volume, resets the tone to neutral and restores the original track in the
        // console.
        @Override
        public void onPlayPrepared() {
            isPrepared = true;
            isPlayComplete = false;
            isLoading = false;
            // Confirms a switch requested through showNextAccompanimentToast and lowers the queue
            // count by one.
            if (nextAccompanimentIng) {
                nextAccompanimentIng = false;
                showToast("已切换到下一首");
                mKtvRecordConsoleDelegate.updateQueueCount(-1);
            }
            binding.indicator1.setVisibility(View.VISIBLE);
            binding.indicator2.setVisibility(View.VISIBLE);
            binding.indicator3.setVisibility(View.VISIBLE);
            binding.indicator4.setVisibility(View.VISIBLE);
            // Example: a duration of 215400 ms gives mTotalTime 215, so the seek bar runs from 0
            // to 215 in whole seconds.
            mTotalTime = (int) UltimateKtvPlayer.getInstance().getPlayDurationMs() / 1000;
            KGLog.d(TAG, "onPlayPrepared, mTotalTime: " + mTotalTime);
            if (null != binding) {
                binding.tvCurrentTime.setText(DateUtils.formatSeconds(0L));
                binding.seekBar.setMax(mTotalTime);
            }

            modifyAccVolume();
            curTone = 6;
            modifyTone();

            if (null != mKtvRecordConsoleDelegate) {
                mKtvRecordConsoleDelegate.restoreOriginalTrack();
            }

            // Refreshes the open console's play/pause button 200 ms later, after this callback has
            // finished changing the player's state.
            if (null != mKtvRecordConsoleDelegate && mKtvRecordConsoleDelegate.isDialogShowing()){
                DataCollectHandlerProvider.postMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mKtvRecordConsoleDelegate.refreshPlayPause();
                    }
                }, 200L);
            }
            // Keeps the new song paused while the exit dialog is open, so it does not play behind
            // it.
            if (mExitRecordDelegate.isDialogShowing()) {
                UltimateKtvPlayer.getInstance().pause();
            }

            // If the fragment is paused when preparation finishes, the song is stopped rather than
            // left playing. isPrepared is cleared so a later restart loads it again.
            if (isPause()) {
                UltimateKtvPlayer.getInstance().stop();
                isPrepared = false;
                mKtvRecordConsoleDelegate.refreshPlayPause();
            }
            hideTips();
        }

        @Override
        public void onPlayError(int errorType, int errorCode, String errorMsg) {
        }

        @Override
        public void onPlayError(PlayErrorCode errorCode) {
        }

        // Maps playback error codes to toasts. Code 8 shows a message and leaves the page. Code
        // 1022 with the third-party mic enabled disables that mic, switches to record type 1 with
        // automatic rate and the AudioTrack player, and restarts the song. Code 300000 moves to
        // the next queued song. Every path that does not return early sets pending, so leaving the
        // page returns to song playback.
        @Override
        public void onPlayError(int errorCode, String errorMsg) {
            KGLog.e(TAG, "onPlayError, code： " + errorCode);
            if (!isSendAccApm) {
                isSendAccApm = true;
                mAccTimeMonitor.stop();
                KGLog.d(TAG, "APMSenderAdapter onPlayError");
                ApmStatistics.reportAccPlayError(mAccTimeMonitor.getCostTime(), mAccompaniment.accId, isLyricMode, false, errorCode, errorMsg);
            }
            if (errorCode == 8) {
                sendMessage2ShowDialog(MSG_SHOW_ERROR_TIPS_AND_EXIT_DIALOG, "录音异常，请打开录音权限或关闭其他录音软件！");
                return;
            }
            if (errorCode == 1) {
                showToast("文件不存在");
            } else if (errorCode == 2) {
                showToast("不支持的格式");
            } else if (errorCode == 5) {
                showToast("连接失败");
            } else if (errorCode == 7) {
                showToast("未知错误");
            } else if (errorCode == 1022) {
                if (KtvMicHelper.isThirdMicEnabled()) {
                    showToast("麦克风设备不可用，切到系统设备");
                    KtvMicHelper.setThirdMicDisabled(Boolean.TRUE);
                    recordType = 1;
                    UltimateKtvPlayer.getInstance().setRecordType(recordType);
                    UltimateKtvPlayer.getInstance().setUseAudioTrackPlayer(true);
                    fixAutoRecordSampleRateAndChannels();
                    forceRestartSing(false);
                    return;
                }
                showToast("伴奏播放失败");
            } else if (errorCode == 1020) {
                showToast("伴奏播放失败");
            } else if (errorCode == 1024) {
                showToast("录制器录制异常建议重唱");
            } else if (errorCode == 300000) {
                showToast("版权争取中，为您播放下一首");
                checkAutoNext();
            } else {
                showToast("未知错误");
            }
            FlagHolder.getInstance().pending = true;
        }

        // Used by the catch-all load-error branch, posted 200 ms after its toast.
        private void playNextAfterError() {
            checkAutoNext();
        }

        // Clears the loading flags and reports the first error, using the alternate flag for codes
        // 800001 and -7. The type picks the resource. Type 0 either leaves the page (-2, -10,
        // 200003), retries init and load (-19), opens the free-count flow (-4) or shows a toast.
        // Type 1 hides the MV and shows the no-MV background. Types 2 and 3 only show a toast, and
        // 3 also hides the pitch view. mMvId is cleared for every type.
        @Override
        public void onLoadError(int type, int errorCode, String errorMsg) {
            isPrepared = false;
            isLoading = false;
            KGLog.d(TAG, "onLoadError, type: " + type + ", code: " + errorCode + ", msg: " + errorMsg);
            if (!isSendAccApm) {
                isSendAccApm = true;
                mAccTimeMonitor.stop();
                KGLog.d(TAG, "APMSenderAdapter onLoadError");
                if (errorCode == 800001 || errorCode == -7) {
                    ApmStatistics.reportAccPlayError(mAccTimeMonitor.getCostTime(), mAccompaniment.accId, isLyricMode, true, errorCode, errorMsg);
                } else {
                    ApmStatistics.reportAccPlayError(mAccTimeMonitor.getCostTime(), mAccompaniment.accId, isLyricMode, false, errorCode, errorMsg);
                }
            }
            if (type == 0) {
                if (errorCode == -2) {
                    sendMessage2ShowDialog(MSG_SHOW_ERROR_TIPS_AND_EXIT_DIALOG, "sdk未初始化，请先初始化sdk");
                } else if (errorCode == -19) {
                    // -19 runs initPlayer again and reloads only when init succeeds.
                    if (initPlayer()) {
                        loadAndPlay();
                    }
                } else if (errorCode == -10) {
                    sendMessage2ShowDialog(MSG_SHOW_ERROR_TIPS_AND_EXIT_DIALOG, "未登录无法进行K歌，请先登录");
                } else if (errorCode == 200003) {
                    sendMessage2ShowDialog(MSG_SHOW_ERROR_TIPS_AND_EXIT_DIALOG, "未登录或者登录信息已过期，请先登录");
                } else if (errorCode == -9) {
                    dismissProgressDialog();
                    sendMessage2ShowDialog(MSG_SHOW_ERROR_TIPS_DIALOG, "下载伴奏失败，请检查网络");
                } else if (errorCode == -5) {
                    sendMessage2ShowDialog(MSG_SHOW_ERROR_TIPS_DIALOG, "下载伴奏失败，资源链接为空");
                } else if (errorCode == -4) {
                    // Goes through MSG_KTV_NO_FREE_COUNT, which shows the free-count dialog unless
                    // a VIP retry is in progress.
                    sendMessage2ShowDialog(MSG_KTV_NO_FREE_COUNT, "限免体验次数已用完");
                } else if (errorCode == -8) {
                    sendMessage2ShowDialog(MSG_SHOW_ERROR_TIPS_DIALOG, "切换下一首失败： " + errorMsg);
                } else {
                    // Any other accompaniment error shows a toast, then 200 ms later moves to the
                    // next queued song, or leaves the page when the queue is empty.
                    sendMessage2ShowDialog(MSG_SHOW_ERROR_TIPS_DIALOG, "下载伴奏失败");
                    DataCollectHandlerProvider.postMainDelayed(() -> playNextAfterError(), 200L);
                }
            } else if (type == 1) {
                if (errorCode == -6) {
                    binding.mvContainer.setVisibility(View.INVISIBLE);
                    sendMessage2ShowDialog(MSG_SHOW_ERROR_TIPS_DIALOG, "视频：无MV");
                } else if (errorCode != 0) {
                    binding.mvContainer.setVisibility(View.INVISIBLE);
                    sendMessage2ShowDialog(MSG_SHOW_ERROR_TIPS_DIALOG, "视频：MV加载失败");
                }
                binding.noMvBackground.setVisibility(View.VISIBLE);
                switchMode(false, false);
            } else if (type == 2 && errorCode != 0) {
                if (errorCode != 800001) {
                    sendMessage2ShowDialog(MSG_SHOW_ERROR_TIPS_DIALOG, "歌词加载失败");
                }
            } else if (type == 3 && errorCode != 0) {
                sendMessage2ShowDialog(MSG_SHOW_ERROR_TIPS_DIALOG, "音高线加载失败");
                binding.scoreView.setVisibility(View.GONE);
            }
            mMvId = "";
        }

        // Shows the spinner while downloading. At 100 the spinner is dismissed and isLoading
        // cleared, so forceRestartSing may load again.
        @Override
        public void onLoadProgressUpdate(int progress) {
            KGLog.d(TAG, "onLoadProgressUpdate, progress: " + progress);
            if (null != binding) {
                if (!isProgressDialogShowing()) {
                    showNoTextProgressDialog(true);
                }
                if (progress == 100) {
                    dismissProgressDialog();
                    isLoading = false;
                }
            }
        }

        // Freezes the display at the full duration and stops the refresh loop. Without recording
        // the next queued song starts automatically; with recording nothing advances from here.
        @Override
        public void onPlayComplete() {
            KGLog.d(TAG, "onPlayComplete");
            binding.playingAnimView.pauseAnimation();
            binding.tvCurrentTime.setText(DateUtils.formatSeconds(mTotalTime));
            mMainHandler.removeMessages(MSG_REFRESH_VIEW);
            isPrepared = false;
            hideTips();
            isPlayComplete = true;
            if (!mWithRecord) {
                checkAutoNext();
            }
        }

        @Override
        public void onNext(Accompaniment accompaniment) {
            KGLog.d(TAG, "onNext: accompaniment = " + accompaniment);
        }

        @Override
        public void onRestart(@Nullable Mv mv) {
            if (mv != null) {
                if (binding != null) {
                    if (binding.mvSurfaceView.getVisibility() != View.VISIBLE) {
                        binding.mvSurfaceView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Keeps the spinner up while the recording is being merged.
        @Override
        public void onMergeProgress(int progress) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onMergeProgress: " + progress);
            }
            if (!isProgressDialogShowing()) {
                showNoTextProgressDialog(true);
            }
        }

        @Override
        public void onMergeError(int errorType, String msg) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onMergeError: " + errorType);
            }
            if (isProgressDialogShowing()) {
                dismissProgressDialog();
            }
        }

        // Moves the merged file into the record directory on a worker thread, copying it if rename
        // fails. The outcome goes to MSG_SHOW_RESULT_DIALOG with arg1 set to 1 on success or 0 on
        // failure.
        @Override
        public void onMergeCompleted(String outputFilePath) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onMergeCompleted: " + outputFilePath);
            }
            DataCollectHandlerProvider.getWorker().post(new Runnable() {
                @Override
                public void run() {
                    // The name is the accompaniment id, a dash and the current epoch time in
                    // seconds. For accId 123 that is RECORD_DIR + "123-" followed by the seconds
                    // value, so takes of one song share a name only within the same second.
                    final String newFileName = KtvRecordHelper.RECORD_DIR + mAccompaniment.accId + "-" + System.currentTimeMillis() / 1000;
                    boolean saveSuccess = FileUtil.rename(outputFilePath, newFileName);
                    if (!saveSuccess) {
                        saveSuccess = FileUtil.copyFile(outputFilePath, newFileName);
                    }
                    // Read once into a local because onDestroy sets mMainHandler to null. The null
                    // check then drops the result when the page is already gone.
                    final Handler handler = mMainHandler;
                    if (handler != null) {
                        Message msg = Message.obtain();
                        msg.what = MSG_SHOW_RESULT_DIALOG;
                        msg.obj = newFileName;
                        msg.arg1 = saveSuccess ? 1 : 0;
                        handler.removeMessages(MSG_SHOW_RESULT_DIALOG);
                        handler.sendMessage(msg);
                    }
                }
            });
        }
    };

    /**
     * Only updates the queue count while the console dialog is showing, passing the same -1 that
     * onPlayPrepared passes.
     */
    private void refreshAccToSingQueueTotal() {
        if (null != mKtvRecordConsoleDelegate && mKtvRecordConsoleDelegate.isDialogShowing()) {
            mKtvRecordConsoleDelegate.updateQueueCount(-1);
        }
    }

    private void switchOrigin() {
        if (null != mKtvRecordConsoleDelegate) {
            mKtvRecordConsoleDelegate.toggleOriginalVocal();
        }
    }

    /**
     * Captures the lyric id, offset, duration in ms, scores and volume when the take ends, so an
     * upload uses those values even if the player changes later. Result codes: 0 asks to restart
     * and leaves if that is declined, 2 plays the next song, 3 uploads the saved take, 4 retries
     * the last upload, and any other code leaves the page.
     */
    private void showResultDialog(String filePath) {
        String krcId = UltimateKtvPlayer.getInstance().getKrcId();
        int offset = UltimateKtvPlayer.getInstance().getOffset();
        int duration = mTotalTime * 1000;
        int averageScore = UltimateKtvPlayer.getInstance().getAverageScore();
        int accVolume = curAccVolume;
        int totalScore = UltimateKtvPlayer.getInstance().getTotalScore();
        String upJobName = UltimateKtvPlayer.getInstance().getScoreLevel();

        mKtvResultDelegate.showResultDialog(filePath, (resultCode, savedPath) -> {
            switch (resultCode) {
                case 0:
                    showRestartDialog(true);
                    break;
                case 2:
                    switchNext();
                    break;
                case 3:
                    // Without an accompaniment there is no name or id for the upload, so code 3
                    // does nothing.
                    if (mAccompaniment == null) {
                        return;
                    }
                    UploadFileEntity fileEntity = new UploadFileEntity(
                            mAccompaniment.getSongName(),
                            mAccompaniment.accId, krcId, offset, duration, totalScore, averageScore, upJobName, savedPath, 1, accVolume);

                    // Hands over the result dialog that is still open so the upload delegate can
                    // report into it.
                    mKtvUploadRecordOpusDelegate.setResultDialog(mKtvResultDelegate.getResultDialog());
                    mKtvUploadRecordOpusDelegate.upload(fileEntity);
                    break;
                case 4:
                    mKtvUploadRecordOpusDelegate.reupload();
                    break;
                default:
                    FlagHolder.getInstance().pending = true;
                    finish();
                    break;
            }
        });

    }

    private KtvMenuDelegate delegate;

    /**
     * Publishes this instance through the static weak reference. It clears pending so that only an
     * explicit exit path later re-enables song playback, and pauses any playing song before the
     * karaoke player takes over.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ktvFragmentWeakReference = new WeakReference<>(this);
        FlagHolder.getInstance().pending = false;
        if (UltimateSongPlayer.getInstance().isPlaying()) {
            UltimateSongPlayer.getInstance().pause();
        }
    }

    /**
     * Weak, so the static field does not keep a destroyed fragment alive. get returns null when no
     * instance was created or the instance was collected.
     */
    public static WeakReference<Ktv2Fragment> ktvFragmentWeakReference;

    public static Ktv2Fragment get() {
        if (null != ktvFragmentWeakReference) {
            return ktvFragmentWeakReference.get();
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = RecordBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Keeps the screen on for the session; release clears the flag. mAccompaniment is built from
     * the parcel by copying it with correct and adding the album image, then an "acc_id" string
     * may override the id. onViewCreated only calls this when one of the two keys is present, so
     * mAccompaniment is non-null afterwards. A missing formSource falls back to the tracking
     * source path.
     */
    private void initBundle(Bundle arguments) {
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (arguments.containsKey(KEY_SONG_ACCOMPANIMENT)) {
            Accompaniment accompaniment = arguments.getParcelable(KEY_SONG_ACCOMPANIMENT);
            mAccompaniment = new Accompaniment();
            if (accompaniment != null) {
                mAccompaniment.correct(accompaniment);
                mAccompaniment.setAlbumImg(accompaniment.getAlbumImg());
            }
        }
        if (arguments.containsKey("acc_id")) {
            if (mAccompaniment == null) {
                mAccompaniment = new Accompaniment();
            }
            mAccompaniment.accId = arguments.getString("acc_id");
        }
        if (TextUtils.isEmpty(mAccompaniment.formSource)) {
            mAccompaniment.formSource = getPlaySourceTrackerEvent().getSourcePath();
        }
        if (arguments.containsKey(KEY_SONG_PLAY_POS)) {
            curPlayPos = arguments.getLong(KEY_SONG_PLAY_POS, 0L);
        }
    }

    /**
     * Enters KTV mode and registers the play-state receiver. When the arguments name an
     * accompaniment it reads them, builds the delegates and then requests permission, which starts
     * the player; the delegates must exist first because loadAndPlay uses the console delegate.
     * Without arguments only a failure toast is shown. The platform id sent to UltimateTv is
     * picked from the configured app id, with 6 for any id not listed.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setShowAutoPlayBar(false);
        PlayerManager.getInstance().setKtvMode(true);
        registerReceiver();
        Bundle arguments = getArguments();
        if (null != arguments) {
            if (arguments.containsKey(KEY_SONG_ACCOMPANIMENT) || arguments.containsKey("acc_id")) {
                initBundle(arguments);
                initDelegate(view);
                checkPermission();
            } else {
                showFailToast("没有获取到伴奏");
            }
        } else {
            showFailToast("没有获取到伴奏");
        }

        String appId = KGConfigManager.getInstance().getConfig(CommonConfigKeys.usersdkparam_appid);
        if ("3293".equals(appId)) {
            UltimateTv.getInstance().setPlatform(6);
        } else if ("3292".equals(appId)) {
            UltimateTv.getInstance().setPlatform(7);
        } else if ("3458".equals(appId)) {
            UltimateTv.getInstance().setPlatform(8);
        } else if ("2883".equals(appId)) {
            UltimateTv.getInstance().setPlatform(9);
        } else if ("1013".equals(appId)) {
            UltimateTv.getInstance().setPlatform(10);
        } else {
            UltimateTv.getInstance().setPlatform(6);
        }
    }

    private KtvResultDelegate mKtvResultDelegate;
    private UploadRecordOpusDelegate mKtvUploadRecordOpusDelegate;
    private RecordConsoleDelegate mKtvRecordConsoleDelegate;
    private ExitRecordDelegate mExitRecordDelegate;
    private ShowNextSongDelegate mKtvShowNextSongDelegate;
    private RecordFreeCountDelegate mRecordFreeCountDelegate;
    private LoadingTipsDelegate mKtvRecordTipsDelegate;
    /**
     * Creates the delegates that own this page's dialogs and overlays; each gets this fragment as
     * its KtvRecordHost, and some also get the binding. The focus delegate is built with the
     * console layout and is not kept in a field.
     */
    private void initDelegate(View view) {
        mKtvUploadRecordOpusDelegate = new UploadRecordOpusDelegate(this);
        mKtvRecordConsoleDelegate = new RecordConsoleDelegate(this);
        mKtvRecordConsoleDelegate.attachBinding(binding);
        mExitRecordDelegate = new ExitRecordDelegate(this);
        mKtvShowNextSongDelegate = new ShowNextSongDelegate(binding, this);
        mKtvResultDelegate = new KtvResultDelegate(this);

        mKtvRecordTipsDelegate = new LoadingTipsDelegate(this, binding);

        new ConsoleFocusDelegate(binding.consoleLayout, this);
    }

    /**
     * A failed init is only reported by a toast; the APM timers still start and a load is still
     * attempted.
     */
    private void initKtvPlayer() {
        if (!initPlayer()) {
            showFailToast("初始化播放器失败!");
        }

        mAccTimeMonitor.start();
        mMvTimeMonitor.start();
        loadAndPlay();
    }

    /**
     * Runs after the permission result. Clearing the static request and flag lets the next page
     * instance ask again.
     */
    private void initPlayRecordMV() {
        initView();
        setListener();
        initKtvPlayer();

        permissionShow = false;
        permissionRequest = null;
    }

    /**
     * Initialises the player under this fragment's hashCode token, the same token release uses. It
     * turns on auto merging of the recording and keeps MV lyrics visible. It then picks the record
     * path: the third-party mic at 44100 Hz stereo as type 102 when recording is allowed and that
     * mic is enabled; otherwise the current type with -1 rate and channels and the AudioTrack
     * player. Returns whether init succeeded, with a toast when it did not.
     */
    private boolean initPlayer() {
        state = 0;
        hasInited = UltimateKtvPlayer.getInstance().init(String.valueOf(hashCode()), mWithRecord);
        UltimateKtvPlayer.getInstance().setAutoMerge(true);
        //设置UltimateTv-UltimateKtvPlayer的配置，使用隐藏Mv歌词默认状态
        UltimateTv.Config config = UltimateTv.getInstance().getConfig();
        config.setHideLyricWhenMvWithLyricInKtv(false);
        UltimateTv.getInstance().setConfig(config);
        recordType = 1;
        // The karaoke menu delegate is created once per fragment because it inflates the menu
        // stub. Entering karaoke switches to record type 105 and restarts the accompaniment
        // player; exiting leaves the page.
        if (AudioQualityConfig.getInstance().isRecordKitEnabled() && delegate == null) {
            delegate = new KtvMenuDelegate(getHostActivity(), getPlaySourceTrackerEvent().getSourcePath(), mAccompaniment.getAccId(), KtvMenuLayoutBinding.bind(binding.menuStub.inflate()), new KtvMenuDelegate.KaraokeListener() {
                @Override
                public void onKaraokeExit() {
                    FlagHolder.getInstance().pending = true;
                    finish();
                }

                @Override
                public void onKaraokeEnter() {
                    recordType = 105;
                    UltimateKtvPlayer.getInstance().setRecordType(recordType);
                    UltimateKtvPlayer.getInstance().reInitAccPlayerAndRestart(true);
                }
            }, false);
        }
        if (mWithRecord && KtvMicHelper.isThirdMicEnabled()) {
            ThirdMicService.getInstance().registerAudioRecordImpl(102, ThirdMicAudioRecord.class);
            ThirdMicService.getInstance().registerAudioTrackImpl(102, ThirdMicAudioTrack.class);
            UltimateKtvPlayer.getInstance().setRecordSampleRateAndChannels(44100, 2);
            recordType = 102;
            UltimateKtvPlayer.getInstance().setRecordType(recordType);
        } else {
            fixAutoRecordSampleRateAndChannels();
            UltimateKtvPlayer.getInstance().setRecordType(recordType);
            UltimateKtvPlayer.getInstance().setUseAudioTrackPlayer(true);
        }

        // Picks the preferred input from the device's inputs using a fixed priority per device
        // type, from 100 down to 95.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            AudioManager audioManager = (AudioManager) requireActivity().getSystemService(Context.AUDIO_SERVICE);
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
            //降序
            HashMap<Integer, Integer> priorities = new HashMap<>();
            priorities.put(22, 100);
            priorities.put(11, 99);
            priorities.put(15, 98);
            priorities.put(17, 97);
            priorities.put(9, 96);
            priorities.put(5, 95);

            // 仅当两种设备类型都有优先级且新设备更高时才替换
            AudioDeviceInfo preferredDevice = null;
            // The first input becomes the candidate. A later input replaces it only when both
            // types are in the table and the later one ranks higher. Example: inputs of types 15,
            // 22 and 3 keep 15 (98), switch to 22 (100), then keep 22 because 3 has no priority. A
            // first input of an unlisted type stays chosen.
            for (AudioDeviceInfo device : devices) {
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "setPreferRecordDevice 11 device Type:" + device.getType());
                }
                if (preferredDevice == null) {
                    preferredDevice = device;
                } else {
                    if (KGLog.DEBUG) {
                        KGLog.i(TAG, "setPreferRecordDevice 22 device:" + device + " preferredDevice：" + preferredDevice);
                    }
                    if (priorities.get(preferredDevice.getType()) != null && priorities.get(device.getType()) != null &&
                            priorities.get(preferredDevice.getType()) < priorities.get(device.getType())
                    ) {
                        preferredDevice = device;
                    }
                }
            }
            if (preferredDevice != null) {
                UltimateKtvPlayer.getInstance().setPreferRecordDevice(preferredDevice.getType());
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "setPreferRecordDevice 33 preferredDevice Type:" + preferredDevice.getType());
                }
            }
        }

        if (!hasInited) {
            showToast("录音通道异常，请打开录音权限或关闭其他录音软件！");
        }
        return hasInited;
    }

    /**
     * Sends -1 for sample rate and channels; every path that is not the third-party mic uses this.
     */
    private void fixAutoRecordSampleRateAndChannels() {
        UltimateKtvPlayer.getInstance().setRecordSampleRateAndChannels(-1, -1);
    }

    /**
     * Binds the MV surface to the player and styles the MV lyric view: stroked 46 dp text in
     * landscape, 22 dp text otherwise. The score view shows only when recording is on and the user
     * preference allows it, and in landscape the skip-button margin and lyric padding move to make
     * room for it. The start tips show only on a fresh start, not when resuming from a saved
     * position.
     */
    private void initView() {
        if (null == binding) {
            return;
        }
        binding.wxLoginLayout.setVisibility(LayoutConfig.getInstance().isHideWXLogin() ? View.GONE : View.VISIBLE);
        UltimateKtvPlayer.getInstance().setUseTotalScore(true);

        UltimateKtvPlayer.getInstance().setGLSurfaceView(binding.mvSurfaceView);
        binding.mvLyricView.setCellAlignMode(3);
        binding.mvLyricView.setIsBoldText(true);
        binding.mvLyricView.setTextHighLightColor(getResources().getColor(R.color.color_0090FF));
        if (isLandScape()) {
            binding.mvLyricView.setHighLightStroke(true);
            binding.mvLyricView.setStroke(true);
            binding.mvLyricView.setStrokeColor(Color.parseColor("#4C556677"));
            binding.mvLyricView.setHighLightStrokeStyle(Color.WHITE);
            binding.mvLyricView.setStrokePenSize(SystemUtils.dip2px(5.0F));
            binding.mvLyricView.setTextSize(SystemUtils.dip2px(46.0F));
        } else {
            binding.mvLyricView.setTextSize(SystemUtils.dip2px(22.0F));
        }
        binding.mvLyricView.setDefaultMsg("酷狗音乐，就是歌多");
        // Scoring needs a recording, so without the permission the score view stays hidden
        // whatever the preference says.
        isShowScoreView = mWithRecord && AppPrefs.isKtvShowScoreView();
        binding.scoreView.setVisibility(isShowScoreView ? View.VISIBLE : View.GONE);
        lyricFix();
        if (isLandScape()) {
            ((RelativeLayout.LayoutParams) binding.tvSkipPrelude.getLayoutParams())
                    .setMarginStart(SystemUtils.dip2px(isShowScoreView ? 105.0F : 65.0F));
            binding.mvLyricLayout.setPadding(SystemUtils.dip2px(isShowScoreView ? 104.0F : 65.0F),
                    SystemUtils.dip2px(25.0F), SystemUtils.dip2px(isShowScoreView ? 20.0F : 65.0F),
                    SystemUtils.dip2px(isShowScoreView ? 20.0F : 30.0F));
            ((RelativeLayout.LayoutParams) binding.mvLyricLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.score_view);
        }

        binding.scoreView.setShowMode(1);
        binding.scoreView.setDrawScore(false);
        binding.scoreView.setRoundHeight(SystemUtils.dip2px(10.0F));
        binding.scoreView.setMidLineWidth(SystemUtils.dip2px(1.0F));
        binding.scoreView.setMidLineColor(getColor(R.color.white_10alpha));
        binding.scoreView.setPitchHeightMultiple(1.5f);
        binding.scoreView.setHitPitchLineColor(Color.parseColor("#FFFFDB27"));

        binding.scoreView.setArrowRes(R.drawable.ktv_song_point_arrow);
        binding.scoreView.setArrowHintAffectRes(R.drawable.ktv_song_point_light);
        binding.scoreView.setAffectRes(R.drawable.ktv_song_point_music_01, R.drawable.ktv_song_point_music_02, 0);

        binding.scoreView.setCircleColor1(Color.parseColor("#67FF9A00"));
        binding.scoreView.setCircleColor2(Color.parseColor("#FBD933"));

        // Builds the score controller fresh for this view; the score listener and onPlayStart both
        // use it.
        mScorePointViewHelper = new KtvScoreController(getContext(), binding.getRoot());

        binding.playingAnimView.setAnimation("lottie/playing_anim.json");

        //判断是否是断点播放
        binding.layoutStartTips.setVisibility(curPlayPos == 0 ? View.VISIBLE : View.GONE);

    }

    /**
     * Applies the score toggle from the settings dialog or from a newly received accompaniment.
     * The pitch view shows only when it is requested and the song has pitch data, while the
     * total-score level follows the toggle alone.
     */
    public void scoreSwitch(boolean show, boolean isPitch) {
        KGLog.d(TAG, "DWM show:" + show);
        isShowScoreView = show;
        lyricFix();
        binding.scoreView.setVisibility(show && isPitch ? View.VISIBLE : View.GONE);
        if (mScorePointViewHelper != null) {
            mScorePointViewHelper.setTotalScoreLevelVisible(show);
        }
        // In MV mode the surface size is recomputed 100 ms later from mvContainer's measured size,
        // after the visibility change has been laid out.
        if (!isLyricMode) {
            binding.scoreView.postDelayed(() -> updateMvLayout(), 100);
        }
    }

    public int getColor(@ColorRes int colorId) {
        return ContextCompat.getColor(KGCommonApplication.getContext(), colorId);
    }

    /**
     * True for a logged-in user with either kind of VIP; checked when returning from the VIP page.
     */
    private boolean isAnyVip() {
        return UltimateTv.getInstance().isLogin()
                && (UltimateTv.getInstance().isTvVip() || UltimateTv.getInstance().isSuperVip());
    }

    /**
     * Reports the page view and sets the night-mode background for MV mode. If the song player
     * started playing in the meantime, the page leaves and hands playback back.
     */
    @Override
    public void onResume() {
        super.onResume();
        AutoTraceUtils.traceKtvPageShow(getPlaySourceTrackerEvent().getSourcePath(), String.valueOf(mAccompaniment.duration), state == 0, UltimateSongPlayer.getInstance().getPlayerType() == 105 ? "on" : "off");
        if (getHostActivity() instanceof AppActivityCallback) {
            AppActivityCallback host = ((AppActivityCallback) getHostActivity());
            host.changeBackGroundForNightMode(!isLyricMode);
        }
        if (UltimateSongPlayer.getInstance().isPlaying()) {
            if (UltimateSongPlayer.getInstance().getSongInfo() != null) {
                showToast("为您播放歌曲:《"+UltimateSongPlayer.getInstance().getSongInfo().getSongName()+"》");
            }
            FlagHolder.getInstance().pending = true;
            finish();
        }
    }

    /**
     * Actions 1, 2, 5 and 6 of the local-song event refresh the next-song preview.
     */
    public void onEvent(KtvLocalSongEvent event) {
        if (null == event) {
            return;
        }
        int action = event.getAction();
        if (action == 1 || action == 2 || action == 5 || action == 6) {
            showNextSong();
        }
    }

    /**
     * Countdown state. hideCount is the number of indicators the one-second tick still has to
     * hide; lyricBeginTimeMs is when the first lyric starts; hideSecond and hideMillSecond split
     * that start into countdown seconds (at most 4) and leftover milliseconds.
     */
    private int hideCount = START_D_S_SEC_NUM;
    private int lyricBeginTimeMs = 0;
    private int hideSecond = START_D_S_SEC_NUM;
    private int hideMillSecond = 0;
    /**
     * isJumpNavigate2Vip is set by modifyJumpVipState before the VIP page opens.
     * isRetryPlayNotShowJumpNavigate2Vip suppresses the free-count dialog during the reload after
     * returning as a VIP.
     */
    private boolean isRetryPlayNotShowJumpNavigate2Vip;
    private boolean isJumpNavigate2Vip;


    /**
     * Removes any pending tick before posting, so at most one MSG_HIDE_INDICATOR is queued.
     */
    private void hideIndicatorInTime() {
        mMainHandler.removeMessages(MSG_HIDE_INDICATOR);
        mMainHandler.sendEmptyMessageDelayed(MSG_HIDE_INDICATOR, 1000);
    }

    /**
     * Hides indicators from the right by the seconds left: 3 hides the fourth, 2 the fourth and
     * third, 1 all but the first, 0 all four, and 4 hides none. hideCount is capped at 4, and
     * while it is above 0 a one-second tick carries on hiding from there.
     */
    private void hideIndicator(int leftSec) {
        KGLog.d(TAG, "count=" + leftSec);

        if (leftSec == 3) {
            binding.indicator4.setVisibility(View.INVISIBLE);
        } else if (leftSec == 2) {
            binding.indicator4.setVisibility(View.INVISIBLE);
            binding.indicator3.setVisibility(View.INVISIBLE);
        } else if (leftSec == 1) {
            binding.indicator4.setVisibility(View.INVISIBLE);
            binding.indicator3.setVisibility(View.INVISIBLE);
            binding.indicator2.setVisibility(View.INVISIBLE);
        } else if (leftSec == 0) {
            binding.indicator4.setVisibility(View.INVISIBLE);
            binding.indicator3.setVisibility(View.INVISIBLE);
            binding.indicator2.setVisibility(View.INVISIBLE);
            binding.indicator1.setVisibility(View.INVISIBLE);
        }
        hideCount = Math.min(leftSec, START_D_S_SEC_NUM);
        if (hideCount > 0) {
            hideIndicatorInTime();
        }
    }

    private KtvScoreController mScorePointViewHelper;

    /**
     * perfectCount counts consecutive rows scoring 90 or more and resets on any lower row. scale
     * grades each row 3, 2, 1 or 0 at 90, 80 and 60. Example: rows scoring 95, 92 and 70 give
     * perfectCount 1, 2, 0 and scales 3, 3, 1.
     */
    private IUltimateKtvPlayer.OnScoreUpdateListener mScoreUpdateListener = new IUltimateKtvPlayer.OnScoreUpdateListener() {

        int perfectCount = 0;
        int scale = 0;

        @Override
        public void onRowScoreUpdate(final int rowIndex, final int rowScore) {

            if (rowScore >= 90) {
                perfectCount++;
                scale = 3;
            } else {
                perfectCount = 0;
                if (rowScore >= 80) {
                    scale = 2;
                } else if (rowScore >= 60) {
                    scale = 1;
                } else {
                    scale = 0;
                }
            }
            // The running total and level are refreshed on every row, before the row's own effect
            // is shown.
            mScorePointViewHelper.setTotalScore(UltimateKtvPlayer.getInstance().getTotalScore(), UltimateKtvPlayer.getInstance().getScoreLevel());
            KGLog.d(TAG, "rowIndex=" + rowIndex + "  rowScore=" + rowScore + "perfectCount=" + perfectCount + " scale=" + scale);
            if (mScorePointViewHelper != null) {
                mScorePointViewHelper.showScore(scale, perfectCount);
            }
        }
    };

    /**
     * Gives the lyric layout and the MV lyric layout the same bottom margin so lyrics sit above
     * the pitch line: the score area height plus 8 dp when the score view is on, otherwise 0.
     * Nothing changes unless both views use RelativeLayout parameters.
     */
    private void lyricFix() {
        RelativeLayout.LayoutParams scoreParams = null;
        if (binding.mvLyricLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            scoreParams = (RelativeLayout.LayoutParams) binding.mvLyricLayout.getLayoutParams();
        }
        RelativeLayout.LayoutParams lyricParams = null;
        if (binding.lyricLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            lyricParams = (RelativeLayout.LayoutParams) binding.lyricLayout.getLayoutParams();
        }
        if (lyricParams != null && scoreParams != null) {
            lyricParams.bottomMargin = scoreParams.bottomMargin =
                    isShowScoreView ? getResources().getDimensionPixelOffset(R.dimen.ktv_songpoint_height)
                            + SystemUtils.dip2px(8.0F) : 0;
        }
    }

    /**
     * Announces the switch, which sets the flag that onPlayPrepared confirms, then asks the
     * console delegate to play the next song. state goes back to 0 for the new song.
     */
    public void switchNext() {
        if (null != mKtvRecordConsoleDelegate) {
            showNextAccompanimentToast();
            mKtvRecordConsoleDelegate.playNextSong();
        }
        state = 0;
    }

    /**
     * Registers the click targets, a seek bar handler and the score listener. The seek bar starts
     * disabled; its listener stores the seconds the user chooses and seeks to seconds times 1000
     * only when tracking stops.
     */
    private void setListener() {
        if (null == binding) {
            return;
        }
        binding.ivBack.setOnClickListener(this);
        binding.clickArea.setOnClickListener(this);
        binding.mvContainer.setOnClickListener(this);
        binding.tvSkipPrelude.setOnClickListener(this);
        binding.ivPlayPause.setOnClickListener(this);
        binding.tvMode.setOnClickListener(this);
        binding.tvQuality.setOnClickListener(this);
        binding.tvOriginal.setOnClickListener(this);
        binding.ivOriginalSwitch.setOnClickListener(this);
        binding.ivRestart.setOnClickListener(this);
        binding.ivSetting.setOnClickListener(this);
        binding.btnNext.setOnClickListener(this);
        binding.btnQueue.setOnClickListener(this);
        binding.seekBar.setEnabled(false);
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int percent, boolean fromUser) {
                if (fromUser) {
                    seekValue = percent;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                KGLog.d(TAG, "onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                UltimateKtvPlayer.getInstance().seekTo(seekValue * 1000);
                KGLog.d(TAG, "onStopTrackingTouch");
            }
        });

        // Without focus-based UI, tapping the lyrics opens the console with the score toggle.
        if (!LayoutConfig.getInstance().supportFocusUI()){
            binding.lyricView.setOnLyricViewClickListener(new BaseLyricView.OnLyricViewClickListener() {
                @Override
                public void onClick(View view) {
                    switchShowOption(true);
                }

                @Override
                public void onDoubleClick() {
                }
            });
        }

        UltimateKtvPlayer.getInstance().setOnScoreUpdateListener(mScoreUpdateListener);
    }

    /**
     * Both song labels read "singer-song".
     */
    private void fillAccompanimentSingerText() {
        if (null != mAccompaniment) {
            binding.tvSongName.setText(String.format("%s-%s", mAccompaniment.getSingerName(), mAccompaniment.getSongName()));
            binding.tvConsoleSongName.setText(String.format("%s-%s", mAccompaniment.getSingerName(), mAccompaniment.getSongName()));
        }
    }

    /**
     * True when playback was paused for the driving overlay, so hiding the overlay resumes only
     * what this code paused.
     */
    private boolean isPlayingBeforeDriveShow;

    /**
     * Pauses only if playing, and hides the spinner so it does not stay over the overlay.
     */
    @Override
    protected void onDriveViewShow() {
        if (UltimateKtvPlayer.getInstance().isPlaying()) {
            isPlayingBeforeDriveShow = true;
            UltimateKtvPlayer.getInstance().pause();
        }
        if (isProgressDialogShowing()) {
            dismissProgressDialog();
        }
    }

    @Override
    protected void onDriveViewCloseClick() {
        finish();
    }

    @Override
    protected void onDriveViewHide() {
        if (isPlayingBeforeDriveShow) {
            UltimateKtvPlayer.getInstance().resume();
            isPlayingBeforeDriveShow = false;
        }
    }

    /**
     * All timers and cross-thread results go through this main-looper handler. onDestroy clears it
     * and sets it to null, so code that runs late must check it for null.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Error toast that keeps the page open; it also hides any spinner left from
                // loading.
                case MSG_SHOW_ERROR_TIPS_DIALOG: {
                    String errorStr = (String) msg.obj;
                    Ktv2Fragment.this.showToast(errorStr);
                    dismissProgressDialog();
                    break;
                }
                // Fatal error: shows the toast, marks pending and leaves the page.
                case MSG_SHOW_ERROR_TIPS_AND_EXIT_DIALOG: {
                    String errorStr = (String) msg.obj;
                    showFailToast(errorStr);
                    FlagHolder.getInstance().pending = true;
                    finish();
                    break;
                }
                // Shows the long-buffering tip only in MV mode, and only if the player is still
                // playing after 15 s.
                case MSG_MV_BUFFERING_TIMEOUT:
                    if (!isLyricMode) {
                        if (UltimateKtvPlayer.getInstance().isPlaying()) {
                            showMVBufferTimeoutDialog();
                        }
                    }
                    break;
                // Builds the payload with "accid" and "mvId" (empty on a JSON error) for the
                // free-count dialog and its pay report. The dialog delegate is created once with
                // the first payload, and the whole step is skipped during a post-VIP retry.
                case MSG_KTV_NO_FREE_COUNT:
                    JSONObject jsonObject = new JSONObject();
                    String payload;
                    try {
                        jsonObject.put("accid", mAccompaniment.getAccId());
                        jsonObject.put("mvId", mMvId);
                        payload = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        payload = "";
                    }

                    if (!isRetryPlayNotShowJumpNavigate2Vip) {
                        if (mRecordFreeCountDelegate == null) {
                            mRecordFreeCountDelegate = new RecordFreeCountDelegate(Ktv2Fragment.this, payload);
                        }

                        PayStatistics.create()
                                .setPage("2012")
                                .setModule("3011")
                                .setAction("4002")
                                .setSource(getPlaySourceTrackerEvent().getSourcePath())
                                .setExtra(payload)
                                .report();

                        mRecordFreeCountDelegate.refresh();
                        mRecordFreeCountDelegate.show();
                    }
                    break;
                // Runs every 500 ms while playing. count is the number of seconds left in the
                // 4-second countdown before the first lyric, or 0 once lyrics have started. Above
                // 4 the countdown has not begun yet and the skip button may show instead.
                case MSG_REFRESH_VIEW: {
                    long position = 0;
                    if (UltimateKtvPlayer.getInstance().isPlaying()) {
                        position = UltimateKtvPlayer.getInstance().getPlayPositionMs();
                    }
                    // Example with lyrics at 12500 ms, so startTime is 8500. At 3000 ms, count = 4
                    // - (-5500/1000) = 4 + 5 = 9, so skip shows. At 9000 ms count is 4 and the
                    // countdown starts. At 10600 ms count is 2, hiding indicators 4 and 3. From
                    // 12500 ms count is 0. When not playing, position is 0 and count stays above
                    // 4.
                    long startTime = lyricBeginTimeMs - hideSecond * 1000L;
                    int count = position < lyricBeginTimeMs ? (int) (START_D_S_SEC_NUM - (position - startTime) / 1000L) : 0;
                    if (KGLog.isDebug()) {
                        KGLog.d("qhc-ktv", "song positionMs:" + position + ",playStartTime:" + startTime + ",dsSec:" + count + ", lyricBeginTimeMs: " + lyricBeginTimeMs + ", hideSecond: " + hideSecond);
                    }
                    //显示跳过前奏
                    if (count <= START_D_S_SEC_NUM) {
                        if (binding.tvSkipPrelude.getVisibility() == View.VISIBLE) {
                            binding.tvSkipPrelude.setVisibility(View.INVISIBLE);
                        }
                        if (count >= 0) {
                            hideIndicator(count);
                        }
                    } else {
                        //如果短于8 不显示跳过前奏
                        if (UltimateKtvPlayer.getInstance().isPlaying() && lyricBeginTimeMs >= SHOW_SKIP_TIME) {
                            // The button shows only during the first 8 s and only for preludes of
                            // at least 8 s; otherwise it is hidden.
                            if (position <= SHOW_SKIP_TIME) {
                                binding.tvSkipPrelude.setText(getString(R.string.ktv_record_skip));
                                binding.tvSkipPrelude.setVisibility(View.VISIBLE);
                            } else {
                                if (binding.tvSkipPrelude.getVisibility() == View.VISIBLE) {
                                    binding.tvSkipPrelude.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }

                    // A position of 0 (not playing) leaves the labels alone. The seek bar is only
                    // touched when its whole-second value actually changes.
                    if (binding != null && position > 0) {
                        binding.tvCurrentTime.setText(DateUtils.formatSeconds((int) position / 1000));
                        if (binding.seekBar.getProgress() != position / 1000L) {
                            binding.seekBar.setProgress((int) position / 1000);
                        }
                    }
                    // Reschedules itself, so the loop keeps running until onPlayPause,
                    // onPlayComplete, a skip or release removes it.
                    mMainHandler.removeMessages(MSG_REFRESH_VIEW);
                    mMainHandler.sendEmptyMessageDelayed(MSG_REFRESH_VIEW, 500);
                    break;
                }
                // A failed save passes null to the result dialog instead of the path.
                case MSG_SHOW_RESULT_DIALOG:
                    String newFilePath = (String) msg.obj;
                    boolean isSaved = msg.arg1 == 1;
                    if (isProgressDialogShowing()) {
                        dismissProgressDialog();
                    }
                    showResultDialog(isSaved ? newFilePath : null);
                    break;
                // Each tick hides one more indicator counting down from hideCount (4 hides the
                // fourth, 1 the first) and posts itself again while hideCount stays above 0.
                case MSG_HIDE_INDICATOR:
                    if (hideCount == START_D_S_SEC_NUM) {
                        binding.indicator4.setVisibility(View.GONE);
                    } else if (hideCount == START_D_S_SEC_NUM - 1) {
                        binding.indicator3.setVisibility(View.GONE);
                    } else if (hideCount == START_D_S_SEC_NUM - 2) {
                        binding.indicator2.setVisibility(View.GONE);
                    } else if (hideCount == START_D_S_SEC_NUM - 3) {
                        binding.indicator1.setVisibility(View.GONE);
                    }
                    KGLog.d(TAG, "DWM currentTime:" + SystemUtils.getCurrentTime());
                    hideCount--;
                    if (hideCount > 0) {
                        hideIndicatorInTime();
                    }
                    break;
                case MSG_MV_BUFFERING_END:
                    hideTips();
                    break;
                case MSG_MV_BUFFERING_TIMEOUT_HID_TIPS:
                    hideTips();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 检查下一首是否存在
     * 存在切歌，不存在finish结束伴奏页面
     */
    private void checkAutoNext() {
        // The queue count is read on a worker thread. Switching happens back on the main thread,
        // and an empty queue ends the page.
        DataCollectHandlerProvider.getWorker().post(() -> {
            int toSingTotal = UltimateKtvPlayer.getInstance().getAccToSingQueueTotal(getHostActivity());
            if (toSingTotal >= 1) {
                DataCollectHandlerProvider.postMain(Ktv2Fragment.this::switchNext);
            } else {
                finish();
            }
        });
    }

    /**
     * Marks a load in progress, takes audio focus and asks for HQ accompaniment for KSing VIPs.
     * The callback is registered before loading starts. The MV lyric view is removed before it is
     * added, so repeated loads do not register it twice. Finally the console is told whether
     * recording is allowed.
     */
    private void loadAndPlay() {
        isPrepared = false;
        isLoading = true;
        isPlayComplete = false;
        PlayerManager.getInstance().requestAudioFocus(true, "ktv_loadAndPlay");

        if (UltimateTv.getInstance().isKSingVip()) {
            UltimateKtvPlayer.getInstance().setHqAccQuality(true, false);
        }
        UltimateKtvPlayer.getInstance().setKtvCallback(mKtvCallback);

        if (null != binding) {
            UltimateKtvPlayer.getInstance().loadAndPlay(getHostActivity(), false, mAccompaniment, binding.lyricView, binding.scoreView, false);

            lyricFix();

            UltimateKtvPlayer.getInstance().removeLyricView(binding.mvLyricView);
            UltimateKtvPlayer.getInstance().addLyricView(binding.mvLyricView);
        }

        if (null != mKtvRecordConsoleDelegate) {
            mKtvRecordConsoleDelegate.setHasRecordPermission(mWithRecord);
        }
    }

    /**
     * With record type 105 the mic volume goes to the karaoke menu as a fraction, so curMicVolume
     * 80 becomes 0.8. Otherwise the 0..100 accompaniment volume goes to the player.
     */
    private void modifyAccVolume() {
        if (recordType == 105) {
            if (null != delegate) {
                delegate.updateMicRate(curMicVolume / 100f);
            }
        } else {
            UltimateKtvPlayer.getInstance().setAccVolume(curAccVolume);
        }
    }

    private void modifyMicVolume() {
        isUseTianLaiKSing();
    }

    @Deprecated
    private boolean isUseTianLaiKSing() {
        return false;
    }

    private boolean isUseThirdMic() {
        return isUseTianLaiKSing();
    }

    @Deprecated
    private void hideOptionInTime() {
    }

    /**
     * The tone slider is centred on 6: value 6 sends 0, 9 sends +3, 2 sends -4.
     */
    private void modifyTone() {
        int val = curTone - 6;
        UltimateKtvPlayer.getInstance().setAccTone(val);
    }

    /**
     * Applies the current mode to the views. When needRestart is set and the song is prepared it
     * also restarts: lyric mode stops MV playback before restarting, MV mode restarts and then
     * starts the MV. The countdown is reset to 4, and the closing styling uses the same colour
     * resources in both modes.
     */
    private void switchMode(boolean needStopPlayMv, boolean needRestart) {
        hideOptionInTime();
        hideCount = START_D_S_SEC_NUM;
        if (isLyricMode) {
            if (needStopPlayMv) {
                UltimateKtvPlayer.getInstance().doNotPlayMv();
            }
            if (needRestart && isPrepared) {
                // The flags are set before restarting so forceRestartSing does not start a second
                // load before onPlayPrepared runs.
                reNewStartModifyState();

                UltimateKtvPlayer.getInstance().stopMvPlay();
                UltimateKtvPlayer.getInstance().restart();
            }

            if (getHostActivity() instanceof AppActivityCallback) {
                AppActivityCallback host = ((AppActivityCallback) getHostActivity());
                host.changeBackGroundForNightMode(false);
            }
            binding.lyricLayout.setVisibility(View.VISIBLE);
            binding.mvSurfaceView.setVisibility(View.GONE);
            binding.mvLyricLayout.setVisibility(View.GONE);
            binding.noMvBackground.setVisibility(View.GONE);
            binding.tvMode.setText("歌词模式");
            lyricFix();
        } else {
            if (needRestart && isPrepared) {
                reNewStartModifyState();
                UltimateKtvPlayer.getInstance().restart();
                UltimateKtvPlayer.getInstance().startMvPlay();
            }

            if (getHostActivity() instanceof AppActivityCallback) {
                AppActivityCallback host = ((AppActivityCallback) getHostActivity());
                host.changeBackGroundForNightMode(true);
            }
            binding.lyricLayout.setVisibility(View.GONE);
            binding.mvSurfaceView.setVisibility(View.VISIBLE);
            // MV lyrics stay hidden if the console has hidden them.
            binding.mvLyricLayout.setVisibility(mKtvRecordConsoleDelegate != null && mKtvRecordConsoleDelegate.getLyricHidden() ? View.GONE : View.VISIBLE);
            // When the MV container is not visible, the no-MV background fills the space.
            if (binding.mvContainer.getVisibility() != View.VISIBLE) {
                binding.noMvBackground.setVisibility(View.VISIBLE);
            }
            binding.tvMode.setText("MV模式");

        }

        binding.ivBack.setImageResource(R.drawable.ic_detail_back_white);

        binding.mvLyricView.setTextColor(Color.WHITE);
        binding.lyricView.setTextColor(Color.WHITE);
        binding.optionLayout.setBackgroundColor(getColor(R.color.ktv_option_color_dark));
        binding.tvSkipPrelude.setBackgroundResource(R.drawable.ktv_skip_btn_black);
        binding.tvSkipPrelude.setTextColor(getColor(R.color.ktv_skip_text_color_dark));

        binding.tvOriginal.setTextColor(getColor(R.color.ktv_option_text_color_dark));
        // The switch icon is reset only while the original track is off; when it is on, the icon
        // is left as it is.
        if (state == 0) {
            binding.ivOriginalSwitch.setImageResource(R.drawable.ktv_original_switch_close_icon_black);
        }

        binding.ivRestart.setImageResource(R.drawable.ktv_restart_icon_black);
        binding.ivSetting.setImageResource(R.drawable.ktv_setting_icon_black);
    }

    /**
     * 重启后，需要恢复标志位
     * isLoading
     * isPrepared
     */
    private void reNewStartModifyState() {
        isPrepared = false;
        isLoading = true;
    }

    /**
     * Opens the settings dialog with the current values. Callback type 1 is accompaniment volume,
     * 2 is tone and 3 is mic volume; each is stored and applied at once. The switch toggles the
     * score view.
     */
    public void showSetDialog() {
        ktvSetDialog = new KtvAudioSettingsFragment(this, curTone, curAccVolume, curMicVolume, isShowScoreView);
        ktvSetDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogTheme);
        ktvSetDialog.setCallback(new KtvAudioSettingsFragment.AudioSettingsCallback() {
            @Override
            public void onVolumeChanged(int type, int value) {
                KGLog.d(TAG, "DWM type:" + type + ",value:" + value);
                switch (type) {
                    case 1:
                        curAccVolume = value;
                        modifyAccVolume();
                        break;
                    case 2:
                        curTone = value;
                        modifyTone();
                        break;
                    case 3:
                        curMicVolume = value;
                        modifyMicVolume();
                        break;
                }
            }

            @Override
            public void onSwitchChanged(boolean isOpen) {
                scoreSwitch(isOpen, true);
            }
        });
        ktvSetDialog.show(getChildFragmentManager(), TAG);
    }

    /**
     * Keeps an open settings dialog in step with volume changes made from the applet.
     */
    private void refreshSetVolume() {
        if (null != ktvSetDialog) {
            if (ktvSetDialog.isShowing()) {
                ktvSetDialog.setAccVolume(curAccVolume);
                ktvSetDialog.setMicVolume(curMicVolume);
            }
        }
    }

    /**
     * Option 1 means lyric mode. Picking the current mode does nothing; a change is saved and the
     * song restarts in the new mode.
     */
    private void showModeDialog() {
        modeDialog = new SingleListDialog(getContext());
        modeDialog.setTitleText("播放背景");
        modeDialog.setDescText("切换模式将从头开始唱哦~");
        modeDialog.setOption1Text("MV模式");
        modeDialog.setOption2Text("歌词模式");
        modeDialog.selectOption(isLyricMode ? 1 : 0);
        modeDialog.setClickCallback(mode -> {
            boolean useLyricMode = (mode == 1);
            //防止重复选一样的
            if (isLyricMode != useLyricMode) {
                isLyricMode = useLyricMode;
                AppPrefs.saveKtvIsLyricMode(isLyricMode);
                switchMode(false, true);
            }
        });
        modeDialog.show();
    }


    /**
     * Lists the qualities the player supports, with the current one selected. If setMvQuality
     * fails, the old label stays.
     */
    private void showQualityDialog() {
        mvQualityDialog = new MvQualityDialog(true);
        mvQualityDialog.setQualityList(UltimateKtvPlayer.getInstance().getSupportQualityInfoList(),
                UltimateKtvPlayer.getInstance().getMvQuality());
        mvQualityDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogTheme);
        mvQualityDialog.setOnQualitySelectListener(quality -> {
            if (UltimateKtvPlayer.getInstance().setMvQuality(quality)) {
                binding.tvQuality.setText(getCurrentQualityName(quality));
                showSuccessedToast("画质切换成功！");
            } else {
                showFailToast("画质切换失败！");
            }
        });

        mvQualityDialog.show(getChildFragmentManager(), TAG);
    }

    /**
     * Maps player quality 4 to FHD, 3 to HD, 2 to QHD and 1 to SD; any other value gives LD.
     */
    public String getCurrentQualityName(int currentQualityType) {
        if (currentQualityType == 4) {//超高清
            return MvQualityConfig.MvQuality.MV_QUALITY_FHD.qualityName;
        } else if (currentQualityType == 3) {//高清
            return MvQualityConfig.MvQuality.MV_QUALITY_HD.qualityName;
        } else if (currentQualityType == 2) {//超清
            return MvQualityConfig.MvQuality.MV_QUALITY_QHD.qualityName;
        } else if (currentQualityType == 1) {//标清
            return MvQualityConfig.MvQuality.MV_QUALITY_SD.qualityName;
        } else {//极速
            return MvQualityConfig.MvQuality.MV_QUALITY_LD.qualityName;
        }
    }

    /**
     * Ignores clicks that ClickGuard rejects, then acts by view. Back opens the exit dialog only
     * while recording, otherwise it leaves the page.
     */
    @Override
    public void onClick(View view) {
        if (!ClickGuard.canClick()) {
            return;
        }
        if (view == binding.ivBack) {
            if (exitCheck(KeyEvent.KEYCODE_BACK)) {
                exitDialog();
            } else {
                finish();
            }
        } else if (view == binding.btnQueue) {
            AutoTraceUtils.traceKtvClick("已点");
            showQueueDialog();
        } else if (view == binding.btnNext) {
            AutoTraceUtils.traceKtvClick("下一首");
            onPlayNextSong();
        } else if (view == binding.tvSkipPrelude) {
            AutoTraceUtils.traceKtvClick("跳过前奏");
            // Seeks to the start of the 4-second countdown; for example, lyrics at 12500 ms with
            // hideSecond 4 seek to 8500 ms. The refresh loop is stopped before the seek and
            // started again after it.
            try {
                mMainHandler.removeMessages(MSG_REFRESH_VIEW);
                UltimateKtvPlayer.getInstance().seekTo(lyricBeginTimeMs - hideSecond * 1000);
                mMainHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
            } catch (Exception e) {
                if (KGLog.DEBUG)
                    KGLog.e(TAG, "exception:" + e.getMessage());
            }
        } else if (view == binding.clickArea || view == binding.mvContainer) {
            AutoTraceUtils.traceKtvClick("点击屏幕进入全屏");
            switchShowOption(true);
        } else if (view == binding.ivSetting) {
            AutoTraceUtils.traceKtvClick("设置");
            showSetDialog();
        } else if (view == binding.tvQuality) {
            AutoTraceUtils.traceKtvClick("画质");
            showQualityDialog();
        } else if (view == binding.ivPlayPause) {
            hideOptionInTime();
            // Resuming needs audio focus; only a result of 1 changes the icon and resumes
            // playback.
            if (UltimateKtvPlayer.getInstance().isPlaying()) {
                AutoTraceUtils.traceKtvClick("暂停");
                binding.ivPlayPause.setImageResource(R.drawable.byd_player_play);
                UltimateKtvPlayer.getInstance().pause();
            } else {
                AutoTraceUtils.traceKtvClick("播放");
                if (1 == PlayerManager.getInstance().requestAudioFocus(true, "ktv-player")) {
                    binding.ivPlayPause.setImageResource(R.drawable.byd_player_pause);
                    UltimateKtvPlayer.getInstance().resume();
                }
            }
        } else if (view == binding.tvMode) {
            AutoTraceUtils.traceKtvClick("K歌模式");
            hideOptionInTime();
            showModeDialog();
        } else if (view == binding.tvOriginal || view == binding.ivOriginalSwitch) {
            AutoTraceUtils.traceKtvClick("原唱开关");
            hideOptionInTime();
            switchOrigin();
        } else if (view == binding.ivRestart) {
            AutoTraceUtils.traceKtvClick("重唱");
            hideOptionInTime();
            showRestartDialog(false);
        }
    }

    /**
     * Restores the track flag, volume and tone, each only when its key is present. The switch icon
     * is always updated, but the player is only told when init succeeded.
     */
    @Override
    public void onRestoreSavedState(@Nullable Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        if (KGLog.isDebug()) {
            KGLog.d(TAG, "onRestoreSavedState bundle=" + savedInstanceState + ",hasInited=" + hasInited);
        }
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_ACC_TRACK_STATE)) {
                state = savedInstanceState.getInt(KEY_ACC_TRACK_STATE, 0);
                if (state == 1) {
                    binding.ivOriginalSwitch.setImageResource(R.drawable.ktv_original_switch_open);
                } else {
                    if (!isLyricMode && isLandScape()) {
                        binding.ivOriginalSwitch.setImageResource(R.drawable.ktv_original_switch_close_icon_black);
                    } else {
                        binding.ivOriginalSwitch.setImageResource(R.drawable.ktv_original_switch_close_icon);
                    }
                }
                if (hasInited) {
                    UltimateKtvPlayer.getInstance().setAccTrackState(state);
                }
            }
            if (hasInited) {
                if (savedInstanceState.containsKey(KEY_ACC_TRACK_VOLUME)) {
                    curAccVolume = savedInstanceState.getInt(KEY_ACC_TRACK_VOLUME, 50);

                    try {
                        UltimateKtvPlayer.getInstance().setAccVolume(curAccVolume);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (savedInstanceState.containsKey(KEY_ACC_TRACK_TONE)) {
                    curTone = savedInstanceState.getInt(KEY_ACC_TRACK_TONE, 0);
                    modifyTone();
                }
            }
        }
    }


    /**
     * Reads the live track flag before saving so the stored state matches the player.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        state = UltimateKtvPlayer.getInstance().getAccTrackState() ? 1 : 0;
        outState.putInt(KEY_ACC_TRACK_STATE, state);
        outState.putInt(KEY_ACC_TRACK_VOLUME, curAccVolume);
        outState.putInt(KEY_ACC_TRACK_TONE, curTone);
        KGLog.d(TAG, "onSaveInstanceState outState=" + outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * isDoFinish is true when called from the result dialog, where declining the restart leaves
     * the page. From the restart button, declining just closes the dialog.
     */
    public void showRestartDialog(boolean isDoFinish) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setMessage("确定要重唱吗？");
        confirmDialog.setButtonMode(2);
        confirmDialog.setPositiveClickListener(() -> {
            if (null != ktvQueuePopDialog && ktvQueuePopDialog.isVisible()) {
                ktvQueuePopDialog.dismiss();
            }
            forceRestartSing(true);
        });
        confirmDialog.setNegativeClickListener(() -> {
            if (isDoFinish) {
                FlagHolder.getInstance().pending = true;
                finish();
            }
        });
        confirmDialog.show();
    }

    /**
     * Restarts the current song. If it is not prepared and not already loading, it loads again; if
     * prepared, it restarts in place through switchMode; while loading, nothing new starts.
     * Clearing the VIP retry flag lets the free-count dialog show again.
     */
    public void forceRestartSing(boolean isShowToast) {
        isRetryPlayNotShowJumpNavigate2Vip = false;

        isPlayComplete = false;
        if (!isPrepared) {
            if (!isLoading) {
                loadAndPlay();
                if (KGLog.isDebug()) {
                    KGLog.i(TAG, "forceRestartSing loadAndPlay");
                }
            }
        } else {
            if (KGLog.isDebug()) {
                KGLog.i(TAG, "forceRestartSing switchMode");
            }
            switchMode(false, true);
        }
        if (isShowToast) {
            showToast("已重唱这首歌");
        }
    }

    /**
     * Removes pending messages with the same code first, so only the latest text for each code is
     * shown.
     */
    public void sendMessage2ShowDialog(int what, String errorStr) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = errorStr;
        mMainHandler.removeMessages(what);
        mMainHandler.sendMessage(msg);
    }

    /**
     * Choosing an item plays the next queued song; the chosen position is not read here.
     */
    public void showQueueDialog() {
        ktvQueuePopDialog = new KtvQueuePopDialog(this, mAccompaniment, new KtvQueuePopDialog.OnItemSelectListener<Accompaniment>() {
            @Override
            public void onItemSelected(int position, @Nullable Accompaniment accompaniment) {
                switchNext();
            }
        });
        ktvQueuePopDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.QueueDialogTheme);
        ktvQueuePopDialog.show(getChildFragmentManager(), KtvQueuePopDialog.Companion.getTag());
    }

    /**
     * Opens the same queue dialog as showQueueDialog.
     */
    public void showHashChoose() {
        ktvQueuePopDialog = new KtvQueuePopDialog(this, mAccompaniment, new KtvQueuePopDialog.OnItemSelectListener<Accompaniment>() {
            @Override
            public void onItemSelected(int position, @Nullable Accompaniment accompaniment) {
                switchNext();
            }
        });
        ktvQueuePopDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.QueueDialogTheme);
        ktvQueuePopDialog.show(getChildFragmentManager(), KtvQueuePopDialog.Companion.getTag());
    }

    /**
     * The dismiss callback drops the reference, so hideHasChooseSongsDialog only acts on a live
     * dialog.
     */
    public void showHasChooseSongsDialog() {
        ktvHasSelectedSongDialog = new KtvHasSelectedSongDialog(new KtvHasSelectedSongDialog.DismissCallback() {
            @Override
            public void onDismiss() {
                ktvHasSelectedSongDialog = null;
            }
        });
        ktvHasSelectedSongDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogTheme);
        ktvHasSelectedSongDialog.show(getChildFragmentManager(), TAG);
    }

    public void hideHasChooseSongsDialog() {
        if (null != ktvHasSelectedSongDialog && ktvHasSelectedSongDialog.isShowing()) {
            ktvHasSelectedSongDialog.dismiss();
        }
    }

    private void switchShowOption(boolean needSwitchScore) {
        if (null != mKtvRecordConsoleDelegate) {
            mKtvRecordConsoleDelegate.showConsoleDialog(needSwitchScore);
        }
    }

    /**
     * True only for the back key, and only when an exit delegate exists and recording is on.
     */
    private boolean exitCheck(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mExitRecordDelegate == null || !mWithRecord) {
                return false;
            }
            return true;
        }
        return false;
    }

    public void exitDialog() {
        if (null != mExitRecordDelegate) {
            mExitRecordDelegate.showExitDialog(getContext());
        }
    }

    /**
     * Writes the accompaniment and the current position back into the arguments so a recreated
     * view resumes from there. It then pauses playback and refreshes the console button 100 ms
     * later.
     */
    @Override
    public void onPause() {
        super.onPause();
        Bundle arguments = getArguments();
        if (null != arguments) {
            arguments.putParcelable(KEY_SONG_ACCOMPANIMENT, mAccompaniment);
            arguments.putLong(KEY_SONG_PLAY_POS, UltimateKtvPlayer.getInstance().getPlayPositionMs());
        }
        if (UltimateKtvPlayer.getInstance().isPlaying()) {
            UltimateKtvPlayer.getInstance().pause();
            MainThreadHandler.getHandler().postDelayed(() -> {
                if (null != mKtvRecordConsoleDelegate) {
                    mKtvRecordConsoleDelegate.refreshPlayPause();
                }
            }, 100L);
        }
    }


    /**
     * Passes view pause and resume on to the player.
     */
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        UltimateKtvPlayer.getInstance().onViewPause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        UltimateKtvPlayer.getInstance().onViewResume();
        // After returning from the VIP page: a VIP reloads the song with the free-count dialog
        // suppressed; anyone else leaves 100 ms later if the fragment is still alive.
        if (isJumpNavigate2Vip) {
            if (KGLog.isDebug()) {
                KGLog.d(TAG, "onFragmentResume forceRestartSing");
            }
            if (isAnyVip()) {
                isJumpNavigate2Vip = false;
                isRetryPlayNotShowJumpNavigate2Vip = true;
                loadAndPlay();
            } else {
                DataCollectHandlerProvider.postMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAlive()) {
                            finish();
                        }
                    }
                }, 100L);
            }
        }
    }

    /**
     * Records visibility globally. When shown, it notifies the host and, if the status bar is
     * visible, pushes the back button and login area below it, plus the MV container in landscape;
     * portrait adds an extra 20 dp. When hidden, the media activity padding is reset.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentVisibility.visible = isVisibleToUser;
        if (isVisibleToUser) {
            if (getHostActivity() instanceof MainLayoutHost) {
                MainLayoutHost host = ((MainLayoutHost) getHostActivity());
                host.onKtvVisible();
                if (null == binding) {
                    return;
                }
                if (!AppSettingPrefs.getInstance().isStatusBarHidden(!LayoutConfig.getInstance().isShowStatusBar())) {
                    if (isLandScape()) {
                        ((RelativeLayout.LayoutParams) binding.mvContainer.getLayoutParams()).topMargin = host.getStatusBarHeight();
                        ((RelativeLayout.LayoutParams) binding.ivBack.getLayoutParams()).topMargin = host.getStatusBarHeight();
                        ((RelativeLayout.LayoutParams) binding.wxLoginLayout.getLayoutParams()).topMargin = host.getStatusBarHeight();
                    } else {
                        ((RelativeLayout.LayoutParams) binding.ivBack.getLayoutParams()).topMargin = host.getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.dp_20);
                        ((RelativeLayout.LayoutParams) binding.wxLoginLayout.getLayoutParams()).topMargin = host.getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.dp_20);
                    }
                }
            }
        } else {
            if (null != MediaActivity.getInstance() && null != getView()) {
                MediaActivity.getInstance().setActivityPadding();
            }
        }
        updateHomeBottomLayoutVisible(isVisibleToUser);
    }

    /**
     * Applies this page's auto play bar setting, turned off in onViewCreated, to the host's bottom
     * layout and redraws the content view.
     */
    private void updateHomeBottomLayoutVisible(boolean visible) {
        MainLayoutHost mainLayoutFragment = null;
        if (getHostActivity() instanceof MainLayoutHost) {
            mainLayoutFragment = (MainLayoutHost) getHostActivity();
        }
        if (mainLayoutFragment != null) {
            if (mainLayoutFragment.getHomeBottomLayout() != null) {
                HomeBottomLayout homeBottomLayout = mainLayoutFragment.getHomeBottomLayout();
                if (homeBottomLayout != null) {
                    homeBottomLayout.setEnableVisible(isShowAutoPlayBar());
                }
            }
            mainLayoutFragment.getContentView().postInvalidate();
        }
    }

    /**
     * Registered in onViewCreated and unregistered in onDestroyView.
     */
    private void registerReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.auto.music.playstatechanged");
        BroadcastUtil.registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Stops all handler work and notifies the applet manager with 3. It releases the player under
     * the hashCode token used in initPlayer, clears keep-screen-on, disposes any photo
     * subscription and posts local-song events 8 and 9 with the current accompaniment.
     */
    private void release() {
        KGLog.d(TAG, "release");
        mMainHandler.removeCallbacksAndMessages(null);

        WxAppletManager.getInstance().playInfoNotify(3);

        UltimateKtvPlayer.getInstance().release(String.valueOf(hashCode()));
        try {
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            KGLog.e(TAG, "getWindow().clearFlags Exception" + e);
        }
        if (mPhotosDisposable != null) {
            mPhotosDisposable.dispose();
        }
        EventBus.getDefault().post(new KtvLocalSongEvent(8, mAccompaniment));
        EventBus.getDefault().post(new KtvLocalSongEvent(9, mAccompaniment));
    }

    /**
     * Closes open dialogs and releases the lyric and score views, then the player session.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissProgressDialog();
        PlayerManager.getInstance().setKtvMode(false);
        BroadcastUtil.unregisterReceiver(mBroadcastReceiver);
        if (modeDialog != null && modeDialog.isShowing()) {
            modeDialog.dismiss();
        }
        if (null != ktvSetDialog && null != ktvSetDialog.getDialog() && ktvSetDialog.getDialog().isShowing()) {
            ktvSetDialog.dismiss();
        }
        binding.lyricView.release();
        binding.mvLyricView.release();
        binding.scoreView.destroy();

        release();

    }

    /**
     * Detaches the callback and the score listener from the player singleton and sets the handler
     * to null. If FlagHolder's enabled and pending are both set, song playback resumes once audio
     * focus is granted, and enabled is cleared so this happens only once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.release();
        }
        if (!isLyricMode && getHostActivity() instanceof AppActivityCallback) {
            AppActivityCallback host = ((AppActivityCallback) getHostActivity());
            host.changeBackGroundForNightMode(false);
        }
        UltimateKtvPlayer.getInstance().setKtvCallback(null);
        if (null != mKtvCallback) {
            mKtvCallback = null;
        }

        if (null != mMainHandler) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }

        UltimateKtvPlayer.getInstance().setOnScoreUpdateListener(null);
        if (null != mScoreUpdateListener) {
            mScoreUpdateListener = null;
        }

        com.zaltatro.glide.utils.ImageLoader.clearMemory();

        if (FlagHolder.getInstance().enabled && FlagHolder.getInstance().pending) {
            if (1 == PlayerManager.getInstance().requestAudioFocus(true, "ktv-player")) {
                UltimateSongPlayer.getInstance().play();
            }
            FlagHolder.getInstance().enabled = false;
        }

        binding.floorContainer.removeAllViews();
        if (binding != null) {
            binding = null;
        }
    }

    /**
     * Returns null after onDestroy.
     */
    public Handler getMainHandler() {
        return mMainHandler;
    }

    /**
     * Called before the VIP page opens, so onFragmentResume then retries or leaves.
     */
    public void modifyJumpVipState() {
        isJumpNavigate2Vip = true;
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public boolean isPlayComplete() {
        return isPlayComplete;
    }

    public void setPlayComplete(boolean playComplete) {
        isPlayComplete = playComplete;
    }

    @Override
    public int getRecordType() {
        return recordType;
    }

    /**
     * In landscape, fades the score, progress and MV lyrics to 30% when hidden and back to full,
     * over 200 ms.
     */
    public void handleScoreView(boolean show) {
        if (null != binding) {
            if (SystemUtil.isLandScape()) {
                binding.scoreView.animate()
                        .alpha(show ? 1f : 0.3f)
                        .setDuration(200)
                        .start();
                binding.layoutProgress.animate()
                        .alpha(show ? 1f : 0.3f)
                        .setDuration(200)
                        .start();
                binding.mvLyricLayout
                        .animate()
                        .alpha(!show ? 0.3f : 1f)
                        .setDuration(200)
                        .start();
            }
        }
    }

    /**
     * Also removes the pending auto-hide.
     */
    private void hideTips() {
        if (mKtvRecordTipsDelegate != null) {
            if (null != mMainHandler) {
                mMainHandler.removeMessages(MSG_MV_BUFFERING_TIMEOUT_HID_TIPS);
            }
            mKtvRecordTipsDelegate.hideTips();
        }
    }

    /**
     * Acts only while visible; the tip hides itself 10 s later through
     * MSG_MV_BUFFERING_TIMEOUT_HID_TIPS.
     */
    private void showMVBufferTimeoutDialog() {
        if (!isVisible()) {
            return;
        }
        if (mKtvRecordTipsDelegate != null) {
            if (null != mMainHandler) {
                mMainHandler.removeMessages(MSG_MV_BUFFERING_TIMEOUT_HID_TIPS);
                mMainHandler.sendEmptyMessageDelayed(MSG_MV_BUFFERING_TIMEOUT_HID_TIPS, 10 * 1000);
            }
            mKtvRecordTipsDelegate.showTips("MV加载时间有点长，请耐心等待…");
        }
    }

    private void showNextSong() {
        if (null != mKtvShowNextSongDelegate) {
            mKtvShowNextSongDelegate.showNextSong();
        }
    }

    /**
     * Action 1 closes the result dialog, 2 moves to the next queued song or leaves, 3 refreshes
     * the queue count and 5 leaves the page.
     */
    public void onEvent(KtvRecordMVEvent event) {
        if (null == event) {
            return;
        }
        int action = event.getAction();
        switch (action) {
            case 1:
                if (mKtvResultDelegate != null) {
                    mKtvResultDelegate.dismissResultDialog();
                }
                break;
            case 2:
                checkAutoNext();
                break;
            case 3:
                refreshAccToSingQueueTotal();
                break;
            case 5:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Closes the selected-songs dialog when the event asks for it to be hidden.
     */
    public void onEventMainThread(OperationKtvSelectedDialogEvent event) {
        if (null != binding && null != event && !event.show) {
            hideHasChooseSongsDialog();
        }
    }

    /**
     * Events of type "1" carry a new queue count for the open console.
     */
    public void onEventMainThread(OperationKtvSongCountChangeEvent event) {
        if (TextUtils.equals("1", event.type)) {
            int count = event.count;
            if (null != mKtvRecordConsoleDelegate && mKtvRecordConsoleDelegate.isDialogShowing()) {
                mKtvRecordConsoleDelegate.updateQueueCount(count);
            }
        }
    }

    /**
     * False until the next-song delegate exists.
     */
    public boolean hasNextAcc() {
        if (mKtvShowNextSongDelegate != null) {
            return mKtvShowNextSongDelegate.hasNextSong();
        }
        return false;
    }

    /**
     * While recording, the back key opens the exit dialog and consumes the event; everything else
     * goes to the base handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onKeyDown() called with: keyCode = [" + keyCode + "], event = [" + event + "]");
        }
        if (exitCheck(keyCode)) {
            exitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onKeyUp() called with: keyCode = [" + keyCode + "], event = [" + event + "]");
        }
        return super.onKeyUp(keyCode, event);
    }

    /** Marks (or clears) a switch to the next song that onPlayPrepared confirms. */
    public void setNextSongPending(boolean pending) {
        nextAccompanimentIng = pending;
    }

    /**
     * Sets the flag that onPlayPrepared consumes, then shows the toast.
     */
    public void showNextAccompanimentToast() {
        nextAccompanimentIng = true;
        showToast("正在切歌");
    }

    /**
     * Gives focus to a visible skip button and, when the event asks for it, starts the prepared
     * song.
     */
    public void onEvent(NotifySkipPreludeRequestFocusEvent event) {
        if (null != binding && binding.tvSkipPrelude.getVisibility() == View.VISIBLE) {
            binding.tvSkipPrelude.requestFocus();
        }
        if (null != event && event.getPlayCheck() && isPrepared) {
            UltimateKtvPlayer.getInstance().start();
        }
    }

    /**
     * Remote controls: 1 next, 2 original track, 3 play/pause through the console, 4 restart, 5
     * unsupported, 6 and 7 accompaniment volume up and down by 10, 8 and 9 mic volume by 1 when
     * isUseThirdMic allows it, and 10 to 13 refresh the queue count and the next-song preview.
     */
    public void onEvent(AppletControlEvent appletControlEvent) {
        if (appletControlEvent == null) {
            return;
        }
        int eventType = appletControlEvent.getEventType();
        switch (eventType) {
            case 1:
                onPlayNextSong();
                break;
            case 2:
                switchOrigin();
                break;
            case 3:
                //复用UI中实现好的暂停/播放逻辑
                if (mKtvRecordConsoleDelegate != null) {
                    mKtvRecordConsoleDelegate.togglePlayPause();
                }
                break;
            case 4:
                forceRestartSing(true);
                break;
            case 5:
                KGLog.d(TAG, "onChangeEffect");
                showToast("暂不支持");
                break;
            case 6:
                // Example: 85 becomes 95, then 95 is clamped to 100 with a toast.
                if (curAccVolume < 90) {
                    curAccVolume += 10;
                } else {
                    curAccVolume = 100;
                    showToast("音量已调至最大");
                }
                modifyAccVolume();
                refreshSetVolume();
                KGLog.d(TAG, "onUpVolume");
                break;
            case 7:
                // Example: 15 becomes 5, then 5 is clamped to 0 with a toast.
                if (curAccVolume > 10) {
                    curAccVolume -= 10;
                } else {
                    curAccVolume = 0;
                    showToast("音量已调至最小");
                }
                modifyAccVolume();
                refreshSetVolume();
                KGLog.d(TAG, "onDownVolume");
                break;
            case 8:
                KGLog.d(TAG, "onUpMicVolume");
                if (isUseThirdMic()) {
                    if (curMicVolume < 100) {
                        curMicVolume += 1;
                    } else {
                        curMicVolume = 100;
                        showToast("音量已调至最大");
                    }
                    modifyMicVolume();
                    refreshSetVolume();
                } else {
                    showToast(getString(R.string.ktv_mic_voice_support_tips));
                }
                break;
            case 9:
                KGLog.d(TAG, "onDownMicVolume");
                if (isUseThirdMic()) {
                    if (curMicVolume > 1) {
                        curMicVolume -= 1;
                    } else {
                        curMicVolume = 0;
                        showToast("音量已调至最小");
                    }
                    modifyMicVolume();
                    refreshSetVolume();
                } else {
                    showToast(getString(R.string.ktv_mic_voice_support_tips));
                }
                break;
            case 10:
            case 11:
            case 12:
            case 13:
                refreshAccToSingQueueTotal();
                showNextSong();
                break;
            default:
                break;
        }
    }

    /**
     * Closes any result dialog before switching.
     */
    private void onPlayNextSong() {
        if (null != mKtvResultDelegate) {
            mKtvResultDelegate.dismissResultDialog();
        }
        switchNext();
    }

    /**
     * Stores the MV size so later recomputations, such as after the score toggle, can reuse it.
     */
    private void updateMvLayout(int width, int height) {
        mvWidth = width;
        mvHeight = height;
        updateMvLayout();
    }

    private int mvHeight;
    private int mvWidth;

    /**
     * Fits the surface inside mvContainer, minus the status bar when it shows, at the MV's aspect
     * ratio or at 4:3 when the size is unknown. It fills the width unless that would overflow the
     * height.
     */
    private void updateMvLayout() {
        if (null != binding && binding.mvSurfaceView.getVisibility() == View.VISIBLE) {
            // 根据视频比例计算布局宽高
            ViewGroup.LayoutParams params = binding.mvSurfaceView.getLayoutParams();
            int parentWidth = binding.mvContainer.getWidth();
            int parentHeight = binding.mvContainer.getHeight();
            MainLayoutHost host = null;
            if (getHostActivity() instanceof MainLayoutHost) {
                host = ((MainLayoutHost) getHostActivity());
            }
            if (null != host && !AppSettingPrefs.getInstance().isStatusBarHidden(!LayoutConfig.getInstance().isShowStatusBar())) {
                parentHeight -= host.getStatusBarHeight();
            }
            KGLog.d("DWM", "parentWidth:" + parentWidth + ",parentHeight:" + parentHeight + ",width:" + mvWidth + ",height:" + mvHeight);
            KGLog.d("DWM", "scoreView:" + binding.scoreView.getVisibility() + ",scoreViewHeight:" + binding.scoreView.getHeight());
            // Example: a 1920x1000 area and a 1280x720 MV give height 1920*720/1280 = 1080, which
            // is too tall, so the height becomes 1000 and the width 1000*1280/720 = 1777.
            if (mvHeight > 0 && mvWidth > 0) {
                params.width = parentWidth;
                params.height = parentWidth * mvHeight / mvWidth;
                if (params.height > parentHeight) {
                    params.height = parentHeight;
                    params.width = parentHeight * mvWidth / mvHeight;
                }
            } else {
                params.width = parentWidth;
                params.height = parentWidth * 3 / 4;
                if (params.height > parentHeight) {
                    params.height = parentHeight;
                    params.width = parentHeight * 4 / 3;
                }
            }
            KGLog.d("DWM", "mv width:" + params.width + ",height:" + params.height);

            binding.mvSurfaceView.setLayoutParams(params);
            // Sets the surface buffer to the fitted layout size.
            binding.mvSurfaceView.getHolder().setFixedSize(params.width, params.height);
        }
    }
}
