package com.zaltatro.android.app.player;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.zaltatro.android.app.dialog.base.ConfirmDialog;
import com.zaltatro.android.app.dialog.confirmdialog.SimpleConfirmDialog;
import com.zaltatro.android.app.dialog.search.AvatarSearchDialog;
import com.zaltatro.android.app.dialog.search.LyricSearchDialog;
import com.zaltatro.android.app.player.widget.FadePanel;
import com.zaltatro.android.app.player.widget.MenuPanel;
import com.zaltatro.android.app.player.widget.NewSwitchScrollView;
import com.zaltatro.android.app.startguide.recommend.NewUserGuideUtil;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.widget.PlayerLyricToggleImageButton;
import com.zaltatro.android.common.widget.RepeatingImageButton;
import com.zaltatro.android.lyric.LyricSearchResultActivity;
import com.zaltatro.android.sharelyric.SelectLyricActivity;
import com.zaltatro.common.base.PlayerCard;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.framework.lyric.LyricView;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.realtime.KGStatisticsRealtimeSend;
import com.zaltatro.framework.trace.event.EventTracer;
import com.zaltatro.playerHD.R;

public class PlayerFragment extends DelegateFragment implements
        View.OnClickListener, PlayerCard.OnCardSwitchListener {

    private ImageButton backButton;

    private ImageButton modeButton;

    private ImageView avatarView;

    private ImageButton dlnaButton;

    private ImageButton playModeButton;

    private ImageButton favoriteButton;

    private ImageButton nextButton;

    private RepeatingImageButton fastForwardButton;

    private RepeatingImageButton nextButton2;

    private View anchorView;

    private View bufferingView;

    private ImageView oneKeyDisableIcon;
    private KGSeekBar progressBar;

    private PlayerLyricToggleImageButton lyricToggleButton;

    private ImageView backgroundImage;

    private ImageView albumCover;

    private ImageView colorIcon4;

    private ImageButton lyricSizeIncreaseButton;
    private ImageView addToPlaylistIcon;

    ControlPanel bottomBar;

    private DashBarHelper lyricHelper;

    private DlnaReceiver moreMenu;

    private static LyricHolderService lyricView;

    private boolean isFirstShow = true;
    private long lastPlayTime = -1;
    private boolean favoriteChecked = false;
    private boolean favoriteRequested = false;
    private ModeListener lyricModel; // 播放模式弹出菜单的列表适配器对象
    private MenuHolder menuHolder;
    private PlayModeDialog lyricHandlerOwner;
    private PlaybackHandler handler;
    private AudioManager audioManager;

    private boolean isSyncingVolume = false;

    private String currentLyric = "";
    private String currentSinger = "";
    private int currentLyricRow = 0;
    private boolean isLyricLocked = false;

    private FadePanel fadeInPanel = null;
    private FadePanel fadeOutPanel = null;

    private AvatarSearchDialog apDialogHolder;
    private LyricSearchDialog lyricSearchDialog;
    private String currentHash = null;
    private String backgroundPath = null;

    // ------------------------------------------------------------------
    // Static inner classes (views / data holders)
    // ------------------------------------------------------------------

    static class ProgressInfo {
        int progress;
        String currentTime;
        String totalTime;
        int endPosition;
    }

    static class DownloadInfo {
        public KGMusic music;
        public String channelName;
    }

    final class HeaderViews {
        TextView titleText;

        TextView artistText;

        TextView timeText;

        ImageButton downloadButton;

        ImageButton downloadButton2;

        View container;

        View backButton;

        /**
         * Applies the visibility to every view passed. With no views it does nothing, and a null
         * element throws.
         */
        public void setAllVisibility(int visibility, View... params) {
            for (View param : params) {
                param.setVisibility(visibility);
            }
        }

    }

    final class ControlPanel {

        View container;

        KGSeekBar seekBar;

        View bottomPanel;

        View firstView;

        View bottomPanel2;

        MenuPanel menuPanel;

        public void setAllVisibility(int visibility, View... params) {
            for (View param : params) {
                param.setVisibility(visibility);
            }
        }
    }

    /** 设置点击监听器 */
    private void bindClickListeners() {
        // Every view below routes its clicks to this fragment's onClick. All of them, including
        // headerViews and bottomBar, must already be bound, or this throws a NullPointerException.
        this.headerViews.backButton.setOnClickListener(this);
        this.playModeButton.setOnClickListener(this);
        this.headerViews.downloadButton2.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.headerViews.downloadButton.setOnClickListener(this);
        this.modeButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.favoriteButton.setOnClickListener(this);
        this.fastForwardButton.setOnClickListener(this);
        this.nextButton2.setOnClickListener(this);
        this.dlnaButton.setOnClickListener(this);
        this.lyricToggleButton.setOnClickListener(this);
        this.dialogCheckBox.setOnClickListener(this);
        this.headerViews.container.setOnClickListener(this);

        this.oneKeyDisableIcon.setOnClickListener(this);

        this.albumCover.setOnClickListener(this);
        this.colorIcon2.setOnClickListener(this);
        this.backgroundImage.setOnClickListener(this);
        this.colorIcon4.setOnClickListener(this);
        this.addToPlaylistIcon.setOnClickListener(this);
        this.avatarView.setOnClickListener(this);

        this.enlargeButton.setOnClickListener(this);
        this.lyricSizeIncreaseButton.setOnClickListener(this);
        this.bottomBar.bottomPanel.setOnClickListener(this);
        this.bottomBar.container.setOnClickListener(this);
        this.bottomBar.firstView.setOnClickListener(this);
        this.bottomBar.menuPanel.setOnClickListener(this);
    }

    /**
     * Only the superclass state is saved. No field of this fragment survives recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * initPagerListeners must run first. It creates lyricView and its pages, and syncLyricData and
     * the lyric styling below use them.
     */
    private void initControls() {
        initPagerListeners();
        fadeOutPanel = new FadePanel(getActivity());

        syncLyricData();

        float lyricTextSize = ConfigManager.getInstance().getLyricTextSize(24.0F);
        float lyricRowMargin = ConfigManager.getInstance().getLyricRowMargin(-1);
        // The stored size and margin are adjusted here first, and everything after this uses the
        // adjusted pair, including the seek bar position.
        float[] adjustSize = computeLyricTextSizes(lyricTextSize, lyricRowMargin);
        lyricTextSize = adjustSize[0];
        lyricRowMargin = adjustSize[1];
        applyLyricStyle(lyricTextSize, lyricRowMargin);

        int max = 12;
        // Seek bar position is the text size above 18, clamped to 0..max
        int progress = (int) (lyricTextSize - 18.0F);
        if (progress < 0) {
            progress = 0;
        } else if (progress > max) {
            progress = max;
        }
        progressBar.setMax(max);
        // Secondary progress is set to the maximum so the secondary track always spans the whole
        // bar.
        progressBar.setSecondaryProgress(max);
        progressBar.setProgress(progress);
        progressBar.setOnSeekBarChangeListener(lyricSizeListener);

        int lyricColor = ConfigManager.getInstance().getLyricColor();
        lyricColor = validLyricColor(lyricColor);
        setLyricColor(lyricColor);

        KGSong cursong = PlaybackServiceUtil.getCurKGSong();
        // The spinner shows only when the service reports buffering and there is a current song of
        // source type 1. A null song always hides it.
        if (PlaybackServiceUtil.isBuffering() && cursong != null && cursong.getSourceType() == 1)
        {
            setBufferingVisible(true);
        }
        else
        {
            setBufferingVisible(false);
        }

        setLikedState(false);

        // 歌名
        setSongName(null);

        // 播放模式
        updateModeAndChannel(false, null, PlaybackServiceUtil.getPlayMode());

        // 播放 ——播放状态false

        updatePlayButton(false);
        // Passing !false means the controls are always made visible during setup.
        setControlsVisible(!false);

        // 进度条
        resetProgressBar();

        changeLyricMode(false, false, false);

        fadeInPanel = new FadePanel(getContext());

        anchorView = findViewById(R.id.player_queue_dialog_anchor);

        lyricModel = new ModeListener(getContext());
        lyricHandlerOwner = new PlayModeDialog(getContext());
        lyricHandlerOwner.setAdapter(lyricModel);
        lyricHandlerOwner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int mMode = 1;
                // List position and play-mode value differ: position 0 sets mode 1, position 1
                // sets mode 3 and position 2 sets mode 2. Any other position sets no mode but
                // still moves the selection and closes the dialog.
                switch (position) {
                    case 0:
                    mMode = 1;
                    PlaybackServiceUtil.setPlayMode(mMode);
                    break;
                    case 1:
                    mMode = 3;
                    PlaybackServiceUtil.setPlayMode(mMode);
                    break;
                    case 2:
                    mMode = 2;
                    PlaybackServiceUtil.setPlayMode(mMode);
                    break;
                }
                lyricModel.setSelection(position);
                lyricHandlerOwner.dismiss();
            }
        });

        menuHolder = new MenuHolder(getContext(), null);

        playQueueView = new PlaylistDialog(getContext());
        playQueueView.setAdapter(menuHolder);
        playQueueView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BackgroundServiceUtil.trace(new EasyTraceTask(
                        getContext(),
                        EasyTraceEvent.CLICK_PLAYER_SONGLIST_ITEM.withSource(getSourcePath())));
                menuHolder.refresh();
                // Any queued message 22 is dropped before the new one is posted, so rapid taps
                // leave only the last tapped position (arg1) pending.
                getWorkHandler2().removeMessages(22);
                getWorkHandler2().obtainMessage(22, position, -1).sendToTarget();
                playQueueView.dismiss();
            }
        });
        playQueueView.setOnClearClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.d("eaway", "播放页清空播放队列点击统计");
                BackgroundServiceUtil.trace(new EasyTraceTask(
                        getContext(),
                        EasyTraceEvent.CLICK_PLAYER_RIGHT_PLAYLIST_CLEAR.withSource(getSourcePath())));
                // The queue dialog is closed before the clear confirmation opens, so the two
                // dialogs never show at the same time.
                playQueueView.dismiss();
                showClearQueueDialog();
            }
        });

        moreMenu = new DlnaReceiver(getContext());
        moreMenu.setOnItemSelectedListener(new DlnaReceiver.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                switch (position) {
                    case 0:
                    openPrimaryPanel();
                    break;
                    case 1:
                    toggleAvatarFullScreen();
                    break;
                    case 2:
                    openSecondaryPanel();
                    break;
                }
            }
        });

        apDialogHolder =
                new AvatarSearchDialog(getContext(),
                        new ConfirmDialog.ConfirmDialogListener() {

                            @Override
                            public void onCancel(Bundle bundle) {

                            }

                            @Override
                            public void onConfirm(Bundle bundle) {
                                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                                    showToast(R.string.network_error_find_avatar);
                                } else {
                                    // A duration of -1 is treated as "no song playing". This check
                                    // runs only after the network check passes.
                                    if (PlaybackServiceUtil.getDuration() == -1) {
                                        showToast(R.string.no_playing_song);
                                    } else {
                                        String keyArtist = bundle.getString("artist_name");
                                        String keyTrack = bundle.getString("track_name");
                                        // The artist name is required, but the track name may be
                                        // empty.
                                        if (TextUtils.isEmpty(keyArtist)) {
                                            showToast(R.string.no_search_key);
                                        } else {
                                            // The same artist and track extras are broadcast
                                            // twice, first to the normal player view and then to
                                            // the full-screen view, so both stay in step.
                                            Intent intent = new Intent("com.zaltatro.playerHD.music.musicservicecommand.change_avatar");
                                            intent.putExtra("artist_name", keyArtist);
                                            intent.putExtra("track_name", keyTrack);
                                            sendBroadcast(intent);
                                            // 同步发送到全屏
                                            intent = new Intent("com.zaltatro.playerHD.music.musicservicecommand.change_avatar_full_screen");
                                            intent.putExtra("artist_name", keyArtist);
                                            intent.putExtra("track_name", keyTrack);
                                            sendBroadcast(intent);
                                        }
                                    }
                                }
                            }

                        });
        lyricSearchDialog =
                new LyricSearchDialog(getContext(),
                        new ConfirmDialog.ConfirmDialogListener() {

                            public void onCancel(Bundle bundle) {

                            }

                            public void onConfirm(Bundle bundle) {
                                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                                    showToast(R.string.network_error_find_avatar);
                                } else {
                                    String keyArtist = bundle.getString("artist_name");
                                    String keyTrack = bundle.getString("track_name");
                                    KGSong song = (KGSong) bundle.getParcelable("kgSong");

                                    // Either an artist or a track name is enough here, unlike the
                                    // avatar search, which needs the artist.
                                    if (TextUtils.isEmpty(keyArtist) && TextUtils.isEmpty(keyTrack)) {
                                        showToast(R.string.no_search_key);
                                    } else {
                                        // The duration comes from the song carried in the bundle,
                                        // not from the playback service.
                                        if (song.getDuration() == -1) {
                                            showToast(R.string.no_playing_song);
                                        } else {
                                            // The statistic is sent only when the lyric parse
                                            // succeeded, and it is sent before the result screen
                                            // is launched.
                                            if (PlaybackServiceUtil.getLyricParseResult()) {
                                                StatisticsData staticsdata = new StatisticsData();
                                                staticsdata.setValue(0);
                                                staticsdata.setType(39);
                                                StatisticsReporter.send(new KGStatisticsRealtimeSend(
                                                        getApplicationContext(),
                                                        staticsdata));
                                            }
                                            Intent intent =
                                                    new Intent(getContext(), LyricSearchResultActivity.class);
                                            intent.putExtra("artist_name", keyArtist);
                                            intent.putExtra("track_name", keyTrack);
                                            intent.putExtra("track_time", song.getDuration());
                                            intent.putExtra("hash", song.getHashValue());
                                            intent.putExtra("kgSong", (Parcelable) song);
                                            PlayerFragment.this.startActivity(intent);
                                        }
                                    }
                                }
                            }
                        });

        lyricSearchDialog.setOnReportClickListener(new View.OnClickListener() {@Override
                    public void onClick(View v)
                    {
                        // The error report is shown before the search dialog is dismissed.
                        showLyricErrorReport();
                        lyricSearchDialog.dismiss();
                        BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_PLAYER_LYRIC_SEARCH_REPORT));
                    }
                }
        );

        progressBar2.setOnSeekBarChangeListener(volumeSeekListener);
        bottomBar.menuPanel.setDashBar(lyricHelper.getDashBar());
    }

    private ImageView colorIcon2;
    private ImageButton enlargeButton;
    private HeaderViews headerViews;
    private SimpleConfirmDialog confirmDialog;

    private PlaylistDialog playQueueView;

    /**
     * Its maximum and progress come from the music stream volume in syncVolumeBar.
     */
    private KGSeekBar progressBar2;     // volume bar
    private CheckBox dialogCheckBox;
    private TextView currentTimeView;
    private NewSwitchScrollView scrollView;

    private void initPagerListeners() {
        // lyricView is static, so one instance is shared by every PlayerFragment and is replaced
        // each time this runs.
        lyricView = new LyricHolderService(getContext(), this, this);
        // Page 0 is added before page 1, and that order is the scroll order.
        scrollView.addView(lyricView.getPages()[0]);
        scrollView.addView(lyricView.getPages()[1]);

        scrollView.setOnPageChangeListener(new NewSwitchScrollView.OnPageChangeListener() {
            @Override
            public void onPageChanged(View curViewPage,
                    View targetViewPage) {

                Log.d(PlayerFragment.class.getSimpleName(), "onPageChange");
                // Forward swiping is turned off before the next track is requested, so one swipe
                // advances only one track.
                scrollView.setCanScrollNext(false);
                playNextTrack();

                // The tag of the new current page must be non-null, because toString is called on
                // it.
                lyricView.setCurrentPage(curViewPage.getTag().toString());
                lyricView.resetPages();
                lyricView.getLyricContainer().reset();
                lyricView.refreshLyric();
                NewUserGuideUtil.getInstance().turnLeftGuideViewDismiss();
                LogUtil.i("eaway", "播放页左滑成功切换下一首");
                showToast("切换到下一曲");
                new EventTracer().trace(EasyTraceEvent.CLICK_PLAYER_PLAYPAGE_FLING);
            }
        });

        scrollView.setOnMenuShowListener(new NewSwitchScrollView.OnMenuShowListener() {

            @Override
            public void onOutsideTap() {
                onScreenTap();
            }

            @Override
            public void onVerticalScroll() {
                showLyric();
            }

        });

        scrollView.setOnCenterPointTriggerListener(new NewSwitchScrollView.OnStateChangeListener() {

            @Override
            public void onStateChanged(int state) {
                // State 1 posts message 38 after removing any pending one, so at most one is
                // queued. Every other state puts the current display name back into the title.
                if (state == 1) {
                    handler.removeMessages(38);
                    handler.sendEmptyMessage(38);
                } else {
                    setSongName(PlaybackServiceUtil.getDisplayName());
                }
            }

        });

        lyricView.setOnRowLongClickListener(new LyricView.OnRowLongClickListener() {

            @Override
            public void onRowLongClick(int pClickedRowIndex) {
                Intent i = new Intent(getContext(), SelectLyricActivity.class);
                // The current row and the sharelrc flag are added only when the whole chain down
                // to the lyric data is non-null. sharelrc is set only for lyric data of type 2.
                if (lyricView != null
                        && lyricView.getLyricContainer().getLyricView() != null
                        && lyricView.getLyricContainer().getLyricView().getLyricData() != null) {
                    i.putExtra("currentRow", lyricView.getLyricContainer().getLyricView().getLyricData().getCurrentRow());
                    if (lyricView.getLyricContainer().getLyricView().getLyricData().getType() == 2) {
                        i.putExtra("sharelrc", true);
                    }
                }
                i.putExtra("ClickedRowIndex", pClickedRowIndex);
                // SongName takes artistText and falls back to titleText when that is empty.
                // SingerName takes timeText, or an empty string when its text is null.
                if (!TextUtils.isEmpty(headerViews.artistText.getText())) {
                    i.putExtra("SongName", headerViews.artistText.getText());
                } else {
                    i.putExtra("SongName", headerViews.titleText.getText());
                }
                if (headerViews.timeText.getText() != null) {
                    i.putExtra("SingerName", headerViews.timeText.getText().toString());
                } else {
                    i.putExtra("SingerName", "");
                }

                i.putExtra("Filename", PlaybackServiceUtil.getDisplayName());
                i.putExtra("HashValue", PlaybackServiceUtil.getHashvalue());
                i.putExtra("duration", PlaybackServiceUtil.getDuration());
                // A null background path is sent as an empty string.
                i.putExtra("SingerPicture", backgroundPath == null ? "" : backgroundPath);
                PlayerFragment.this.startActivity(i);
                SettingManager manager = SettingManager.getInstance();
                manager.recordShareLyricClick();
                int showtype = manager.getLyricShowType();
                // Show type 1 is traced as the full-screen long click, and every other type as the
                // two-line long click.
                if (showtype == 1) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
                            EasyTraceEvent.CLICK_SHARE_LYRIC_LONGCLICK_FULLSCREEN));
                } else {
                    BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
                            EasyTraceEvent.CLICK_SHARE_LYRIC_LONGCLICK_TWOLINE));
                }

            }

        });
        scrollView.setLongClickCallBack(new NewSwitchScrollView.OnLongTapListener() {

            @Override
            public boolean onLongTap(MotionEvent e) {
                // The touch Y is passed only when there is a current lyric line and lyric data
                // exists. Otherwise 0 is passed with false. currentLyric starts as "" so this
                // check never meets null.
                if (!currentLyric.isEmpty() && lyricView.getLyricContainer().getLyricView().getLyricData() != null) {
                    lyricView.onLongPress(e.getY(), true);
                } else {
                    lyricView.onLongPress(0, false);
                }
                return false;
            }
        });
    }

    /**
     * Returns the height in pixels of the default display of the hosting activity's window.
     */
    private int getScreenHeight() {
        DisplayMetrics metric = new DisplayMetrics();
        getContext().getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }

    public void updateVolumeState(boolean isShowToast) {
        // When the feature is off, the whole volume-boost area is hidden and nothing else is
        // changed.
        if (!CommonActionHelper.isFeatureEnabled()) {
            setVolumeContainerVisible(false);
            return;
        }
        setVolumeContainerVisible(true);
        // If boost is blocked or unavailable, it is switched off through the helper, with a toast
        // only when isShowToast is set. Otherwise the checkbox mirrors the current boost state.
        if (CommonActionHelper.isBlocked(getContext()) || !NetworkUtil.isVolumeBoostAvailable(getContext())) {
            dialogCheckBox.setChecked(false);
            setVolumeIconVisible(false);
            CommonActionHelper.setVolumeBoost(getContext(), false, isShowToast);
        } else {
            setVolumeIconVisible(true);
            if (CommonActionHelper.isVolumeBoostOn()) {
                dialogCheckBox.setChecked(true);
            } else {
                dialogCheckBox.setChecked(false);
            }
        }
    }

    /**
     * The container is first made visible and then hidden again when visible is false. The result
     * is VISIBLE for true and GONE for false, and hiding also removes both the disabled icon and
     * the checkbox.
     */
    private void setVolumeContainerVisible(boolean visible) {
        findViewById(R.id.btn_onekey_increase_volumn_container).setVisibility(
                View.VISIBLE);
        if (!visible) {
            findViewById(R.id.btn_onekey_increase_volumn_container).setVisibility(
                    View.GONE);
            oneKeyDisableIcon.setVisibility(View.GONE);
            dialogCheckBox.setVisibility(View.GONE);
        }

    }

    public void setVolumeIconVisible(boolean status) {
        // Exactly one of the disabled icon and the checkbox is visible after this call.
        if (status) {
            oneKeyDisableIcon.setVisibility(View.GONE);
            dialogCheckBox.setVisibility(View.VISIBLE);
        } else {
            oneKeyDisableIcon.setVisibility(View.VISIBLE);
            dialogCheckBox.setVisibility(View.GONE);
        }
    }

    void syncVolumeBar() {
        // The flag is true only while this method writes the bar, so a change that arrives with it
        // set came from the stream volume rather than from the user dragging the bar.
        isSyncingVolume = true;
        // favoriteChecked acts here as a once-only guard: the stream's maximum is read and applied
        // on the first call only, and later calls just refresh the progress.
        if (!favoriteChecked) {
            favoriteChecked = true;
            int i = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            LogUtil.d("111", " setMax : ");
            progressBar2.setMax(i);
            LogUtil.d("111", " setMax end ");
            LogUtil.d("111", " setProgress end ");
        }
        // Progress is re-read from the music stream on every call, so the bar follows volume
        // changes made outside this fragment.
        int i = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        LogUtil.d("111", " setProgress : ");
        progressBar2.setProgress(i);
        isSyncingVolume = false;
    }


}
