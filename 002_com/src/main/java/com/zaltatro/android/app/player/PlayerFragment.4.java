package com.zaltatro.android.app.player;

import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.app.dialog.common.DialogController;
import com.zaltatro.android.app.dialog.common.DialogHolder;
import com.zaltatro.android.app.player.widget.MenuPanel;
import com.zaltatro.android.app.player.widget.NewSwitchScrollView;
import com.zaltatro.android.app.startguide.recommend.NewUserGuideUtil;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.widget.PlayerLyricToggleImageButton;
import com.zaltatro.android.dlna1.widget.ApDialog;
import com.zaltatro.android.dlna1.widget.DlnaDeviceDialog;
import com.zaltatro.android.dlna1.widget.DlnaPanel;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.PlayerCard;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.module.dlna.DlnaDevice;
import com.zaltatro.common.module.dlna.DlnaDeviceInfo;
import com.zaltatro.common.module.dlna.SSDPSearchInfo;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.TimeUtil;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.framework.database.PlaylistDao;
import com.zaltatro.framework.database.PlaylistDao2;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.LyricView;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fragment for displaying the player.
 */
public class PlayerFragment extends DelegateFragment implements View.OnClickListener, PlayerCard.OnCardSwitchListener {

    /**
     * Static, so one lyric holder is shared by every instance of this fragment.
     */
    private static LyricHolderService lyricHolder;
    private static LyricView cachedLyricView;
    private PlayerViewHelper playerViewHelper;
    private PlayerStateHelper playerStateHelper;
    private DialogHolder dialogHolder;
    private DialogController dialogController;
    private AudioManager audioManager;
    private ImageButton modeButton;
    private LyricMenuPanel lyricHelper;
    private NewSwitchScrollView switchScrollView;
    private String currentTitle;
    private long lastEnterTime;             //上次进入时间
    long totalDuration;
    private PlayerMessageHandler dlnaHandler;
    private DlnaDeviceDialog dlnaDialog;
    private WifiManager wifiManager;
    private LinkedHashMap<String, ScanResult> scanResults;
    private int lyricTypeIndex;
    private HeaderViews headerViews;
    private LyricHandler lyricHandler;
    private LinkedHashMap<String, DlnaDeviceInfo> dlnaDevices;
    private LinkedHashMap<String, ScanResult> wifiScanResults;
    private DlnaPanel dlnaPanel;
    private String boxTitle;
    BottomBar bottomBar;
    private ImageButton topLeftButton;
    private View playerView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageButton dlnaButton;
    private PlayerLyricToggleImageButton lyricToggleButton;
    private ImageView coverImageView;
    /**
     * -1 means no stored play time, and updateProgress reads the live position instead.
     */
    private long lastPlayTime = -1L;
    private boolean dlnaShowing = false;
    private int currentCardPosition = -1;
    private boolean lastPlayingState = false;
    private boolean isLyricShown = false;
    /**
     * Last non-full-screen lyric mode, 1 or 2. Full screen returns to it.
     */
    private int lyricMode = 2;
    private boolean isLyricLocked = false;
    /**
     * Must stay declared before the two fields below. Their initializers read it, and Java runs
     * field initializers in declaration order.
     */
    private final SSDPSearchInfo localDeviceInfo = new SSDPSearchInfo("本机", "kugou", "kugou");
    private String currentDeviceName = localDeviceInfo.getName();
    private String currentDeviceUuid = localDeviceInfo.getUuid();
    private boolean dlnaScanning = false;

    static class DownloadInfo {
        public KGMusic music;
        public String channelName;
    }

    static class ProgressInfo {
        /**
         * progress and endPosition are 0..100 percentages for the seek bar's main and secondary
         * progress.
         */
        int progress;
        int endPosition;
        String currentTime;
        String totalTime;
    }

    final class BottomBar {
        View container;
        KGSeekBar seekBar;
        MenuPanel menuPanel;
        View controlPanel;
        View timePanel;
        View shadowView;

        /**
         * Applies one visibility to every view passed. With none passed it does nothing.
         */
        public void setAllVisibility(int visibility, View... views) {
            for (View view : views) {
                view.setVisibility(visibility);
            }
        }
    }

    private void onUpdateProgress(int progress, int endPosition, String currentTime, String totalTime) {
        // Skipped while the fragment is scrolling. The seek bar is enabled on the first update
        // that gets through.
        if (!isPlayerFragmentScrolling()) {
            if (!bottomBar.seekBar.isEnabled()) {
                bottomBar.seekBar.setEnabled(true);
            }
            bottomBar.seekBar.setProgress(progress);
            bottomBar.seekBar.setSecondaryProgress(endPosition);
            currentTimeView.setText(currentTime);
            totalTimeView.setText(totalTime);

            notifyPlayStateChanged();
        }
    }

    private void notifyPlayStateChanged() {
        //Broadcast play state changes while playing through the DLNA player.
        if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
            // Broadcast only when the state flips. The last state is tracked only while DLNA is in
            // use.
            if (lastPlayingState != PlaybackServiceUtil.isPlaying()) {
                sendBroadcast(new Intent("com.zaltatro.playerHD.music.playstatechanged"));
            }
            lastPlayingState = PlaybackServiceUtil.isPlaying();
        }
    }

    private long updateProgress() {
        long previous;

        if (PlaybackServiceUtil.isInitialized() && PlaybackServiceUtil.isDataSourcePrepared()) {
            long position;
            // A non-negative lastPlayTime replaces the live position. -1 means the service
            // position is read instead.
            if (lastPlayTime < 0L) {
                position = PlaybackServiceUtil.getCurrentPosition();
            } else {
                position = lastPlayTime;
            }

            //Hint: get remainder of current audio progress used for later time refresh.
            previous = 1000L - position % 1000L;
            long newDuraton = PlaybackServiceUtil.getDuration();
            // A zero or negative duration from the service keeps the last known total.
            if (newDuraton > 0L && totalDuration != newDuraton) {
                totalDuration = newDuraton;
            }

            if (position >= 0L && totalDuration > 0L) {
                // Percentage of the track played. Example: 90000 ms of 180000 ms gives 50.
                int progress = (int) Math.round(100.0 * position / totalDuration);
                int secondaryProgress = 0;
                // Buffer progress applies only to a network stream played locally. Other sources
                // show a full secondary bar.
                if (PlaybackServiceUtil.isNetPlayReady() && !PlaybackServiceUtil.isUsingDLNAPlayer()) {
                    long totalSize = PlaybackServiceUtil.getBufferedSize();
                    long totalFileSize = PlaybackServiceUtil.getTotalSize();
                    if (totalFileSize > 0L) {
                        secondaryProgress = Math.round(100.0F * totalSize / totalFileSize);
                    }

                    // Clamped to 0..100, the percentage range the seek bar is fed.
                    if (secondaryProgress < 0) {
                        secondaryProgress = 0;
                    } else if (secondaryProgress > 100) {
                        secondaryProgress = 100;
                    }
                } else {
                    secondaryProgress = 100;
                }

                // Adding 0.5 rounds to the nearest second before the cast truncates. Example:
                // 59600 ms gives 60.1, shown as 60 seconds.
                float newPosition = position / 1000f + 0.5f;
                String currentTime = TimeUtil.formatTime(getContext(), (long) newPosition);
                float newTotal = totalDuration / 1000f + 0.5f;
                String totalTime = TimeUtil.formatTime(getContext(), (long) newTotal);

                ProgressInfo info = new ProgressInfo();
                info.progress = progress;
                info.endPosition = secondaryProgress;
                info.currentTime = currentTime;
                info.totalTime = totalTime;

                //Step1: Remove previous progress update posting;
                //Step2: post to update return success .
                getUiHandler().removeMessages(6);
                getUiHandler().removeMessages(5);
                getUiHandler().obtainMessage(6, info).sendToTarget();
            } else {
                //post to update return fail.
                getUiHandler().removeMessages(6);
                getUiHandler().removeMessages(5);
                getUiHandler().sendEmptyMessage(5);
            }
        } else {
            getUiHandler().removeMessages(6);
            getUiHandler().removeMessages(5);
            getUiHandler().sendEmptyMessage(5);
            // The service is not ready yet, so poll again after half a second.
            previous = 500L;
        }

        return previous;
    }

    private void setDlnaIconVisible(boolean isShow) {
        // In full-screen lyric mode the icon stays hidden whatever isShow says.
        if (SettingManager.getInstance().getLyricMode() == 3) {
            dlnaButton.setVisibility(View.INVISIBLE);
            return;
        }
        if (isShow) {
            // Traced only on the change from hidden to visible, so repeated calls count once.
            if (dlnaButton.getVisibility() != View.VISIBLE) {
                //dlna图标显示统计
                BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.DLNA_SHOW_ICON));
                dlnaButton.setVisibility(View.VISIBLE);
            }
        } else {
            dlnaButton.setVisibility(View.INVISIBLE);
            // Hiding the icon also closes an open device list.
            if (dlnaDialog != null && dlnaDialog.isShowing()) {
                dlnaDialog.dismiss();
            }
        }
    }

    public void showDlnaDeviceList() {
        //If wifi is not enabled,
        if (!wifiManager.isWifiEnabled()) {
            showToast("正在为你启用WIFI连接...");

            //Try to open wifi.
            if (dlnaHandler != null) {
                dlnaHandler.sendEmptyMessage(25);
            }
        }

        if (dlnaDialog == null) {
            createDlnaDialog();
        }

        //Show the device list if it is not showing yet.
        if (!dlnaDialog.isShowing()) {
            refreshDlnaDeviceList();
        }
    }

    private void createDlnaDialog() {
        dlnaDialog = new DlnaDeviceDialog(getContext(), new ArrayList<>(), "");
        dlnaDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String temptitle;
                String uuid;
                // Positions past the known devices fall back to the local device name and uuid.
                if (dlnaDevices != null && position < dlnaDevices.size()) {
                    temptitle = dlnaDialog.getTitle(position);
                    uuid = dlnaDialog.getUuid(position);
                } else {
                    temptitle = localDeviceInfo.getName();
                    uuid = localDeviceInfo.getUuid();
                }
                // Picking the device already in use skips connecting, and the dialog just closes.
                if (!uuid.equals(currentDeviceUuid)) {
                    showToast("正在连接设备");

                    final DlnaDeviceInfo searchinfo = dlnaDialog.getDevice(position);
                    // Type 1 connects at once by sending its uuid with message 21.
                    if (searchinfo.getType() == 1) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(), EasyTraceEvent.DLNA_SELECT_DEVICE));

                        currentDeviceName = temptitle;
                        currentDeviceUuid = uuid;

                        Message message = new Message();
                        message.what = 21;
                        message.obj = uuid;
                        dlnaHandler.sendMessage(message);

                        dlnaDialog.setSelectedDevice(currentDeviceName, uuid);
                    } else if (searchinfo.getType() == 2) {
                        //This device needs a Wi-Fi network chosen before it can be used.
                        boxTitle = temptitle;
                        // When connected, the current network's SSID is used. Otherwise the user
                        // picks one from the last Wi-Fi scan.
                        if (ConnectivityUtil.isWifiConnected(getApplicationContext())) {
                            dlnaPanel.setSsid(wifiManager.getConnectionInfo().getSSID());
                            dlnaPanel.show();
                        } else {
                            ApDialog apDialog = new ApDialog(getActivity(), new ArrayList<ScanResult>(wifiScanResults.values()), null);
                            ApDialog.Listener listener = new ApDialog.Listener() {
                                @Override
                                public void onApSelected(AdapterView<?> parent, View view, int position, long id) {
                                    ScanResult result = (ScanResult) parent.getAdapter().getItem(position);
                                    dlnaPanel.setSsid(result.SSID);
                                    dlnaPanel.show();
                                }
                            };
                            apDialog.setListener(listener);
                            apDialog.show();
                        }
                    }
                }
                // The list is emptied after every click, so the next refreshDlnaDeviceList fills
                // it again from dlnaDevices.
                dlnaDialog.clearDevices();
                dlnaDialog.dismiss();
            }
        });
        dlnaDialog.setCallback(new DlnaDeviceDialog.Callback() {

            @Override
            public void onRefresh() {
                // Refresh asks for a new device search (message 20) and a Wi-Fi scan. Each part is
                // skipped if its object is null.
                if (dlnaHandler != null) {
                    dlnaHandler.sendEmptyMessage(20);
                }

                if (wifiManager != null) {
                    wifiManager.startScan();
                }
            }
        });
    }

    private void refreshDlnaDeviceList() {
        // Created once, with the local device first. LinkedHashMap keeps that insertion order in
        // the list.
        if (dlnaDevices == null) {
            dlnaDevices = new LinkedHashMap<>();
            dlnaDevices.put(localDeviceInfo.getUuid(), localDeviceInfo);
        }

        if (scanResults != null && !scanResults.isEmpty()) {
            for (ScanResult result : scanResults.values()) {
                DlnaDevice info = new DlnaDevice();
                info.setScanResult(result);
                // Keyed by device id, so a device seen in several scans replaces its earlier entry
                // instead of duplicating it. Entries are never removed here.
                dlnaDevices.put(info.getDeviceId(), info);
            }
        }

        // dlnaDialog must already exist here. showDlnaDeviceList creates it before calling this.
        if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
            SSDPSearchInfo currntitle = PlaybackServiceUtil.getUsingDevice();
            if (currntitle != null) {
                // The device in use is put in the map even when no scan reported it, and marked
                // selected.
                dlnaDevices.put(currntitle.getUuid(), currntitle);
                currentDeviceName = currntitle.getName();
                dlnaDialog.setSelectedDevice(currntitle.getName(), currntitle.getUuid());
            }
        } else {
            currentDeviceName = localDeviceInfo.getName();
            dlnaDialog.setSelectedDevice(localDeviceInfo.getName(), localDeviceInfo.getUuid());
        }

        for (Map.Entry<String, DlnaDeviceInfo> entry : dlnaDevices.entrySet()) {
            dlnaDialog.addDevice(entry.getValue());
        }
        if (dlnaScanning) {
            dlnaDialog.showSearching();
        }

        dlnaDialog.show();
    }

    private void applyFullScreenLyricLayout(boolean isFullScreen) {
        // Both branches do the same: both lyric views hidden and fail mode entered, whatever the
        // flag.
        if (isFullScreen) {
            lyricHolder.setLyricVisibility(4, 4);
        } else {
            lyricHolder.setLyricVisibility(4, 4);
        }
        lyricHolder.enterFailMode();
    }

    //------------------------------

    @Override
    public void onPause() {
        lyricHandler.sendEmptyMessageDelayed(500, 37L);

        recordListeningTime();

        super.onPause();
    }

    @Override
    public void onResume() {
        // Entry time for recordListeningTime, taken on every resume.
        lastEnterTime = System.currentTimeMillis();
        lyricHolder.setScrollOffset(0.0F, false);
        super.onResume();

        if (bottomBar != null && bottomBar.menuPanel != null) {
            if (bottomBar.menuPanel.getVisibility() == View.VISIBLE) {
                syncVolumeBar();
            }
        }

        scheduleLyricAutoHide();
    }

    private void recordListeningTime() {
        // Zero means onResume has not run yet, so nothing is recorded.
        if (lastEnterTime > 0L) {
            long curTime = System.currentTimeMillis();
            long time = (curTime - lastEnterTime);
            // Visits of 3 s or less do not add to the current lyric mode's time or count.
            if (time > 3000L) {
                SettingManager.getInstance().addLyricModeTime(SettingManager.getInstance().getLyricMode(), time);
                SettingManager.getInstance().increaseLyricModeCount(SettingManager.getInstance().getLyricMode());
                long timef = SettingManager.getInstance().getLyricModeTime(SettingManager.getInstance().getLyricMode());
                long sef = SettingManager.getInstance().getLyricModeCount(SettingManager.getInstance().getLyricMode());
                LogUtil.info("lyrictime", timef + "  " + sef);
            }
            // Restarting the clock makes a later call measure only the time since this one.
            lastEnterTime = System.currentTimeMillis();
        }
    }

    /**
     * 根据模式来切换歌词状态
     *
     * @param notifyChange 是否响应，决定是否进入设置隐藏时间的标示
     * @param isChangeStatus 是否切换歌词状态
     * @param isFullMode 是否直接切换成全屏
     */
    public void changeLyricMode(boolean notifyChange, boolean isChangeStatus, boolean isFullMode) {
        int mode = SettingManager.getInstance().getLyricMode();

        if (isChangeStatus) {
            if (isFullMode) {
                SettingManager.getInstance().setLyricMode(3);
                AppSettings.currentLyricMode = 3;
                mode = 3;
            } else {
                // Modes 1 and 2 swap. Full screen (3) returns to lyricMode, the last
                // non-full-screen mode recorded by showCollapsedLyric or showExpandedLyric (2
                // until either runs).
                switch (mode) {
                    case 1:
                        SettingManager.getInstance().setLyricMode(2);
                        AppSettings.currentLyricMode = 2;
                        mode = 2;
                        break;

                    case 2:
                        SettingManager.getInstance().setLyricMode(1);
                        AppSettings.currentLyricMode = 1;
                        mode = 1;
                        break;

                    case 3:
                        SettingManager.getInstance().setLyricMode(lyricMode);
                        AppSettings.currentLyricMode = lyricMode;
                        mode = lyricMode;
                        // Returning to mode 2 hides the menu panel and fades the lyrics out. The
                        // bottom margin is pinned to the playback panel height on every animation
                        // frame and once more straight after the start.
                        if (lyricMode == 2) {
                            lyricHelper.hidePanel();
                            AlphaAnimation hideAnima = new AlphaAnimation(1.0F, 0.0F) {
                                {
                                    setDuration(300L);
                                }

                                @Override
                                protected void applyTransformation(float interpolatedTime, Transformation t) {
                                    lyricHolder.setBottomMargin(getResources().getDimensionPixelSize(R.dimen.player_playback_panel_height));
                                }
                            };
                            lyricHolder.startAnimation(hideAnima);
                            lyricHolder.setBottomMargin(getResources().getDimensionPixelSize(R.dimen.player_playback_panel_height));
                        }
                        break;
                }
            }
        }

        // A mode outside 1..3 leaves the layout unchanged, but the toggle button below is still
        // re-enabled.
        switch (mode) {
            case 1:
                showCollapsedLyric();
                break;
            case 2:
                showExpandedLyric();
                break;
            case 3:
                showFullScreenLyric();
                break;
        }

        PlayerFragment.this.lyricToggleButton.setClickable(true);

        if (notifyChange) {
            refreshLyricAutoHide();
        }
    }

    private void showFullScreenLyric() {
        if (isWindowNotFullScreen()) {
            setFullScreenFlag();
        }
        topLeftButton.setVisibility(View.INVISIBLE);
        headerViews.setAllVisibility(View.INVISIBLE, headerViews.backButton, headerViews.downloadButton, headerViews.downloadButton2);
        headerViews.setAllVisibility(View.VISIBLE, headerViews.container);
        bottomBar.setAllVisibility(View.GONE, bottomBar.container);

        dlnaButton.setVisibility(View.GONE);
        lyricToggleButton.setVisibility(View.INVISIBLE);

        int rightMagin = getResources().getDimensionPixelSize(R.dimen.player_top_right_3btn_width);
        int bottomMagin = getResources().getDimensionPixelSize(R.dimen.player_top_text_margin_bottom);
        int textSize = getResources().getDimensionPixelSize(R.dimen.textLargeSize);

        lyricHolder.setLayout(20, 30, rightMagin, bottomMagin, textSize);
        lyricHolder.enterFullScreen(getActivity());
        if (isLyricLocked) {
            applyFullScreenLyricLayout(true);
        } else {
            lyricHolder.setLyricVisibility(0, 4);
            lyricHolder.exitFailMode();
            lyricHolder.refresh();
        }

        // Both guide flags are cleared, so neither guide appears again after this.
        if (SettingManager.getInstance().isShowFullScreenLyricGuide() && isPlayerFragmentShowing()) {
            //新手引导
            NewUserGuideUtil.getInstance().showGuideFullScreenLyric(new NewUserGuideUtil.OnNewUserGuideOrderAreaClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            SettingManager.getInstance().setShowFullScreenLyricGuide(false);
            SettingManager.getInstance().setShowLyricModeGuide(false);
        }

        lyricHolder.setRowMargin(PlayerDisplayUtil.spToPx(getContext(), 20.0F));
        lyricHolder.setTopMargin(PlayerDisplayUtil.dipToPx(getContext(), ConfigManager.getInstance().scaleTextSize(24.0F)));
        long oldLyricOffset = PlaybackServiceUtil.getOldLyricOffset();
        // The seek position adds both lyric offsets to the playback position, so the full-screen
        // view starts on the matching line.
        long time = PlaybackServiceUtil.getCurrentPosition() + oldLyricOffset + PlaybackServiceUtil.getLyricOffset();
        LyricManager.getInstance().seekTo(time);
        LyricManager.getInstance().refresh();

        updateFontButtons((float) textSize);
    }

    private void showCollapsedLyric() {
        if (!isWindowNotFullScreen()) {
            clearFullScreenFlag();
        }
        setDlnaIconVisible(dlnaShowing);
        topLeftButton.setVisibility(View.VISIBLE);
        headerViews.setAllVisibility(View.VISIBLE, headerViews.backButton, headerViews.downloadButton, headerViews.downloadButton2);
        bottomBar.setAllVisibility(View.VISIBLE, bottomBar.container);

        lyricToggleButton.setVisibility(View.VISIBLE);

        int leftMagin = getResources().getDimensionPixelSize(R.dimen.player_top_btn_size);
        int rightMagin = getResources().getDimensionPixelSize(R.dimen.player_top_right_3btn_width);
        int topMagin = getResources().getDimensionPixelSize(R.dimen.player_top_text_margin_top);
        int bottomMagin = getResources().getDimensionPixelSize(R.dimen.player_top_text_margin_bottom);
        int textSize = getResources().getDimensionPixelSize(R.dimen.textLargeSize);

        lyricHolder.setLayout(leftMagin, topMagin, rightMagin, bottomMagin, textSize);
        lyricHolder.exitFullScreen();

        if (isLyricLocked) {
            applyFullScreenLyricLayout(true);
        } else {
            lyricHolder.exitFailMode();
            lyricHolder.setLyricVisibility(0, 4);
            lyricHolder.refresh();
        }
        lyricToggleButton.setImageResource(R.drawable.kg_play_page_lyric_collapse);
        if (SettingManager.getInstance().isShowLyricSlideGuide() && isPlayerFragmentShowing()) {
            SettingManager.getInstance().setShowLyricSlideGuide(false);
        }

        applyLyricStyle(ConfigManager.getInstance().scaleTextSize(24.0F), ConfigManager.getInstance().scaleRowMargin(12.0F));
        lyricMode = 1;

        if (isLyricShown) {
            // Runs after setLayout, so the warning margin replaces the top margin set there.
            applyWarningMargin();
        }
    }

    private void applyWarningMargin() {
        int marginTop = getResources().getDimensionPixelSize(R.dimen.player_top_showwarning_text_margin_top);
        lyricHolder.setTopMargin(marginTop);
    }

    private void applyFullLyricMargin() {
        int marginTop = getResources().getDimensionPixelSize(R.dimen.player_full_lyric_margin_top);
        lyricHolder.setTopMargin(marginTop);
    }

    private void showExpandedLyric() {
        if (!isWindowNotFullScreen()) {
            clearFullScreenFlag();
        }

        // Making the button visible here keeps the show-icon trace in setDlnaIconVisible from
        // firing. The call below still sets the final visibility.
        if (PlaybackServiceUtil.isDlnaIconShow()) {
            dlnaButton.setVisibility(View.VISIBLE);
        }
        setDlnaIconVisible(dlnaShowing);
        topLeftButton.setVisibility(View.VISIBLE);
        bottomBar.setAllVisibility(View.VISIBLE, bottomBar.container);

        headerViews.setAllVisibility(View.VISIBLE, headerViews.backButton, headerViews.downloadButton, headerViews.downloadButton2, headerViews.container);
        lyricToggleButton.setVisibility(View.VISIBLE);

        int leftMagin = getResources().getDimensionPixelSize(R.dimen.player_top_btn_size);
        int rightMagin = getResources().getDimensionPixelSize(R.dimen.player_top_right_3btn_width);
        int topMagin = getResources().getDimensionPixelSize(R.dimen.player_top_text_margin_top);
        int bottomMagin = getResources().getDimensionPixelSize(R.dimen.player_top_text_margin_bottom);
        int textSize = getResources().getDimensionPixelSize(R.dimen.textLargeSize);

        lyricHolder.setLayout(leftMagin, topMagin, rightMagin, bottomMagin, textSize);
        lyricHolder.exitFullScreen();

        if (isLyricLocked) {
            applyFullScreenLyricLayout(false);
        } else {
            lyricHolder.exitFailMode();
            lyricHolder.setLyricVisibility(4, 0);
            lyricHolder.refresh();
        }

        if (SettingManager.getInstance().isLyricExpandIconShown()) {
            lyricToggleButton.setImageResource(R.drawable.kg_play_page_lyric_expand);
        }
        applyLyricStyle(ConfigManager.getInstance().scaleTextSize(24.0F), ConfigManager.getInstance().scaleRowMargin(12.0F));
        lyricMode = 2;
    }

    //Returns true when the window does not have the full screen flag set.
    private boolean isWindowNotFullScreen() {
        WindowManager.LayoutParams attrsNow = getActivity().getWindow().getAttributes();
        // Masking out FLAG_FULLSCREEN leaves the flags unchanged only when that bit was clear, so
        // equality means not full screen.
        int flagsWithoutFullscreen = attrsNow.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        return flagsWithoutFullscreen == attrsNow.flags;
    }

    private void clearFullScreenFlag() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void setFullScreenFlag() {
        Window window = getActivity().getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    private void refreshLyricAutoHide() {
        if (!isLyricFullScreenMode()) {
            scheduleLyricAutoHide();
        }
    }


    private void scheduleLyricAutoHide() {
        // Removing first keeps a single pending timer, and each call restarts the 15 s count.
        getAutoHideHandler().removeMessages(19);
        getAutoHideHandler().sendEmptyMessageDelayed(19, 15000L);
    }

    private boolean isLyricFullScreenMode() {
        //检查歌词是否处于全屏状态
        LogUtil.debug("isLyricStateFullMode", "" + AppSettings.currentLyricMode);
        // Modes 3 and 1 both count here. So refreshLyricAutoHide schedules the timer only in mode
        // 2, and fail-state recovery treats modes 1 and 3 alike.
        return AppSettings.currentLyricMode == 3 || AppSettings.currentLyricMode == 1;
    }

    private void applyLyricFailState(boolean fail) {
        // The show methods read isLyricLocked to keep lyrics hidden while in the fail state.
        isLyricLocked = fail;
        if (fail) {
            lyricHolder.enterFailMode();
            lyricHolder.setLyricVisibility(4, 4);
        } else {
            lyricHolder.exitFailMode();

            // 0 and 4 are View.VISIBLE and View.INVISIBLE. Modes 1 and 3 show the first lyric
            // view, mode 2 the second.
            if (isLyricFullScreenMode()) {
                lyricHolder.setLyricVisibility(0, 4);
            } else {
                lyricHolder.setLyricVisibility(4, 0);
            }
        }
    }

    private boolean isCurrentSongFavorite() {
        boolean isFav = false;
        String musicHash = PlaybackServiceUtil.getCurrentHashvalue();
        if (!TextUtils.isEmpty(musicHash)) {
            Playlist playlist = PlaylistDao2.getPlaylist("我喜欢", 2);
            // A logged-out user (id 0) or a missing named playlist falls back to playlist id 1.
            if (AccountManager.getUserId() == 0 || playlist == null) {
                playlist = PlaylistDao2.getPlaylist(1L);
            }
            long id = -1L;
            if (playlist != null) {
                id = PlaylistDao.getPlaylistMusicId((long) playlist.getId(), musicHash);
            }
            // Only a positive id counts as a favourite. An empty hash is never one.
            if (id > 0L) {
                isFav = true;
            }
        }
        return isFav;
    }

    private void postFavRunnable(boolean needDelaying) {
        if (needDelaying) {
            getUiHandler().postDelayed(favRunnable, 200L);
        } else {
            getUiHandler().post(favRunnable);
        }
    }
}
