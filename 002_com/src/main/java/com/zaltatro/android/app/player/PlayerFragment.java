package com.zaltatro.android.app.player;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zaltatro.android.app.dialog.ap.ApDialog;
import com.zaltatro.android.app.dialog.ap.ApDialogListener;
import com.zaltatro.android.app.dialog.common.base.ConfirmDialog;
import com.zaltatro.android.app.dialog.confirmdialog.ConfirmPanelDialog;
import com.zaltatro.android.app.player.similarsong.SimilarSongDialog;
import com.zaltatro.android.app.player.widget.MenuPanel;
import com.zaltatro.android.app.player.widget.NewSwitchScrollView;
import com.zaltatro.android.app.player.widget.PanelFade;
import com.zaltatro.android.app.setting.AppSettings;
import com.zaltatro.android.app.startguide.recommend.NewUserGuideUtil;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.widget.PlayerLyricToggleImageButton;
import com.zaltatro.android.common.widget.RepeatingImageButton;
import com.zaltatro.android.dlna1.widget.DlnaDialog;
import com.zaltatro.android.dlna1.widget.DlnaPanel;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.PlayerCard;
import com.zaltatro.common.module.dlna.DlnaDevice;
import com.zaltatro.common.module.dlna.SSDPSearchInfo;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.framework.database.KGMusicDao;
import com.zaltatro.framework.database.PlaylistDao;
import com.zaltatro.framework.database.PlaylistMusicDao;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.LyricView;
import com.zaltatro.framework.playlist.cloud.CloudPlaylistManager;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 播放界面 - Fragment
 */
@SuppressWarnings("deprecation")
public class PlayerFragment extends DelegateFragment implements View.OnClickListener, PlayerCard.Listener {

    static class MusicEntry {
        public KGMusic music;
        public String name;
    }

    static class ProgressInfo {
        int progress;
        int secondaryProgress;
        String currentTime;
        String totalTime;
    }

    final class ControlPanel {
        View container;
        KGSeekBar seekBar;
        MenuPanel menuPanel;
        View firstView;
        View bottomPanel;
        View bottomPanel2;

        /**
         * Sets every given view to the same visibility. No views means no effect, and a null entry
         * throws NullPointerException.
         */
        public void setAllVisibility(int visibility, View... views) {
            for (View view : views) {
                view.setVisibility(visibility);
            }
        }
    }

    final class HeaderViews {
        View container;
        View backButton;
        TextView titleText;
        TextView songNameText;
        TextView singerNameText;
        ImageButton downloadButton;
        ImageButton likeButton;

        /**
         * Same rule as the control panel version: all given views get one visibility, and a null
         * entry throws.
         */
        public void setAllVisibility(int visibility, View... views) {
            for (View view : views) {
                view.setVisibility(visibility);
            }
        }
    }

    private static LyricHolderService lyricHolder;
    private static LyricView cachedLyricView;
    private static int clickCount = 0;
    private ImageButton lyricSizeDecreaseButton;
    private ImageButton lyricSizeIncreaseButton;
    private KGSeekBar lyricSizeSeekBar;
    private View bufferingView;
    private PlaylistDialog playQueueView;
    private PlayModeDialog playModeDialog;
    private PlayerControlHelper controlHelper;
    private View anchorView;
    private PlayerViewHelper viewHelper;
    private PlayerStateHelper stateHelper;
    private ApDialog apDialogHolder;
    private ApDialogListener apDialogListener;
    private AudioManager audioManager;
    private ImageButton currentPlaylistButton;
    private LyricMenuPanel lyricHelper;
    private NewSwitchScrollView scrollView;
    private String currentDisplayName;
    private long lastRefreshTime;
    long totalDuration;
    private SimilarSongDialog similarSongDialog;
    private Bitmap albumBitmap;
    private KGSong[] pendingSongList;
    private KGSong[] cachedSongList;
    private Channel currentChannel;
    private boolean autoPlayEnabled;
    private int songPosition;
    private HandlerThread dlnaThread;
    private PlayerMessageHandler dlnaHandler;
    private DlnaDialog dlnaDialog;
    private WifiManager wifiManager;
    private LinkedHashMap<String, ScanResult> wifiScanResults;
    private boolean autoRefresh;
    private int displayMode;
    private HeaderViews headerViews;
    private String currentHash;
    private String currentFmName;
    private PlaybackHandler playbackHandler;
    private LyricHandler lyricHandler;
    private PlayerStateReceiver playerReceiver;
    private LinkedHashMap<String, DlnaDevice> dlnaDevices;
    private LinkedHashMap<String, ScanResult> scanResults;
    private DlnaReceiver dlnaReceiver;
    private DlnaPanel dlnaPanel;
    private DlnaPanel.Listener dlnaPanelListener;
    private ConfirmDialog connectConfirmDialog;
    private String boxSsid;
    private String boxUuid;
    private String boxAddress;
    private String boxName;
    ControlPanel bottomBar;
    private ImageButton shareButton;
    private View playbackBgView;
    private TextView channelNameView;
    private ImageButton modeButton;
    private ImageButton playToggleButton;
    private ImageButton similarSongModeButton;
    private RepeatingImageButton prevButton;
    private RepeatingImageButton nextButton;
    private View seekerBgView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageButton dlnaButton;
    private PlayerLyricToggleImageButton lyricToggleButton;
    private KGSeekBar volumeSeekBar;
    private CheckBox oneKeyIncreaseCheckBox;
    private ImageView oneKeyDisableIcon;
    private ConfirmPanelDialog confirmPanelDialog;
    private ImageView lyricColorGreen;
    private ImageView lyricColorRed;
    private ImageView lyricColorYellow;
    private ImageView lyricColorOrange;
    private ImageView lyricColorCyan;
    private ImageView lyricColorPurple;
    /**
     * -1 marks that no seek target is pending from a drag.
     */
    private long lastPlayTime = -1L;
    private PanelFade headerFade = null;
    private PanelFade footerFade = null;
    public TextView lyricTipView = null;
    private String lastHash = null;
    private String lastName = null;
    private boolean isFirstShow = true;
    private boolean favoriteChecked = false;
    private int queuePosition = -1;
    private boolean dlnaShowing = false;
    private boolean favoriteRequested = false;
    private LyricMenuPanel.OnMenuListener lyricPanelListener = new LyricMenuPanel.OnMenuListener() {
        // This one instance is shared by both views. Every frame puts the lyric back at the panel
        // height and the toggle button back to margin 0. The values do not depend on
        // interpolatedTime, so the 300 ms only spaces out when they are applied.
        final Animation hideAnimation = new Animation() {
            {
                setDuration(300L);
            }

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                lyricHolder.setBottomMargin(getResources().getDimensionPixelSize(R.dimen.player_playback_panel_height));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lyricToggleButton.getLayoutParams();
                layoutParams.bottomMargin = 0;
                lyricToggleButton.setLayoutParams(layoutParams);
            }
        };

        @Override
        public void onMenuShow(View view) {
            // Nothing moves unless the lyric is showing.
            if (lyricHolder.isShowing()) {
                View achorView;
                // The handler view is its own anchor. Any other view anchors on the dash board
                // found from the root.
                if (view.getId() == R.id.player_lyric_menu_handler) {
                    achorView = view;
                } else {
                    achorView = view.getRootView().findViewById(R.id.dash_board);
                }
                int[] viewLoc = new int[2];
                achorView.getLocationInWindow(viewLoc);
                // lift the lyric up to the top of the anchor view
                final int marginHeight = getScreenHeight() - viewLoc[1];
                // For example, a screen 800 px high with the anchor top at 600 gives a margin of
                // 200. The toggle button sits that far up, minus the playback panel height.
                Animation showAnim = new Animation() {
                    {
                        setDuration(300L);
                    }

                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        lyricHolder.setBottomMargin(marginHeight);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lyricToggleButton.getLayoutParams();
                        layoutParams.bottomMargin = marginHeight - getResources().getDimensionPixelSize(R.dimen.player_playback_panel_height);
                        lyricToggleButton.setLayoutParams(layoutParams);
                    }
                };
                // The same animation object drives both views, so they move with the same margin
                // values.
                lyricHolder.startAnimation(showAnim);
                lyricToggleButton.startAnimation(showAnim);
            }
        }

        @Override
        public void onMenuHide(View view) {
            if (lyricHolder.isShowing()) {
                lyricHolder.startAnimation(hideAnimation);
                lyricToggleButton.startAnimation(hideAnimation);
            }
        }

        @Override
        public void onMenuReset() {
            if (lyricHolder.isShowing()) {
                lyricHolder.startAnimation(hideAnimation);
            }
        }
    };
    private SeekBar.OnSeekBarChangeListener volumeSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_PLAYER_VOLUME));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The volume is read before and after the change so the listener can tell whether
            // setting it had any effect.
            int lastVolume = SystemUtil.getVolume(getContext());
            // Volume is written only when the flag does not suppress it and the fragment is
            // visible. When the flag is set, progress updates only refresh the display.
            if (!ignoreVolumeChange && isVisible()) {
                LogUtil.debug("111", " onProgressChanged : " + progress + " / " + fromUser);
                CommonActionHelper.setVolume(progress);
            }
            // A change from the user passes false, and any other change passes true.
            if (fromUser) {
                updateVolumeState(false);
            } else {
                updateVolumeState(true);
            }
            int curVolume = SystemUtil.getVolume(getContext());
            // The volume counts as unchanged only if it stayed the same and is not at the maximum.
            // Staying at the maximum counts as changed.
            if (lastVolume == curVolume && curVolume != SystemUtil.getMaxVolume(getContext())) {
                AppSettings.volumeUnchanged = true;
            } else {
                AppSettings.volumeUnchanged = false;
            }
        }
    };
    private boolean ignoreVolumeChange = false;
    private boolean menuShowing = false;
    private SeekBar.OnSeekBarChangeListener lyricSizeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_PLAYER_MORE_LYRIC_SCROLL_SIZE));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // text size and row spacing both grow with the seek position
            float textSize = progress + 18;
            // Progress 0 gives size 18 with spacing 9, and progress 10 gives 28 with 14. An odd
            // progress yields a half-step spacing, such as 9.5.
            float rowMargin = 9.0F + progress / 2.0F;
            applyLyricStyle(textSize, rowMargin);
        }
    };
    private boolean isScanning = false;
    private int scanCount = 0;
    private String connectedSsid = "";
    private String connectedBssid = "";
    private int retryCount = 2;
    private boolean isConnecting = false;
    /**
     * Toggles whether the current track is in the favourites playlist. If the track is not there
     * it is added, otherwise it is removed.
     */
    private Runnable toggleLikeRunnable = new Runnable() {
        @Override
        public void run() {
            String musicHash = PlaybackServiceUtil.getCurrentHashvalue();
            KGMusic music = KGMusicDao.getMusicByHash(musicHash);
            // If the hash has no music record, the button is made clickable again and nothing else
            // happens.
            if (music == null) {
                headerViews.likeButton.setClickable(true);
            } else {
                // the "我喜欢" (favourites) playlist, or the default list when logged out
                Playlist playlist = PlaylistDao.getPlaylistByName("\u6211\u559c\u6b22", 2);
                // A user id of 0, or a missing favourites playlist, falls back to the playlist
                // with id 1.
                if (AccountManager.getUserId() == 0 || playlist == null) {
                    playlist = PlaylistDao.getPlaylistById(1L);
                }
                boolean isExist;
                // A count above zero means the track is already a favourite, so this run removes
                // it.
                if (PlaylistMusicDao.getMusicCount((long) playlist.getId(), musicHash) > 0) {
                    isExist = true;
                } else {
                    isExist = false;
                }
                if (!isExist) {
                    // The click is traced once per request, and the flag is cleared so later runs
                    // do not trace again.
                    if (favoriteRequested) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
                                EasyTraceEvent.CLICK_PLAYER_RIGHT_FAV.withSource(getSourcePath())));
                        favoriteRequested = false;
                    }
                    List<KGMusic> musiclList = new ArrayList<>();
                    musiclList.add(music);
                    CloudPlaylistManager.getInstance().addMusics(getActivity(), musiclList, playlist, false, true,
                            new CloudPlaylistManager.Callback() {
                                @Override
                                public void onResult(boolean flag, boolean isShowDialog) {
                                    // On success, message 38 carries true. On failure, any queued
                                    // message 19 is removed first so only one is pending.
                                    if (flag) {
                                        sendBroadcast(new Intent("com.zaltatro.playerHD.update_audio_list"));
                                        getUiHandler().obtainMessage(38, Boolean.valueOf(true)).sendToTarget();
                                    } else {
                                        getUiHandler().removeMessages(19);
                                        getUiHandler().sendEmptyMessage(19);
                                    }
                                }
                            });
                } else {
                    if (favoriteRequested) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
                                EasyTraceEvent.CLICK_PLAYER_RIGHT_REMOVE_FAV.withSource(getSourcePath())));
                        favoriteRequested = false;
                    }
                    PlaylistMusic playlistMusic = PlaylistMusicDao.getPlaylistMusic(playlist.getId(), musicHash);
                    if (playlistMusic != null) {
                        List<PlaylistMusic> playlistMusics = new ArrayList<>();
                        playlistMusics.add(playlistMusic);
                        boolean result = CloudPlaylistManager.getInstance()
                                .removeMusics(getContext(), playlistMusics, playlist.getId(), false);
                        if (result) {
                            // For a type 1 playlist, the track is also removed from the download
                            // manager's record of that playlist.
                            if (playlist != null && playlist.getType() == 1) {
                                DownloadManager.getInstance().removeFromPlaylist(playlistMusic.getMusicHash(), playlist.getId());
                            }
                            getUiHandler().obtainMessage(38, Boolean.valueOf(false)).sendToTarget();
                            sendBroadcast(new Intent("com.zaltatro.playerHD.update_audio_list"));
                        } else {
                            // If removal fails, the button is re-enabled and shown as liked again,
                            // since the track is still in the list.
                            headerViews.likeButton.setClickable(true);
                            setLikeState(true);
                        }
                    }
                }
            }
        }
    };
    private int refreshCount = 0;
    private byte[] refreshLock = new byte[0];
    private int loadCount = 0;
    private byte[] loadLock = new byte[0];
    private long seekStartTime = 0L;
    private long seekStopTime = 0L;
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seekStartTime = System.currentTimeMillis();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogUtil.log("onProgressChanged", "progress=" + progress + "fromuser=" + fromUser);
            if (fromUser) {
                // The seek bar works in percent of the track, so progress 25 on a 240000 ms track
                // gives 60000 ms. The time tip shows that in whole seconds, rounded, so 60499 ms
                // shows as 60.
                lastPlayTime = (long) (totalDuration * 1.0 * progress / 100.0);
                showTimeTip(Math.round(lastPlayTime / 1000.0));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // A value of -1 means this touch set no target because the thumb never moved. In that
            // case the seek goes to the position the service reports.
            lastPlayTime = lastPlayTime < 0L ? PlaybackServiceUtil.getCurrentPosition() : lastPlayTime;
            seekStopTime = System.currentTimeMillis();
            // a very short touch counts as a tap on the bar, otherwise as a drag
            if (seekStopTime - seekStartTime < 50L) {
                EasyTraceTask.traceSeek(2, getContext());
            } else {
                EasyTraceTask.traceSeek(3, getContext());
            }
            // If the player is not initialized, no seek happens, but the target is still cleared
            // and the broadcast is still sent.
            if (PlaybackServiceUtil.isInitialized()) {
                // The secondary (buffered) progress is passed as a fraction from 0 to 1, so a
                // secondary progress of 40 becomes 0.4.
                int realSeekTo = (int) CommonActionHelper.getRealSeekPosition(totalDuration, lastPlayTime,
                        seekBar.getSecondaryProgress() * 1.0F / 100.0F);
                // While paused, a target at or past the end is moved back to 5000 ms before the
                // end. On a 200000 ms track that gives 195000.
                if (!PlaybackServiceUtil.isPlaying() && realSeekTo >= PlaybackServiceUtil.getDuration()) {
                    realSeekTo = (int) PlaybackServiceUtil.getDuration() - 5000;
                }
                // The seek must come first. The lyric state is then reset and refreshed so the
                // lyric resumes from the new position, not the old row.
                PlaybackServiceUtil.seek(realSeekTo);
                LyricManager.getInstance().reset();
                PlaybackServiceUtil.resetLyricRowIndex();
                PlaybackServiceUtil.refreshLyr();
                PlaybackServiceUtil.startLyricRefresh();
            }
            // Clears the target so the next touch starts from the "no target" state.
            lastPlayTime = -1L;
            sendBroadcast(new Intent("com.zaltatro.playerHD.ACTION_SEEK_BAR_PROGRESS_CHANGED"));
        }
    };
    private boolean isFirstLoad = true;
    private Handler guideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dispatch uses arg1, not what. 1 dismisses the turn-left guide, and 2 shows the
            // new-user guide.
            switch (msg.arg1) {
                case 1:
                    NewUserGuideUtil.getInstance().turnLeftGuideViewDismiss();
                    break;
                case 2:
                    showNewUserGuide();
                    break;
                default:
                    break;
            }
        }
    };
    private boolean boxScanFound = false;
    private final SSDPSearchInfo localDeviceInfo = new SSDPSearchInfo("\u672c\u673a", "kugou", "kugou");
    /**
     * Field initializers run in declaration order, so localDeviceInfo is already built here. Its
     * id and address are read once.
     */
    private String localDeviceId = localDeviceInfo.getDeviceId();
    private String localDeviceAddress = localDeviceInfo.getDeviceAddress();
    private boolean dlnaConnected = false;
    private boolean apStarted = false;
    private boolean apRequested = false;

    @Override
    public int getFragmentType() {
        return 3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "audio" is the system service name for AudioManager.
        audioManager = (AudioManager) getActivity().getSystemService("audio");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The holders are created before inflation so that initViews, called later from
        // onViewCreated, can fill them. Each new view gets fresh holders.
        headerViews = new HeaderViews();
        bottomBar = new ControlPanel();
        return inflater.inflate(R.layout.player_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up first, because the listener binding and the control setup that
        // follow use these fields.
        initViews(view);
        bindClickListeners();
        initControls();
    }

    private void initViews(View view) {
        headerViews.container = findViewById(R.id.player_fragment_top_holder);
        headerViews.backButton = findViewById(R.id.player_btn_back);
        headerViews.likeButton = (ImageButton) view.findViewById(R.id.player_btn_like);
        headerViews.downloadButton = (ImageButton) view.findViewById(R.id.player_btn_download);
        headerViews.singerNameText = (TextView) view.findViewById(R.id.player_singer_name);
        headerViews.songNameText = (TextView) view.findViewById(R.id.player_song_name);
        headerViews.titleText = (TextView) view.findViewById(R.id.player_song_name_center_vertical);

        scrollView = (NewSwitchScrollView) findViewById(R.id.player_new_switchview);
        currentPlaylistButton = (ImageButton) view.findViewById(R.id.player_btn_current_playlist);
        shareButton = (ImageButton) view.findViewById(R.id.player_btn_share);

        playbackBgView = view.findViewById(R.id.player_playback_bg);
        channelNameView = (TextView) view.findViewById(R.id.player_playback_fm);
        channelNameView.setOnClickListener(this);

        modeButton = (ImageButton) view.findViewById(R.id.player_playback_mode);
        similarSongModeButton = (ImageButton) view.findViewById(R.id.player_similar_song_mode);
        playToggleButton = (ImageButton) view.findViewById(R.id.player_playback_toggle);
        prevButton = (RepeatingImageButton) view.findViewById(R.id.player_playback_prev);
        nextButton = (RepeatingImageButton) view.findViewById(R.id.player_playback_next);
        seekerBgView = view.findViewById(R.id.player_seeker_bg);

        currentTimeView = (TextView) view.findViewById(R.id.player_current_time);
        totalTimeView = (TextView) view.findViewById(R.id.player_total_time);

        dlnaButton = (ImageButton) view.findViewById(R.id.player_btn_dlna);
        lyricTipView = (TextView) view.findViewById(R.id.share_lyric_warning_textview);
        lyricToggleButton = (PlayerLyricToggleImageButton) view.findViewById(R.id.player_btn_lyric);

        volumeSeekBar = (KGSeekBar) view.findViewById(R.id.player_menu_volume_seeker);
        oneKeyIncreaseCheckBox = (CheckBox) view.findViewById(R.id.player_menu_volume_onekeyincrease);
        oneKeyDisableIcon = (ImageView) view.findViewById(R.id.player_menu_volume_onekeyincrease_disable);
        // This runs once the volume seek bar and one-key views are found, so the state is shown
        // before any change arrives.
        updateVolumeState(false);

        bottomBar.container = view.findViewById(R.id.player_fragment_bottom_holder);
        bottomBar.seekBar = (KGSeekBar) view.findViewById(R.id.player_seeker);
        // The seek listener depends on totalDuration to turn percent into milliseconds, so that
        // field must be set before the user drags.
        bottomBar.seekBar.setOnSeekBarChangeListener(seekListener);

        bottomBar.menuPanel = (MenuPanel) view.findViewById(R.id.player_fragment_menu_panel);

        // The lyric menu panel is created after the views above, and its listener moves
        // lyricHolder and lyricToggleButton when the menu shows or hides.
        lyricHelper = new LyricMenuPanel(this);
        lyricHelper.setOnMenuListener(lyricPanelListener);

        bottomBar.firstView = view.findViewById(R.id.player_fragment_font_style);
        bottomBar.bottomPanel = view.findViewById(R.id.player_lyric_menu_space);
        bottomBar.bottomPanel2 = view.findViewById(R.id.player_lyric_menu_handler);

        lyricColorGreen = (ImageView) view.findViewById(R.id.lyric_color_6ee84d);
        lyricColorRed = (ImageView) view.findViewById(R.id.lyric_color_ff6565);
        lyricColorYellow = (ImageView) view.findViewById(R.id.lyric_color_fcff15);
        lyricColorOrange = (ImageView) view.findViewById(R.id.lyric_color_ffa144);
        lyricColorCyan = (ImageView) view.findViewById(R.id.lyric_color_3cdbe1);
        lyricColorPurple = (ImageView) view.findViewById(R.id.lyric_color_cc58f2);

        lyricSizeDecreaseButton = (ImageButton) view.findViewById(R.id.player_lyric_submenu_size_decrease);
        lyricSizeIncreaseButton = (ImageButton) view.findViewById(R.id.player_lyric_submenu_size_increase);
        lyricSizeSeekBar = (KGSeekBar) view.findViewById(R.id.player_lyric_submenu_size_seeker);
        lyricSizeSeekBar.init(getActivity());

        bufferingView = view.findViewById(R.id.player_buffering);

        addIgnoredView(bottomBar.container);
        addIgnoredView(bottomBar.bottomPanel2);
        playbackBgView.setOnClickListener(this);
    }
}
